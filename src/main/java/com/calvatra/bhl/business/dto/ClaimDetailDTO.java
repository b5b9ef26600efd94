/*
 * Holds one claim's details: its identifiers, dates, status text, payee and payment fields, and
 * display flags. It also carries two nested lists: the status history as ClaimStateInfoDTO items
 * and the payment records as ClaimDetailItemDTO items. Every String getter turns a null field into
 * an empty string, so code reading any text property never gets null. The two boolean flags start
 * as false, and the two list getters return exactly what was stored, null included. Setters
 * enforce no rules between fields, so they may be called in any order and the last call for a
 * field wins.
 */
package com.calvatra.bhl.business.dto;

import java.io.Serializable;
import java.util.List;

public class ClaimDetailDTO implements Serializable{



	/**
	 * Fixed version number for Java serialization. Instances serialized with this value can be
	 * read back only by a class carrying the same value, so changing it makes earlier stored or
	 * transmitted copies fail to deserialize.
	 */
	private static final long serialVersionUID = -9185456803390416320L;
	/**
	 * 提示
	 */
	private String totalReason;

	/** 是否显示下载外网通知 */
	private boolean showDownloadNotify;

	/** 是否显示补材料 */
	private boolean showModify;
	/**是否显示标志 */
	private String displayFlag;
	private String takeTime ;
	private String accidentReason;


	/**
	 * Plain boolean with no null case, so an instance whose setter was never called reports false.
	 */
	public boolean isShowDownloadNotify() {
		return showDownloadNotify;
	}

	public void setShowDownloadNotify(boolean showDownloadNotify) {
		this.showDownloadNotify = showDownloadNotify;
	}

	/**
	 * Defaults to false for a new instance, and only setShowModify changes it.
	 */
	public boolean isShowModify() {
		return showModify;
	}

	public void setShowModify(boolean showModify) {
		this.showModify = showModify;
	}

	/**
	 * Maps a null field to "", so a flag that was never set looks the same to callers as one set
	 * to the empty string. For example, after setDisplayFlag(null) this returns "", and after
	 * setDisplayFlag("1") it returns "1".
	 */
	public String getDisplayFlag() {
		if(null == displayFlag){
		       return "";
		}else{
		   return displayFlag;
		}
	}
	/**
	 * Stores the value as given, null included; the null check happens only on read, in
	 * getDisplayFlag.
	 */
	public void setDisplayFlag(String displayFlag) {
		this.displayFlag = displayFlag;
	}
	/**
	 * Declared among the methods rather than with the other fields, which has no effect in Java.
	 * Like every String field here, it stays null until its setter runs.
	 */
	private String checkMaterialFlag;

	/** 重复理赔影像件标志 */
	private String repeatImageInfoLst;
	/*报案日期*/
	private String rptDate;
	/** 重复理赔说明 */
	private String claimRepeatRemark;
	/**
	 * Follows the same read rule as the other text getters: null becomes "", and any other value,
	 * including whitespace, is returned unchanged.
	 */
	public String getClaimRepeatRemark() {
		if(null == claimRepeatRemark){
		       return "";
		}else{
		   return claimRepeatRemark;
		}
	}
	public void setClaimRepeatRemark(String claimRepeatRemark) {
		this.claimRepeatRemark = claimRepeatRemark;
	}


	private String mode;

	public String getMode() {
		if(null == mode){
		       return "";
		}else{
		   return mode;
		}	}
	public void setMode(String mode) {
		this.mode = mode;
	}



	private String signFlag;
	public String getSignFlag() {
		if(null == signFlag){
		       return "";
		}else{
		   return signFlag;
		}	}
	public void setSignFlag(String signFlag) {
		this.signFlag = signFlag;
	}
	/*报案方式*/
	private String rptMode;

	public String getRptMode() {
		if(null == rptMode){
		       return "";
		}else{
		   return rptMode;
		}
	}
	public void setRptMode(String rptMode) {
		this.rptMode = rptMode;
	}

	/**
	 * Payment records for this claim. Unlike the String fields it has no empty default, so
	 * getRealPayDetailList returns null until a list is set.
	 */
	private List<ClaimDetailItemDTO> realPayDetailList;
	
