/*
 * Describes one payment made on a claim: amount, account, payee, mode, date, time, state and
 * failure reason, all held as text. ClaimDetailDTO keeps a list of these records. Each getter
 * returns "" in place of null, so a record with only some fields filled still reads as all
 * strings.
 */
package com.calvatra.bhl.business.dto;

import com.calvatra.bhl.dto.BaseDTO;

public class ClaimDetailItemDTO extends BaseDTO{

	/** 划款日期 */
	private String payDateStr;
	/** 划款金额 */
	private String payMoney;
	/** 接收账户号 */
	private String payAccNo;
	/** 收款人名称 */
	private String payeeName;
	/** 收款人身份证件号码 */
	private String payeeIdNo;
	/**付款方式*/
	private String payMode;
	/**划款日期*/
	private String payDate;
	/**划款时间*/
	private String payTime;
	/**划款状态*/
	private String payState;
	/**付款失败原因*/
	private String payFailReason;

	public String getPayDateStr() {
		if(null == payDateStr){
		       return "";
		    }else{
		   return payDateStr;
		}
	}
	public void setPayDateStr(String payDateStr) {
		this.payDateStr = payDateStr;
	}
	public String getPayMoney() {
		if(null == payMoney){
		       return "";
		    }else{
		   return payMoney;
		}
	}
	public void setPayMoney(String payMoney) {
		this.payMoney = payMoney;
	}
	public String getPayAccNo() {
		if(null == payAccNo){
		       return "";
		    }else{
		   return payAccNo;
		}
	}
	public void setPayAccNo(String payAccNo) {
		this.payAccNo = payAccNo;
	}
	public String getPayeeName() {
		if(null == payeeName){
		       return "";
		    }else{
		   return payeeName;
		}
	}
	public void setPayeeName(String payeeName) {
		this.payeeName = payeeName;
	}
	public String getPayeeIdNo() {
		if(null == payeeIdNo){
		       return "";
		    }else{
		   return payeeIdNo;
		}
	}
	public void setPayeeIdNo(String payeeIdNo) {
		this.payeeIdNo = payeeIdNo;
	}
	public String getPayMode() {
		if(null == payMode){
		       return "";
		    }else{
		   return payMode;
		}
	}
	public void setPayMode(String payMode) {
		this.payMode = payMode;
	}
	public String getPayDate() {
		if(null == payDate){
		       return "";
		    }else{
		   return payDate;
		}
	}
	public void setPayDate(String payDate) {
		this.payDate = payDate;
	}
	public String getPayTime() {
		if(null == payTime){
		       return "";
		    }else{
		   return payTime;
		}
	}
	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}
	public String getPayState() {
		if(null == payState){
		       return "";
		    }else{
		   return payState;
		}
	}
	public void setPayState(String payState) {
		this.payState = payState;
	}
	public String getPayFailReason() {
		if(null == payFailReason){
		       return "";
		    }else{
		   return payFailReason;
		}
	}
	public void setPayFailReason(String payFailReason) {
		this.payFailReason = payFailReason;
	}


}
