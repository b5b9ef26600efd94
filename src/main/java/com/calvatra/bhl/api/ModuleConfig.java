/*
 * Wraps the app's shared-preference storage of module settings. Module attribute strings (home,
 * find, customer, product, login, tab) live in the insurance_module_attribute file, and cached
 * module content lives in insurance_module_data; each is read through PrefsUtil.getString with a
 * null default. It also judges a ModuleDTO: whether it is visible, whether the installed version
 * code meets its minimum, and what to do about an update, either showing its tip or routing
 * through a PageRouter.
 */
package com.calvatra.bhl.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.bhl.R;
import com.calvatra.bhl.dto.ModuleDTO;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ValueUtils;

public class ModuleConfig extends BaseRequest {
	
	public ModuleConfig(Context context) {
		super(context);
	}
	
	@Override
	protected void loadUrls() {
		
	}

	/**
	 * 检查功能是否可见
	 */
	public Boolean isModuleVisible(ModuleDTO dto) {
		// Visible only when getVisible is exactly 0; a null dto or any other value gives false.
		Boolean result = false;
		if (dto==null) {
			return result;
		}else {
			if (dto.getVisible()==0) {
				result = true;
			}
			return result;
		}
	}
	
	
	public String getModuleHome() {
		return PrefsUtil.getString(getContext(), "insurance_module_attribute", "module_home", null);
	}

	public void setModuleHome(String moduleHome) {
		PrefsUtil.putString(getContext(), "insurance_module_attribute", "module_home", moduleHome);
	}

	public String getModuleFind() {
		return PrefsUtil.getString(getContext(), "insurance_module_attribute", "module_find", null);
	}

	public void setModuleFind(String moduleFind) {
		PrefsUtil.putString(getContext(), "insurance_module_attribute", "module_find", moduleFind);
	}

	public String getModuleCustomer() {
		return PrefsUtil.getString(getContext(), "insurance_module_attribute", "module_customer", null);
	}

	public void setModuleCustomer(String moduleCustomer) {
		PrefsUtil.putString(getContext(), "insurance_module_attribute", "module_customer", moduleCustomer);
	}

	public String getModuleProduct() {
		return PrefsUtil.getString(getContext(), "insurance_module_attribute", "module_product", null);
	}

	public void setModuleProduct(String moduleProduct) {
		PrefsUtil.putString(getContext(), "insurance_module_attribute", "module_product", moduleProduct);
	}

	public String getModuleLogin() {
		return PrefsUtil.getString(getContext(), "insurance_module_attribute", "module_login", null);
	}

	public void setModuleLogin(String moduleLogin) {
		PrefsUtil.putString(getContext(), "insurance_module_attribute", "module_login", moduleLogin);
	}
	

	/**
	 * The tab entry is stored as raw JSON text and parsed again on every call. Blank or absent
	 * text returns null, and a parse failure is not caught here.
	 */
	public JSONObject getModuleTab() {
		String moduleTab = PrefsUtil.getString(getContext(), "insurance_module_attribute", "module_tab", null);
		if(!ValueUtils.isBlank(moduleTab)){
			return JSON.parseObject(moduleTab);
		}else{
			return null;
		}
	}
	public void setModuleTab(String moduleTab) {
		PrefsUtil.putString(getContext(), "insurance_module_attribute", "module_tab", moduleTab);
	}
	
	/**
	 * 最低支持版本号
	 */
	public Boolean isSupportedVersion(ModuleDTO dto) {
		// A null dto counts as supported. Example: a minimum of 12 against installed version code
		// 10 returns false, while 10 against 12, or equal values, return true. If reading the
		// version code throws, the exception is printed and true is returned.
		if(dto!=null){
			int minVersion = dto.getSupportMinVersion() ;
			try {
				if(minVersion>CommonUtils.getVersionCode(getContext())){
				return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}
	
	public void checkVersionUpdate(final ModuleDTO dto,final PageRouter router) {
		if(dto==null){
			return ;
		}		
		// A non-blank tip wins and is only shown as a toast. Otherwise the router opens the page
		// only when both page code and URL are present, with the URL prefixed by the new_base_url
		// resource.
		String tips = dto.getVersionTips();
		if(ValueUtils.isBlank(tips)){
			if(!ValueUtils.isBlank(dto.getVersionPageCode())&&!ValueUtils.isBlank(dto.getVersionUrl())){
				// The explicit empty String array selects the varargs openPage overload, so the
				// page opens without waiting for a result and with an empty source tag.
				router.openPage(dto.getVersionPageCode(), null, getContext().getResources().getString(R.string.new_base_url)+dto.getVersionUrl(), null, new String[0]);	
			}
		}else{
			CommonUtils.showToast(getContext(), tips);
		}
	}
	
	/**
	 * The data getters and setters mirror the attribute ones but use their own keys in the
	 * insurance_module_data file, which keeps cached content apart from attribute values.
	 */
	public String getDataHome() {
		return PrefsUtil.getString(getContext(), "insurance_module_data", "home", null);
	}

	public void setDataHome(String content) {
		PrefsUtil.putString(getContext(), "insurance_module_data", "home", content);
	}
	
	public String getDataProduct() {
		return PrefsUtil.getString(getContext(), "insurance_module_data", "product", null);
	}

	public void setDataProduct(String content) {
		PrefsUtil.putString(getContext(), "insurance_module_data", "product", content);
	}

	
	public String getDataFind() {
		return PrefsUtil.getString(getContext(), "insurance_module_data", "find", null);
	}

	public void setDataFind(String content) {
		PrefsUtil.putString(getContext(), "insurance_module_data", "find", content);
	}

	
	public String getDataCustomer() {
		return PrefsUtil.getString(getContext(), "insurance_module_data", "customer", null);
	}

	public void setDataCustomer(String content) {
		PrefsUtil.putString(getContext(), "insurance_module_data", "customer", content);
	}
	
	
}
