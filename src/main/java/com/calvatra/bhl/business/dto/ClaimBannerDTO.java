/*
 * Carries one claim-page banner: a name, an int visibility value, an image URL and the URL of the
 * page it leads to. String getters map null to "", while visible stays 0 until it is set.
 */
package com.calvatra.bhl.business.dto;

import com.calvatra.bhl.dto.BaseDTO;

public class ClaimBannerDTO extends BaseDTO{
	private String name;
	private int visible;
	
	private String imgUrl;
	private String nextPageUrl;
	
	public String getName() {
		return name == null ? "" : name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getVisible() {
		return visible;
	}
	public void setVisible(int visible) {
		this.visible = visible;
	}
	public String getImgUrl() {
		return imgUrl == null ? "" : imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getNextPageUrl() {
		return nextPageUrl == null ? "" : nextPageUrl;
	}
	public void setNextPageUrl(String nextPageUrl) {
		this.nextPageUrl = nextPageUrl;
	}
}
