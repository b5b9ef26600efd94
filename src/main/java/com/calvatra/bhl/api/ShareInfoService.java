/*
 * Posts share parameters to the getShareInfo endpoint and hands the parsed JSON to the caller only
 * when its resultCode is 0.
 */
package com.calvatra.bhl.api;

import android.content.Context;

import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.util.HttpManager;
import com.calvatra.bhl.util.ValueUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareInfoService extends BaseRequest {

	/**
	 * Static, so each construction rewrites the one URL shared by every instance, built from
	 * configUrl.
	 */
	private static String shareInfoUrl;
	
	public ShareInfoService(Context mContext) {
		super(mContext);
		shareInfoUrl = configUrl + "getShareInfo";
	}

	@Override
	protected void loadUrls() {
		
	}

	public void requestShareInfo(JSONObject param, final ResultCallback<JSONObject> callback){
		HttpManager.getInstance(getContext()).postRequest("POST", ShareInfoService.shareInfoUrl , param,getContext(), new ResultCallback() {

			@Override
			public void onSuccess(Object json) {
				String string = (String)json;
				parseResponse(string);
			} 
			@Override
			public void onFail(ErrorDTO errorDTO) {
				
			}
			
			// Blank bodies, unparsable JSON and a non-zero resultCode all end without calling the
			// callback. A missing resultCode reads as 0 through optInt, so it counts as success.
			public void parseResponse(String string){
				if(ValueUtils.isBlank(string))
					return;
				
				if(ValueUtils.isBlank(string)){
					return;
				}else{
					try {
						JSONObject obj = new JSONObject(string);
						int resultCode = obj.optInt("resultCode");
						if(resultCode == 0){
							callback.onSuccess(obj);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
}
