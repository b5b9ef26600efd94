/*
 * Fetches third-party activity data with a GET that carries thirdType 01 and the stored user
 * token, and maps the response into a SimpleJsonDTO for the caller.
 */
package com.calvatra.bhl.api;

import android.content.Context;

import com.calvatra.bhl.R;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.dto.SimpleJsonDTO;
import com.calvatra.bhl.service.AppConfigHelper;
import com.calvatra.bhl.util.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartyService extends BaseRequest {

	/**
	 * Static, and filled by loadUrls from rewardBaseUrl plus the get_activity_third string
	 * resource; requestThirdPartyActivity reads it, so it must be set before a request is sent.
	 */
	private static String thirdPartyUrl;
	
	public ThirdPartyService(Context context) {
		super(context);
	}

	@Override
	protected void loadUrls() {
		thirdPartyUrl  = rewardBaseUrl + getResources().getString(R.string.get_activity_third);
	}

	public void requestThirdPartyActivity(final ResultCallback<SimpleJsonDTO> callback){
    	JSONObject param = new JSONObject();
    	try {
    		param.put("thirdType", "01");
		}catch (JSONException e) {}
    	
    	String token = AppConfigHelper.getUserToken(getContext());
    	HttpManager.getInstance(getContext()).sendRequest("GET", param, ThirdPartyService.thirdPartyUrl, token ,getContext(), new ResultCallback() {  
    		@Override     
    		public void onSuccess(Object json) {      
    			String jsonStr = (String)json;
    			
    			// fastjson maps the raw body string into the DTO field by field. A body it
    			// cannot parse, or the literal null, reaches the caller's onFail like network
    			// failures.
    			SimpleJsonDTO simpleJsonDTO = parseSimpleJson(jsonStr);
    			if (simpleJsonDTO == null) {
    				callback.onFail(new ErrorDTO());
    				return;
    			}
    			
    			callback.onSuccess(simpleJsonDTO);                    
    		}    
    		@Override     
    		public void onFail(ErrorDTO errorDTO) {       
    			callback.onFail(errorDTO);    
    		}  
    	});     
    }
	
	
	
}
