/*
 * Sets and fetches the user's gesture password. setGesture is a shortcut for setGestureWithStatus
 * with status "0"; both POST the password and status with the stored token. getGestureInfo POSTs
 * an empty body and unpacks a nested gesture record. loadUrls fills the two shared static URLs
 * from customerBaseUrl.
 */
package com.calvatra.bhl.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.calvatra.bhl.R;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.dto.CustomerGestureInfoDTO;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.dto.SimpleJsonDTO;
import com.calvatra.bhl.util.HttpManager;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ValueUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GestureApi extends BaseRequest {

    private static String setGestureUrl;

    private static String handCodeUrl;

    public GestureApi(Context context) {
        super(context);
    }

    @Override
    protected void loadUrls() {
        setGestureUrl = customerBaseUrl + getResources().getString(R.string.set_hand_code);
        handCodeUrl = customerBaseUrl + getResources().getString(R.string.hand_code);
    }

    /**
     * 设置手势密码
     */
    public void setGesture(final String gesturePwd, final ResultCallback<String> callback) {
        // The status value "0" is fixed here; callers needing another status call
        // setGestureWithStatus directly.
        setGestureWithStatus(gesturePwd, "0", callback);
    }

    public void setGestureWithStatus(final String gesturePwd, final String gestureStatus, final ResultCallback<String> callback) {


        String token = PrefsUtil.getString(getContext(), "hrinsurance_user", "user_token", null);

        JSONObject text_json = new JSONObject();
        // If a put fails, the exception is printed and the request still goes out with whatever
        // was added.
        try {
            text_json.put("gesturePwd", gesturePwd);
            text_json.put("gestureStatus", gestureStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpManager.getInstance(getContext()).sendRequest("POST", text_json, setGestureUrl, token, getContext(), new ResultCallback() {

            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);
            }

            @Override
            public void onFail(ErrorDTO error) {
                callback.onFail(error);
            }

            public void handleResponse(String response) {
                if (!ValueUtils.isBlank(response)) {
                    SimpleJsonDTO dto = JSON.parseObject(response, SimpleJsonDTO.class);
                    // The caller receives the result code itself, whatever its value, and so
                    // decides on success. A blank response yields no callback.
                    String result = dto.getResult();
                    callback.onSuccess(result);
                }
            }
        });
    }

    /**
     * 获取手势密码
     *
     * @param callback 回调接口
     */
    public void getGestureInfo(ResultCallback<CustomerGestureInfoDTO> callback) {

        String token = PrefsUtil.getString(getContext(), "hrinsurance_user", "user_token", null);
        // No body is sent, only the token.
        HttpManager.getInstance(getContext()).sendRequest("POST", null, handCodeUrl, token, getContext(), new ResultCallback() {

            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);
            }

            @Override
            public void onFail(ErrorDTO error) {
                callback.onFail(error);
            }

            public void handleResponse(String response) {
                if (!ValueUtils.isBlank(response)) {
                    SimpleJsonDTO dto = JSON.parseObject(response, SimpleJsonDTO.class);
                    // Only result "0" is treated as success; any other value, including a missing
                    // one, fails with an empty ErrorDTO.
                    if ("0".equals(dto.getResult())) {
                        // The gesture record is held as a JSON string inside the response and is
                        // parsed a second time.
                        CustomerGestureInfoDTO gestureDTO = JSON.parseObject(dto.getCustomerGestureInfoDTO(), CustomerGestureInfoDTO.class);
                        callback.onSuccess(gestureDTO);
                    } else {
                        callback.onFail(new ErrorDTO());
                    }

                }
            }
        });
    }
}