	public String getTakeTime() {
	    if(null == takeTime){
               return "";
        }else{
           return takeTime;
        }
    }
    public void setTakeTime(String takeTime) {
        this.takeTime = takeTime;
    }
    public String getAccidentReason() {
        if(null == accidentReason){
               return "";
        }else{
           return accidentReason;
        }
    }
    public void setAccidentReason(String accidentReason) {
        this.accidentReason = accidentReason;
    }
    /**
     * Status history entries; the field starts null and stays null unless setClaimStateList is
     * called.
     */
    private List<ClaimStateInfoDTO> claimStateList;
	/** 赔案号 */
	private String claimNo;
	/** 受理日期 */
	private String rgtDateStr;
	/** 被保人姓名 */
	private String insuredName;
	/** 就诊日期 */
	private String consultDate;
	/** 赔案状态 */
	private String claimStatus;
	/** 实赔金额 */
	private String realPay;
	/** 收款人账户性质 付款方式 */
	private String payMode;
	/** 收款人姓名 */
	private String payeeName;
	/** 收款人证件号码 */
	private String payeeNo;

	/** 收款人账户 */
	private String accNo;
	/** 领取银行 */
	private String url;
	/**支付日期**/
	private String payDate;
	/**案件号**/
	private String rgtNo;

	/**
	 * The getter appears above its field, which Java allows, and reads batchNote through the same
	 * null-to-empty rule.
	 */
	public String getBatchNote() {
	    if(null == batchNote){
               return "";
        }else{
           return batchNote;
        }
    }
    public void setBatchNote(String batchNote) {
        this.batchNote = batchNote;
    }
    /*批注*/
	private String batchNote;

	/**
	 * Held as a single String; when unset, getImageLst returns "" rather than null.
	 */
	private String imageLst;

	public String getImageLst() {
	    if(null == imageLst){
               return "";
        }else{
           return imageLst;
        }
    }
    public void setImageLst(String imageLst) {
        this.imageLst = imageLst;
    }
    /**
	 * 获取 赔案状态
	 * @return
	 */
	public String getClaimStatus() {
		if(null == claimStatus){
		       return "";
		    }else{
		   return claimStatus;
		}
	}


	/**
	 * 设置 赔案状态
	 * @param claimStatus
	 */
	public void setClaimStatus(String claimStatus) {
		this.claimStatus = claimStatus;
	}


	/**
	 * 获取 受理日期
	 * @return
	 */
	public String getRgtDateStr() {
		if(null == rgtDateStr){
		       return "";
		    }else{
		   return rgtDateStr;
		}
	}


	/**
	 * 设置 受理日期
	 * @param rgtDateStr
	 */
	public void setRgtDateStr(String rgtDateStr) {
		this.rgtDateStr = rgtDateStr;
	}


	/**
	 * 获取 被保人姓名
	 * @return
	 */
	public String getInsuredName() {
		if(null == insuredName){
		       return "";
		    }else{
		       return insuredName;
		}
	}


	/**
	 * 设置 被保人姓名
	 * @param insuredName
	 */
	public void setInsuredName(String insuredName) {
		this.insuredName = insuredName;
	}


	/**
	 * 获取 就诊日期
	 * @return
	 */
	public String getConsultDate() {
		if(null == consultDate){
		       return "";
		    }else{
		   return consultDate;
		}
	}


	/**
	 * 设置 就诊日期
	 * @param consultDate
	 */
	public void setConsultDate(String consultDate) {
		this.consultDate = consultDate;
	}


	/**
	 * 获取 实赔金额
	 * @return
	 */
	public String getRealPay() {
		// The amount is held as text, not as a number. A caller converting it must handle the ""
		// returned when no amount was set, since parsing "" as a number throws
		// NumberFormatException.
		if(null == realPay){
		       return "";
		    }else{
		   return realPay;
		}
	}


	/**
	 * 设置 实赔金额
	 * @param realPay
	 */
	public void setRealPay(String realPay) {
		this.realPay = realPay;
	}


	/**
	 * 获取 收款人账户性质 付款方式
	 * @return
	 */
	public String getPayMode() {
		if(null == payMode){
		       return "";
		    }else{
		   return payMode;
		}
	}


