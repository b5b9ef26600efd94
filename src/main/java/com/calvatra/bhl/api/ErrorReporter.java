/*
 * Sends a one-way diagnostic report: reportError gathers the caller's cause text with device, OS
 * and app-version details into a JSON body and POSTs it without a token to faceFailUrl. loadUrls
 * builds that URL from dataGatherUrl plus a string resource. Neither outcome of the request
 * reaches the caller.
 */
package com.calvatra.bhl.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.calvatra.bhl.R;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.util.HttpManager;
import com.calvatra.bhl.util.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorReporter extends BaseRequest {

    private static String faceFailUrl;

    public ErrorReporter(Context context) {
        super(context);
    }

    @Override
    protected void loadUrls() {
        // faceFailUrl is static, so every instance shares and overwrites it; it must be set before
        // reportError runs.
        faceFailUrl = dataGatherUrl + getResources().getString(R.string.url_face_fail);
    }

    public void reportError(String errCause) {

        JSONObject text_json = new JSONObject();

        try {
            // The package lookup comes first, so a NameNotFoundException skips every put and the
            // empty JSON object is still posted.
            PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            text_json.put("type", "");
            text_json.put("userPhone", PrefsUtil.getString(getContext(), "hrinsurance_user", "user_real_mobile", ""));
            text_json.put("deviceType", "android");
            text_json.put("systemVersion", Build.VERSION.RELEASE);
            text_json.put("deviceModel", Build.MODEL);
            text_json.put("version", packageInfo.versionName);
            // recordTime is epoch milliseconds, while type and errorTime are sent as empty
            // strings.
            text_json.put("recordTime", System.currentTimeMillis());
            text_json.put("errorTime", "");
            text_json.put("errorCause", errCause);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        HttpManager.getInstance(getContext()).sendRequest("POST", text_json, faceFailUrl, "", getContext(), new ResultCallback() {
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
}
