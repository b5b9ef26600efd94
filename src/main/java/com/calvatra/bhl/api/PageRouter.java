/*
 * Turns a page code into an activity launch. resolveTarget reads that page's stored config
 * (jumpType and url) from the hrinsurance_activity preferences, builds the H5 URL with common
 * parameters, and picks a target class name and tab index. navigateTo or
 * startTargetActivityForResult then loads that class by name and starts it through
 * ActivityNavigator. url, targetClassName, tabIndex and extras are instance state passed between
 * these steps, so each openPage call resolves and launches in sequence on one instance, and the
 * launchers reset url and targetClassName afterward.
 */
package com.calvatra.bhl.api;

import android.content.Context;
import android.content.Intent;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.nat.common.LoginActivity;
import com.calvatra.bhl.constants.BHLPageCodeEnum;
import com.calvatra.bhl.service.AppConfigHelper;
import com.calvatra.bhl.util.ActivityNavigator;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ValueUtils;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class PageRouter extends BaseRequest  {

	private static final String activityPackage = "com.calvatra.bhl.activity";
	private static final String businessActivityPackage = "com.calvatra.bhl.business.activity.";
	
	/**
	 * Set by resolveTarget and cleared after each launch or failed class lookup.
	 */
	private String url;
	private Class<?> targetClass = null;
	private String targetClassName = null;
	/**
	 * Only assigned for the MAIN_* page codes, and only read when launching MainActivity.
	 */
	private int tabIndex;
	/**
	 * Holds the caller's extras, or the jsonParams for CLAIM_DETAIL; web launches receive it
	 * serialized as a string.
	 */
	JSONObject extras;
	
	public PageRouter(Context context) {
		super(context);
	}
	
	@Override
	protected void loadUrls() {
		
	}

	/**
	 * 只打开页面,而不带返回
	 */
	public void openPage(String pageCode, JSONObject jsonParams,String urlParam , JSONObject extras,String ... fromWhich) {
		// Only the first fromWhich entry is used; a null or empty array means an empty source tag.
		this.resolveTarget(pageCode, jsonParams, urlParam, extras);
		
		String from = "";
		if (null != fromWhich&&fromWhich.length>0) {
			from = fromWhich[0];
		}
		this.navigateTo(pageCode,from);
	}
	
	/**
	 * 打开页面 - 一定要带返回
	 */
	public void openPage(String pageCode, JSONObject jsonParams,String urlParam , JSONObject extras) {
		// A call with exactly four arguments resolves here, because Java prefers the fixed-arity
		// overload; reaching the varargs version needs at least an explicit empty array.
		this.resolveTarget(pageCode, jsonParams, urlParam, extras);
		this.startTargetActivityForResult(pageCode);
	}
	
	/**
	 * 获取 H5 链接
	 * @param jsonParams 拼接到链接后的参数
	 * @param urlParam   Url 
	 */
	private String buildUrl(JSONObject jsonParams , String urlParam) {
		// Paths starting with /h5, /vh5, /mall, /productCenter or /staticImg go to
		// AppConfigHelper.buildUrl with new_base_url itself as the base; every other path, blank
		// ones included, gets new_base_url plus /h5. The query string built from jsonParams is
		// appended last.
		String params = AppConfigHelper.buildQueryString(jsonParams);
		String baseUrl = this.getResources().getString(R.string.new_base_url) + "/h5";
        return AppConfigHelper.buildUrl(urlParam, !ValueUtils.isBlank(urlParam) && (urlParam.startsWith("/h5") || urlParam.startsWith("/vh5") || urlParam.startsWith("/mall") || urlParam.startsWith("/productCenter") || urlParam.startsWith("/staticImg")) ? this.getResources().getString(R.string.new_base_url) : baseUrl) + params;
	}
	
	/**
	 * 判断是否具备用户信息 - 判断是否已经登录( 存在刷新令牌)
	 */
	private boolean isLoggedIn() {
		// Login is judged only by a non-blank refresh token in hrinsurance_user; the token itself
		// is not checked.
		return !ValueUtils.isBlank(PrefsUtil.getString(this.getContext(), "hrinsurance_user", "user_refresh_token", null));
	}
	
	/**
	 * 根据 pageCode 来判断将要打开的页面
	 */
	private void resolveTarget(String pageCode, JSONObject jsonParams,String urlParam , JSONObject extras) {
		// Extras are stored before the blank-code check, so even a blank page code replaces them.
		this.extras = extras;
		String result = PrefsUtil.getString(this.getContext(), "hrinsurance_activity", pageCode, null);
	
        String jumpType = null;
        if(ValueUtils.isBlank(pageCode))
        	return;
        try {
			
        	// A blank stored entry becomes an empty object, so jumpType and the stored url both
        	// read as empty strings.
        	JSONObject jo = ValueUtils.isBlank(result) ? new JSONObject() : new JSONObject(result);
			jumpType = jo.optString("jumpType");
			
			if(null == jsonParams){
            	jsonParams = new JSONObject(); 
            }
                        
            AppConfigHelper.putCommonParams(jsonParams, this.getContext(), CommonUtils.getVersionCode(this.getContext()));
			// A non-blank urlParam overrides the stored url. An exception in this block leaves url
			// as it was, and class selection below still runs.
			url = this.buildUrl(jsonParams, ValueUtils.isBlank(urlParam) ? jo.optString("url") : urlParam );
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The primary web activity is the default target; the codes below override it, and
		// unmatched codes or unmatched jumpType values keep this default.
		targetClassName = activityPackage + ".h5.common.PrimaryWebActivity";
        if(BHLPageCodeEnum.MAIN_HOME.getName().equals(pageCode)){    
        	targetClassName = activityPackage + ".nat.common.MainActivity";
        	tabIndex = 0;
        }else if(BHLPageCodeEnum.MAIN_INSURANCE.getName().equals(pageCode)){
        	targetClassName = activityPackage + ".nat.common.MainActivity";
        	tabIndex = 1;
        }else if(BHLPageCodeEnum.MAIN_FIND.getName().equals(pageCode)){
        	targetClassName = activityPackage + ".nat.common.MainActivity";
        	tabIndex = 2;
        }else if(BHLPageCodeEnum.MAIN_CUSTOMER.getName().equals(pageCode)){
        	targetClassName = activityPackage + ".nat.common.MainActivity";
        	// The customer tab index comes from InsuranceApi.getModuleStatus, not a fixed number.
        	tabIndex = new InsuranceApi(this.getContext()).getModuleStatus();
        }else if(BHLPageCodeEnum.CUSTOMER_LOGIN.getName().equals(pageCode)){
            targetClassName = activityPackage + ".nat.common.LoginActivity";
        }else if(BHLPageCodeEnum.MODIFY_PAY.getName().equals(pageCode)){
            PrefsUtil.getBoolean(this.getContext(), "hrinsurance_user", "user_has_pay", false);
        }else if(BHLPageCodeEnum.MODIFY_LOGIN.getName().equals(pageCode)){
        	
        	// For this code and the customer codes below, a logged-out user goes to LoginActivity
        	// whatever jumpType says.
        	if (isLoggedIn()) { //这里只根据 加载的 RefreshToken 判断用户是否已经登录
        		
        		if("0".equals(jumpType)){
            		targetClassName = activityPackage + ".h5.common.PrimaryWebActivity";
            	}else if("1".equals(jumpType)){
            		targetClassName = activityPackage + ".h5.common.PrimaryWebActivity";
            	}        
        	} else { //用户未登录 - 打开 LoginActivity
        		targetClassName = activityPackage + ".nat.common.LoginActivity";
        	}
        }else if(BHLPageCodeEnum.CLAIM_SERVICE.getName().equals(pageCode)){
            if("1".equals(jumpType)){
            	targetClassName = activityPackage + ".h5.common.ClaimWebActivity";
        	}
        }else if(BHLPageCodeEnum.CUSTOMER_POINTS.getName().equals(pageCode)){
        	
        	if (isLoggedIn()) {
        		
        		if("0".equals(jumpType)){
        			targetClassName = activityPackage + ".nat.user.UserPointsActivity"; 
        		}else if("1".equals(jumpType)){
    				targetClassName = activityPackage + ".h5.common.PrimaryWebActivity";
    			}
        		
        	}else {
        		targetClassName = activityPackage + ".nat.common.LoginActivity";
        	} 
        	
        }else if(BHLPageCodeEnum.CUSTOMER_SAGEGUARD.getName().equals(pageCode)){
        	
        	if (isLoggedIn()) {
        		
        		if("1".equals(jumpType)){
    				targetClassName = activityPackage + ".h5.common.PrimaryWebActivity";
    			}
        	}else {
        		targetClassName = activityPackage + ".nat.common.LoginActivity";
        	}
        	
        }else if(BHLPageCodeEnum.CUSTOMER_FINANCIAL.getName().equals(pageCode)){
        	if (isLoggedIn()) {
        		if("1".equals(jumpType)){
        			targetClassName = activityPackage + ".h5.common.PrimaryWebActivity";
        		}
        	}else {
        		targetClassName = activityPackage + ".nat.common.LoginActivity";
        	}
        	
        	
        	
        	
        }else if(BHLPageCodeEnum.CUSTOMER_ORDER.getName().equals(pageCode)){
        	if (isLoggedIn()) {
        		if("1".equals(jumpType)){
        			targetClassName = activityPackage + ".h5.common.PrimaryWebActivity";
        		}
        	}else {
        		targetClassName = activityPackage + ".nat.common.LoginActivity";
        	}
        	
        	
        }else if(BHLPageCodeEnum.UPLOAD_HEADER_IMAGE.getName().equals(pageCode)){
        		targetClassName = activityPackage + ".nat.user.AvaterActivity";
        }else if(BHLPageCodeEnum.MY_BANK_CARD.getName().equals(pageCode)){
        		targetClassName = activityPackage + ".nat.user.UserBankListActivity";
        }else if(BHLPageCodeEnum.HAND_CODE_SWITCH.getName().equals(pageCode)){
            targetClassName = activityPackage + ".nat.user.HandPwdManageActvitiy";
        }else if(BHLPageCodeEnum.CLAIM_DETAIL.getName().equals(pageCode)){
            targetClassName = activityPackage + ".h5.common.PrimaryWebActivity";
            this.extras = jsonParams;
        }else if(BHLPageCodeEnum.CLAIMS_INSTRYCTIONS.getName().equals(pageCode)){
        	// Writes false to file_claim_guide_where before the first claim guide screen opens.
        	PrefsUtil.putBoolean(this.getContext(), "file_claim_guide", "file_claim_guide_where", false);
        	targetClassName = businessActivityPackage + "ClaimGuideFirstActivity";
        }else if(BHLPageCodeEnum.SYSTEM_SETTING.getName().equals(pageCode)){
        	targetClassName = activityPackage + ".nat.common.SettingActivity";
        }else if(BHLPageCodeEnum.ADVICE_PAGE.getName().equals(pageCode)){
        	targetClassName = activityPackage + ".nat.common.MessageBoardActivity";
        }else if(BHLPageCodeEnum.CLAIM_HOSPITAL.getName().equals(pageCode)){
        	targetClassName = businessActivityPackage + "ClaimHospitalActivity";
        }
	}
	
	/**
	 * 从源 Activity - 通过 targetClassName 中的 X.class 跳转到目标 Activity(不带返回)
	 */
	private void navigateTo(String pageCode,String fromWhich) {
		// Does a blank target or a web target with an empty url, the literal null, or a url
		// starting with null end here silently, before any class loading?
		try {
	        if(ValueUtils.isBlank(targetClassName)){
	            return ;
	        }else if(targetClassName.equals(activityPackage + ".h5.common.PrimaryWebActivity") && (StringUtils.isEmpty(url) || "null".equals(url) ||  url.startsWith("null"))) {
				return;
			}
	        
			targetClass = Class.forName(targetClassName);
			if(targetClass == null){
				return ;
			}

			// Login and registration targets: a CUSTOMER_LOGIN from H5 adds where_from 8; from
			// another source it adds where_from 10 plus the url as intent_value; every other case
			// goes through startActivityForResult with false.
			if (targetClassName.equals(activityPackage + ".nat.common.LoginActivity") || targetClassName.equals(activityPackage + ".nat.common.RegistFirstActivity")) {
				if (BHLPageCodeEnum.CUSTOMER_LOGIN.getName().equals(pageCode)&&"fromH5".equals(fromWhich)) {
					Intent intent = new Intent(this.getContext(),LoginActivity.class);
					intent.putExtra("where_from",8);
					this.getContext().startActivity(intent);
				}else if(BHLPageCodeEnum.CUSTOMER_LOGIN.getName().equals(pageCode)&&"fromOther".equals(fromWhich)){
					Intent intent = new Intent(this.getContext(),LoginActivity.class);
					intent.putExtra("where_from",10);
					intent.putExtra("intent_value",url);
					this.getContext().startActivity(intent);
				}else {
					ActivityNavigator.startActivityForResult(this.getContext(), this.targetClass, url, false);
				}
			} else if(targetClassName.equals(activityPackage + ".nat.common.MainActivity")){
				ActivityNavigator.startActivityWithIndex(this.getContext(), this.targetClass, tabIndex, false, url,pageCode);
			} else {
				// The mall source adds FLAG_ACTIVITY_CLEAR_TOP, so activities above an existing
				// instance of the target in its task are closed.
				if("mall".equals(fromWhich)){
					ActivityNavigator.startActivityWithFlags(this.getContext(), this.targetClass, url, this.extras==null?null:this.extras.toString(),Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}else{
					ActivityNavigator.startActivityWithFlagFlag(this.getContext(), this.targetClass, url, this.extras==null?null:this.extras.toString(),false);
				}
			}

			// Clearing here keeps the next call from reusing this target or url; tabIndex and
			// extras are not reset.
			targetClassName = null;
			url = null;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			targetClassName = null;
			url = null;
		}
	}
	
	/**
	 * From Class X - To Class Y , 跳转后需要返回结果
	 */
	private void startTargetActivityForResult(String pageCode) {
		// Same class dispatch as navigateTo but with the result flag true, and without the
		// source-specific login handling or the web url guard.
		try {
			if(ValueUtils.isBlank(targetClassName)){
                return ;
            }
			targetClass = Class.forName(targetClassName);
			if(targetClass == null){
				return ;
			}
            
            if (targetClassName.equals(activityPackage + ".nat.common.LoginActivity") || targetClassName.equals(activityPackage + ".nat.common.RegistFirstActivity")) {
                ActivityNavigator.startActivityForResult(this.getContext(), this.targetClass, url, true);
            } else if(targetClassName.equals(activityPackage + ".nat.common.MainActivity")){
                ActivityNavigator.startActivityWithIndex(this.getContext(), this.targetClass, tabIndex, true, url,pageCode);
            } else {
            	ActivityNavigator.startActivityWithFlagFlag(this.getContext(), this.targetClass, url, this.extras==null?null:this.extras.toString(),true);
            }
            
            targetClassName = null;
            url = null;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			targetClassName = null;
			url = null;
		}
	 }

}
