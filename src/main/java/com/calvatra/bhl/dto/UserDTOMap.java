/*
 * Carries a popup's display flag, form and result code as three Strings; each getter returns ""
 * instead of null, so an unset value compares unequal to any non-empty code.
 */
package com.calvatra.bhl.dto;

public class UserDTOMap {
	/**
	 * 弹出框是否显示
	 */
	private String popShow;
	/**
	 * 结果码
	 */
	private String resultCode;
	private String popForm;

	public String getPopForm() {
		return popForm == null ? "" : popForm;
	}

	public void setPopForm(String popForm) {
		this.popForm = popForm;
	}

	public String getPopShow() {
		return popShow == null ? "" : popShow;
	}

	public void setPopShow(String popShow) {
		this.popShow = popShow;
	}

	public String getResultCode() {
		return resultCode == null ? "" : resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
}
