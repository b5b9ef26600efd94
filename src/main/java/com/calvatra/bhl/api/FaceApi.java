/*
 * Handles face-authentication traffic: reporting upload failures, asking whether face auth is
 * needed, saving the face result, uploading a face video and fetching a face-auth value. loadUrls
 * builds the five shared static URLs from four base URL fields. Each method sends one request
 * through HttpManager, whose anonymous callback casts the result to String and maps it onto the
 * caller's ResultCallback. reportUploadFail has no callback.
 */
package com.calvatra.bhl.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.calvatra.bhl.R;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.service.AppConfigHelper;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.DateUtils;
import com.calvatra.bhl.util.HttpManager;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ValueUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceApi extends BaseRequest {

    private Context context;

    private static String claimUploadFailUrl;

    private static String checkNeedFaceUrl;

    private static String saveFaceUrl;

    private static String appFaceUrl;

    private static String uploadFaceVideoUrl;

    public FaceApi(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void loadUrls() {
        // The static URLs are shared by all instances and must be set before any request method
        // runs.
        claimUploadFailUrl = dataGatherUrl + getResources().getString(R.string.url_claim_upload_fail);
        checkNeedFaceUrl = customerBaseUrl + getResources().getString(R.string.check_need_face);
        saveFaceUrl = customerBaseUrl + getResources().getString(R.string.save_face);
        uploadFaceVideoUrl = uploadVideoUrl + getResources().getString(R.string.upload_face_video);
        appFaceUrl = ibpBaseUrl + getResources().getString(R.string.get_app_face);
    }

    public void reportUploadFail(String message) {
        JSONObject textJson = new JSONObject();
        try {
            // The report is split into two objects: errorDataMb with user and device details, and
            // errorData with the URL-encoded message and a fixed cause.
            JSONObject mbData = new JSONObject();
            mbData.put("Customer_id", PrefsUtil.getString(getContext(), "hrinsurance_user", "user_id", ""));
            mbData.put("userPhone", PrefsUtil.getString(getContext(), "hrinsurance_user", "user_real_mobile", ""));
            mbData.put("deviceType", "android");
            mbData.put("systemVersion", Build.VERSION.RELEASE);
            mbData.put("deviceModel", Build.MODEL);
            // The version comes from CommonUtils.getVersionCode, whereas ErrorReporter sends
            // versionName.
            mbData.put("version", CommonUtils.getVersionCode(getContext()));
            // recordTime is a formatted local timestamp here, not epoch milliseconds.
            mbData.put("recordTime", DateUtils.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
            JSONObject errorData = new JSONObject();
            // URLEncoder.encode with one argument uses the platform default charset; the encoded
            // strings then travel inside the JSON.
            errorData.put("type", URLEncoder.encode(message));
            errorData.put("errorCause", URLEncoder.encode("接口连接失败"));
            textJson.put("errorDataMb", mbData);
            textJson.put("errorData", errorData);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent as GET with an empty token. Whatever the body holds after a failed build is still
        // sent, and both outcomes are ignored.
        HttpManager.getInstance(getContext()).sendRequest("GET", textJson, claimUploadFailUrl, "", getContext(), new ResultCallback() {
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

    public void checkNeedFace(final ResultCallback<String> callback, JSONObject text_json) {

        HttpManager.getInstance(getContext()).sendRequest("POST", text_json, checkNeedFaceUrl, AppConfigHelper.getUserToken(getContext()), getContext(), new ResultCallback() {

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
                        JSONObject json = new JSONObject(response);
                        // optString returns an empty string when isNeedFaceAuth is absent, so
                        // callers see "" rather than null; non-JSON responses give no callback.
                        callback.onSuccess(json.optString("isNeedFaceAuth"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void saveFace(final ResultCallback<String> callback) {
        // Sends no body, only the user token.
        HttpManager.getInstance(getContext()).sendRequest("POST", null, saveFaceUrl, AppConfigHelper.getUserToken(getContext()), getContext(), new ResultCallback() {

            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);
            }

            // Failures are passed on to the caller.
            @Override
            public void onFail(ErrorDTO error) {
                callback.onFail(error);
            }

            public void handleResponse(String response) {
                if (!ValueUtils.isBlank(response)) {
                    // Any non-blank response counts as success, and "0" is reported without
                    // reading its content.
                    callback.onSuccess("0");
                }
            }
        });
    }

    public void uploadFaceVideo(final ResultCallback<String> callback, File videoFile) {
        // An empty JSONObject is sent as parameters alongside the file; the raw response goes to
        // the caller unparsed.
        HttpManager.getInstance(getContext()).uploadVideo(new JSONObject(), uploadFaceVideoUrl, videoFile, getContext(), new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);
            }

            @Override
            public void onFail(ErrorDTO error) {
                callback.onFail(error);
            }

            public void handleResponse(String response) {
                callback.onSuccess(response);
            }
        });
    }


    public void getAppFace(final ResultCallback<String> callback) {
        JSONObject textJson = new JSONObject();
        try {
            // The fixed path value faceAuth is the only parameter, and no token is sent; the raw
            // response is returned.
            textJson.put("path", "faceAuth");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpManager.getInstance(getContext()).sendRequest("POST", textJson, appFaceUrl, null, getContext(), new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);
            }

            @Override
            public void onFail(ErrorDTO error) {
                callback.onFail(error);
            }

            public void handleResponse(String response) {
                callback.onSuccess(response);
            }
        });
    }

}
