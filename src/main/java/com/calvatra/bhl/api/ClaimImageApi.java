/*
 * Queries claim images. getClaimImages posts the caller's parameters to an endpoint that loadUrls
 * builds from ibpBaseUrl, using the token stored in preferences, and unpacks the JSON reply into a
 * data string or an ErrorDTO.
 */
package com.calvatra.bhl.api;

import android.content.Context;

import com.calvatra.bhl.R;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.util.HttpManager;
import com.calvatra.bhl.util.PrefsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ClaimImageApi extends BaseRequest {
    /**
     * Per-instance here, unlike ClaimApi's static URL fields, so each ClaimImageApi keeps its own
     * value.
     */
    private String claimImageQueryUrl ;

    public ClaimImageApi(Context context){
        super(context);
    }

    @Override
    protected void loadUrls() {
        claimImageQueryUrl = ibpBaseUrl + getResources().getString(R.string.claim_iamge_query);
    }

    public void getClaimImages(JSONObject params, ResultCallback<String> callback){

        String token = PrefsUtil.getString(getContext(), "hrinsurance_user", "user_token", null);

        HttpManager.getInstance(getContext()).sendRequest("POST", params, claimImageQueryUrl, token, getContext(), new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleImageResponse((String)result);
            }

            @Override
            public void onFail(ErrorDTO errorDto) {
                callback.onFail(errorDto);
            }

            public void handleImageResponse(String result){
                try {
                    // Code 0 hands on the data string. Code -1 becomes an ErrorDTO with code 213
                    // and the server message. Other codes fail with an empty ErrorDTO. A missing code reads as 0
                    // through optInt, and malformed JSON fails with an empty ErrorDTO.
                    JSONObject obj = new JSONObject(result);
                    int code = obj.optInt("code");
                    if(0 == code){
                        callback.onSuccess(obj.optString("data"));
                    }else{
                        if(-1 == code){
                            ErrorDTO error = new ErrorDTO();
                            error.setErrorCode(213);
                            error.setErrorMessage(obj.optString("message"));
                            callback.onFail(error);
                        }else{
                            callback.onFail(new ErrorDTO());
                        }
                    }
                } catch (JSONException e) {
                    callback.onFail(new ErrorDTO());
                }
            }
        });
    }
}
