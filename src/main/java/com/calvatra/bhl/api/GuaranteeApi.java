/*
 * Sends two customer-service requests, a profile update and a guarantee-information query, both as
 * POST with the token read directly from the user preferences. loadUrls fills the shared static
 * URLs from customerBaseUrl. Each anonymous callback turns the String result into the caller's
 * value or an ErrorDTO.
 */
package com.calvatra.bhl.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.calvatra.bhl.R;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.dto.GuaranteeDTO;
import com.calvatra.bhl.util.HttpManager;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ValueUtils;

import org.json.JSONObject;

public class GuaranteeApi extends BaseRequest {

    private static String modifyInfoUrl;

    private static String guaranteeInfoUrl;

    public GuaranteeApi(Context context) {
        super(context);
    }

    @Override
    protected void loadUrls() {
        modifyInfoUrl = customerBaseUrl + getResources().getString(R.string.url_modify_info);
        guaranteeInfoUrl = customerBaseUrl + getResources().getString(R.string.url_guaranteeInfo);
    }

    public void modifyInfo(JSONObject text_json, final ResultCallback<String> callback) {

        // A missing token is passed on as null rather than an empty string.
        String token = PrefsUtil.getString(getContext(), "hrinsurance_user", "user_token", null);
        HttpManager.getInstance(getContext()).sendRequest("POST", text_json, modifyInfoUrl, token ,getContext(), new ResultCallback() {

            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);
            }

            @Override
            public void onFail(ErrorDTO error) {
                callback.onFail(error);
            }

            public void handleResponse(String response) {
                // The raw response is returned unchecked, so the caller must read any result code
                // itself.
                callback.onSuccess(response);
            }
        });
    }

    public void getGuaranteeInfo(JSONObject jsonObject, final ResultCallback<GuaranteeDTO> callback) {

        String token = PrefsUtil.getString(getContext(), "hrinsurance_user", "user_token", null);
        // Uses the same token source as modifyInfo; jsonObject carries the request body.
        HttpManager.getInstance(getContext()).sendRequest("POST", jsonObject, guaranteeInfoUrl, token ,getContext(), new ResultCallback() {

            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);
            }

            @Override
            public void onFail(ErrorDTO error) {
                callback.onFail(error);
            }

            public void handleResponse(String response) {
                // A blank response is reported as a failure.
                if (!ValueUtils.isBlank(response)) {
                    GuaranteeDTO dto = JSON.parseObject(response, GuaranteeDTO.class);
                    // A missing resultCode is treated as a failure; "0" passes the whole
                    // parsed DTO on.
                    if ("0".equals(dto.getResultCode())) {
                        callback.onSuccess(dto);
                    } else {
                        ErrorDTO errorDTO = new ErrorDTO();
                        // A non-zero code is reported with the server's resultMessage, so callers
                        // can show it.
                        errorDTO.setErrorMessage(dto.getResultMessage());
                        callback.onFail(errorDTO);
                    }
                } else {
                    callback.onFail(new ErrorDTO());
                }
            }
        });
    }
}
