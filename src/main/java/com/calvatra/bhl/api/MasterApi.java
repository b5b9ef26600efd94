/*
 * Wraps a set of content and reward endpoints for the home screen. loadUrls composes each static
 * URL from a base URL field and a string resource. Every request method then hands method, params,
 * URL and an optional user token to HttpManager, and an anonymous ResultCallback casts the raw
 * result to String, parses it and forwards a typed value or an ErrorDTO to the caller's callback.
 * Transport failures pass through unchanged, while parse failures are only printed and leave the
 * caller with no callback.
 */
package com.calvatra.bhl.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.calvatra.bhl.R;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.dto.MasterListDTO;
import com.calvatra.bhl.dto.SimpleJsonDTO;
import com.calvatra.bhl.service.AppConfigHelper;
import com.calvatra.bhl.util.HttpManager;
import com.calvatra.bhl.util.ValueUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MasterApi extends BaseRequest {

    private static String masterListUrl;

    private static String doSignUrl;

    private static String initSignUrl;

    private static String completeTaskUrl;

    private static String pageContentUrl;

    private static String knowledgeListUrl;

    private static String activityListUrl;

    public MasterApi(Context context) {
        super(context);
    }

    @Override
    protected void loadUrls() {
        // The URLs are static and shared by every instance; each call to loadUrls rewrites all
        // seven, so they must be filled before any request method runs.
        masterListUrl = contentBaseUrl + getResources().getString(R.string.master_content_list);
        doSignUrl = rewardBaseUrl + getResources().getString(R.string.get_do_sign);
        initSignUrl = rewardBaseUrl + getResources().getString(R.string.get_init_sign);
        completeTaskUrl = rewardBaseUrl + getResources().getString(R.string.get_complete_task);
        pageContentUrl = configUrl + getResources().getString(R.string.get_page_content);
        knowledgeListUrl = contentBaseUrl + getResources().getString(R.string.get_knowledge_list);
        activityListUrl = rewardBaseUrl + getResources().getString(R.string.get_activity_list);
    }

    /**
     * 获取精选内容列表
     *
     * @param callback   回调接口
     */
    public void getMasterList(final JSONObject text_json, final ResultCallback<List<MasterListDTO>> callback) {

        // No token is sent for this list; the query comes entirely from text_json.
        HttpManager.getInstance(getContext()).sendRequest("GET", text_json, masterListUrl, null, getContext(), new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);
            }

            @Override
            public void onFail(ErrorDTO error) {
                callback.onFail(error);
            }

            public void handleResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // Only the contentList field is kept. If it is absent, optString yields an
                        // empty string, and whatever parseArray returns for it is forwarded to the
                        // caller.
                        List<MasterListDTO> list_ms = JSON.parseArray(json.optString("contentList"), MasterListDTO.class);
                        callback.onSuccess(list_ms);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void getInitSign(final ResultCallback<JSONObject> callback) {
        // Sends the stored user token; the whole response object is returned, leaving field checks
        // to the caller.
        HttpManager.getInstance(getContext()).sendRequest("GET", null, initSignUrl, AppConfigHelper.getUserToken(getContext()), getContext(), new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);
            }

            @Override
            public void onFail(ErrorDTO error) {
                callback.onFail(error);
            }

            public void handleResponse(String response) {
                // A blank response produces neither onSuccess nor onFail, so the caller may never
                // be called back.
                if (!ValueUtils.isBlank(response)) {
                    try {
                        JSONObject resp = new JSONObject(response);
                        callback.onSuccess(resp);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void doSign() {
        // There is no callback parameter, and both outcomes are discarded.
        HttpManager.getInstance(getContext()).sendRequest("GET", null, doSignUrl, AppConfigHelper.getUserToken(getContext()), getContext(), new ResultCallback() {

            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);
            }

            @Override
            public void onFail(ErrorDTO error) {

            }

            public void handleResponse(String response) {
            }
        });
    }

    public void getCompleteTask(final JSONObject jsonObject, final ResultCallback<JSONObject> callback) {

        // No token is sent; jsonObject is passed as the request parameters.
        HttpManager.getInstance(getContext()).sendRequest("GET", jsonObject, completeTaskUrl, null, getContext(), new ResultCallback() {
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
                    try {
                        SimpleJsonDTO dto = JSON.parseObject(response, SimpleJsonDTO.class);
                        // Success is judged by the result field equal to the string "0"; any other
                        // value, including null, yields an empty ErrorDTO with no message.
                        if ("0".equals(dto.getResult())) {
                            // Only the nested task-info value is wrapped into a JSONObject for the
                            // caller; if that throws, the JSONException is printed and no callback
                            // fires.
                            callback.onSuccess(new JSONObject(dto.getEbizTaskInfoDTO()));
                        } else {
                            callback.onFail(new ErrorDTO());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * 获取页面内容
     *
     * @param callback 回调接口
     */
    public void getPageContent(JSONObject jsonObject, final ResultCallback<String> callback) {
        // Unlike the other methods, this goes through HttpManager.postRequest, with the URL before
        // the params and no token argument.
        HttpManager.getInstance(getContext()).postRequest("GET", pageContentUrl, jsonObject, getContext(), new ResultCallback() {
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
                    // The field checked here is resultCode, not result as in getCompleteTask; "0"
                    // hands back the raw contentList string.
                    if ("0".equals(dto.getResultCode())) {
                        callback.onSuccess(dto.getContentList());
                    } else {
                        callback.onFail(new ErrorDTO());
                    }
                }
            }
        });
    }

    public void getKnowledgeList(JSONObject jsonObject, final ResultCallback<String> callback) {
        // Like getCompleteTask, this sends jsonObject without a token.
        HttpManager.getInstance(getContext()).sendRequest("GET", jsonObject, knowledgeListUrl, null, getContext(), new ResultCallback() {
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
                    // No result code is read: a non-blank contentList counts as success, and a
                    // missing or blank one as failure.
                    if (!ValueUtils.isBlank(dto.getContentList())) {
                        callback.onSuccess(dto.getContentList());
                    } else {
                        callback.onFail(new ErrorDTO());
                    }
                }
            }
        });
    }

    public void getActivityList(ResultCallback<JSONArray> callback) {
        // Neither params nor a token are sent for the activity list.
        HttpManager.getInstance(getContext()).sendRequest("GET", null, activityListUrl, null, getContext(), new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleResponse((String)result);
            }

            @Override
            public void onFail(ErrorDTO error) {
                callback.onFail(error);
            }

            public void handleResponse(String response) {
                if(!ValueUtils.isBlank(response)) {
                    try {
                        // A non-JSON body throws here; the exception is printed and the caller
                        // hears nothing.
                        JSONObject json = new JSONObject(response);
                        JSONArray array = json.optJSONArray("activityList");
                        // A missing or empty activityList produces no callback at all, so callers
                        // must not wait on an empty result.
                        if(array != null && array.length() > 0) {
                            callback.onSuccess(array);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
