/*
 * Records one step in a claim's status history as three strings: the state, its date and its time.
 * Each reads back as "" when unset, and ClaimDetailDTO holds a list of these.
 */
package com.calvatra.bhl.business.dto;

import com.calvatra.bhl.dto.BaseDTO;

/**
 * 描述：赔案状态信息Dto
 */
public class ClaimStateInfoDTO extends BaseDTO{

	private String claimState;
	/**
	 * Date and time are kept in separate fields, so a caller wanting a single timestamp must join
	 * them itself.
	 */
	private String claimStateDate;
	private String claimStateTime;
	
	public String getClaimState() {
		if(null == claimState){
		       return "";
		    }else{
		   return claimState;
		}
	}
	public void setClaimState(String claimState) {
		this.claimState = claimState;
	}
	public String getClaimStateDate() {
		if(null == claimStateDate){
		       return "";
		    }else{
		   return claimStateDate;
		}
	}
	public void setClaimStateDate(String claimStateDate) {
		this.claimStateDate = claimStateDate;
	}
	public String getClaimStateTime() {
		if(null == claimStateTime){
		       return "";
		    }else{
		   return claimStateTime;
		}
	}
	public void setClaimStateTime(String claimStateTime) {
		this.claimStateTime = claimStateTime;
	}
	
}
