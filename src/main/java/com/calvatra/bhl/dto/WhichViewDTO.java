/*
 * Holds the routing target for a jump: a type, an H5 URL or native page code, extra business data
 * and a result string. The result setter rewrites its input when jumpType is "1", so jumpType must
 * be set before resultJson, or the raw JSON is stored instead of the rewritten form.
 */
package com.calvatra.bhl.dto;

import com.calvatra.bhl.util.ValueUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跳转路由数据DTO
 */
public class WhichViewDTO implements Serializable {

	private String jumpType;//跳转类型
	private String resultJson;//跳转页面需要的数据结果
	private String url;//H5地址
	private String pageCode;//原生页面编号
	private String businessData;

	public String getJumpType() {
		return jumpType == null ? "" : jumpType;
	}

	public void setJumpType(String jumpType) {
		this.jumpType = jumpType;
	}

	public String getResultJson() {
		return resultJson == null ? "" : resultJson;
	}

	public void setResultJson(String resultJson) {
		// Blank input is ignored, leaving any earlier value in place rather than clearing it.
		if (!ValueUtils.isBlank(resultJson)) {
			// For jump type "1" the JSON object is flattened into a query string with keys in
			// ascending order, e.g. {"b":2,"a":1} becomes "a=1&b=2".
			if (!ValueUtils.isBlank(getJumpType()) && getJumpType().equals("1")) {
				try {
					JSONObject jsonObject = new JSONObject(resultJson);
					Iterator iterator = jsonObject.keys();
					List<String> keys = new ArrayList<>();
					while (iterator.hasNext()) {
						keys.add((String) iterator.next());
					}
					//升序排序
					Collections.sort(keys);
					StringBuilder sb = new StringBuilder();
					for (String key : keys) {
						sb.append(key).append("").append("=").append(jsonObject.get(key)).append("").append("&");
					}
					String substring = "";
					if (!ValueUtils.isBlank(sb.toString())) {
						// Drops the trailing "&" left after the last pair.
						substring = sb.toString().substring(0, sb.toString().length() - 1);
					}
					this.resultJson = substring;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				this.resultJson = resultJson;
			}
		}

	}

	public String getUrl() {
		return url == null ? "" : url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPageCode() {
		return pageCode == null ? "" : pageCode;
	}

	public void setPageCode(String pageCode) {
		this.pageCode = pageCode;
	}

	public String getBusinessData() {
		return businessData == null ? "" : businessData;
	}

	public void setBusinessData(String businessData) {
		this.businessData = businessData;
	}
}
