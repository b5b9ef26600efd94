/*
 * Posts a JSON body to the region-info endpoint and passes the raw response string on to the
 * caller's callback. A network failure is forwarded to the callback unchanged.
 */
package com.calvatra.bhl.api;

import android.content.Context;

import com.calvatra.bhl.R;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.util.HttpManager;

import org.json.JSONObject;

public class RegionRequest extends BaseRequest{
    /**
     * Has no initializer on purpose: loadUrls sets it from inside the BaseRequest constructor, and
     * an initializer would run afterwards and overwrite that value.
     */
    String url;

    public RegionRequest(Context context) {
        super(context);
    }

    @Override
    protected void loadUrls() {
        url = customerBaseUrl + getResources().getString(R.string.url_get_region_info);
    }

    public void getRegionInfo(JSONObject jsonObject, final ResultCallback<String> callback){
        HttpManager.getInstance(getContext()).sendRequest(HTTP_POST, jsonObject, url, null, getContext(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                handleResult(response);
            }

            public void handleResult(String result) {
                // A null response calls neither onSuccess nor onFail.
                if (result != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail(ErrorDTO error) {
                callback.onFail(error);
            }
        });
    }


}