	/**
	 * 设置 收款人账户性质 付款方式
	 * @param payMode
	 */
	public void setPayMode(String payMode) {
		this.payMode = payMode;
	}


	/**
	 * 获取 收款人姓名
	 * @return
	 */
	public String getPayeeName() {
		if(null == payeeName){
		       return "";
		    }else{
		   return payeeName;
		}
	}


	/**
	 * 设置 收款人姓名
	 * @param payeeName
	 */
	public void setPayeeName(String payeeName) {
		this.payeeName = payeeName;
	}


	/**
	 * 获取 收款人证件号码
	 * @return
	 */
	public String getPayeeNo() {
		if(null == payeeNo){
		       return "";
		    }else{
		   return payeeNo;
		}
	}


	/**
	 * 设置 收款人证件号码
	 * @param payeeNo
	 */
	public void setPayeeNo(String payeeNo) {
		this.payeeNo = payeeNo;
	}


	/**
	 * 获取 收款人账户
	 * @return
	 */
	public String getAccNo() {
		if(null == accNo){
		       return "";
		    }else{
		   return accNo;
		}
	}


	/**
	 * 设置 收款人账户
	 * @param accNo
	 */
	public void setAccNo(String accNo) {
		this.accNo = accNo;
	}


	/**
	 * 获取 领取银行
	 * @return
	 */
	public String getUrl() {
		if(null == url){
		       return "";
		    }else{
		   return url;
		}
	}


	/**
	 * 设置 领取银行
	 * @param url
	 */
	public void setUrl(String url) {
		this.url = url;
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
	public String getTotalReason() {
		if(null == totalReason){
		       return "";
		    }else{
		   return totalReason;
		}
	}
	public void setTotalReason(String totalReason) {
		this.totalReason = totalReason;
	}
	/**
	 * Returns the stored list itself, or null if none was set; no empty-list default is applied
	 * here.
	 */
	public List<ClaimStateInfoDTO> getClaimStateList() {
		return claimStateList;
	}
	/**
	 * Keeps the caller's list reference, so later changes to that list object are visible through
	 * getClaimStateList.
	 */
	public void setClaimStateList(List<ClaimStateInfoDTO> claimStateList) {
		this.claimStateList = claimStateList;
	}
	public String getClaimNo() {
		if(null == claimNo){
		       return "";
		    }else{
		   return claimNo;
		}
	}
	public void setClaimNo(String claimNo) {
		this.claimNo = claimNo;
	}

	public String getCheckMaterialFlag() {
		if(null == checkMaterialFlag){
		       return "";
		    }else{
		   return checkMaterialFlag;
		}
	}
	public void setCheckMaterialFlag(String checkMaterialFlag) {
		this.checkMaterialFlag = checkMaterialFlag;
	}

	/**
	 * Returns null when no payment list was set, so a caller iterating it needs the null check
	 * that the String getters make unnecessary.
	 */
	public List<ClaimDetailItemDTO> getRealPayDetailList() {
		return realPayDetailList;
	}
	/**
	 * Stores the reference as passed, without copying.
	 */
	public void setRealPayDetailList(List<ClaimDetailItemDTO> realPayDetailList) {
		this.realPayDetailList = realPayDetailList;
	}
	public String getRptDate() {
		 if(null == rptDate){
	            return "";
	        }else{
	           return rptDate;
	        }
	}
    public void setRptDate(String rptDate) {
        this.rptDate = rptDate;
    }
    public String getRepeatImageInfoLst() {
        if(null == repeatImageInfoLst){
            return "";
         }else{
            return repeatImageInfoLst;
         }
    }
    public void setRepeatImageInfoLst(String repeatImageInfoLst) {
        this.repeatImageInfoLst = repeatImageInfoLst;
    }
    /**
     * rgtNo and claimNo are separate fields, and nothing here links them; each reads back as ""
     * when unset.
     */
    public String getRgtNo() {
        if(null == rgtNo){
               return "";
            }else{
           return rgtNo;
        }
    }
    public void setRgtNo(String rgtNo) {
        this.rgtNo = rgtNo;
    }



}
