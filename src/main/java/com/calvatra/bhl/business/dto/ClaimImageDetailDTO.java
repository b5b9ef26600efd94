/*
 * Carries one image entry tied to a claim: a sub type, a code, a stored path, and the title, claim
 * number, case number, apply date and type of a repeat claim. Every getter maps a null field to
 * "", while setters store values unchanged, null included. It holds the same repeat fields and
 * path as ClaimImageInfo but none of that class's display or check fields.
 */
package com.calvatra.bhl.business.dto;

import com.calvatra.bhl.dto.BaseDTO;

public class ClaimImageDetailDTO extends BaseDTO {

	/**
	 * Like every field here, starts null and reads back as "" until it is set.
	 */
	private String subType;
	private String code;


	/**
     * 重复理赔标题
     */
    private String repeatTitle;

    /**
     * 重复 赔案号
     */
    private String repeatClaimNo;

    /**
     * 重复理 案件号
     */
    private String repeatRgtNo;

    /**
     * 重复理赔申请日期
     */
    private String repeatApplyDate;

    /**
     * 重复理赔批注类型
     */
    private String repeatType;
/** 图片保存地址 */
	private String path;

    /** 获取 重复理赔标题 */
    public String getRepeatTitle() {
        if(null == repeatTitle){
               return "";
            }else{
           return repeatTitle;
        }
    }
    /** 设置 重复理赔标题 */
    public void setRepeatTitle(String repeatTitle) {
        this.repeatTitle = repeatTitle;
    }

    /** 获取 重复理 赔案号 */
    public String getRepeatClaimNo() {
        if(null == repeatClaimNo){
               return "";
            }else{
           return repeatClaimNo;
        }
    }

    /** 设重复理 赔案号 */
    public void setRepeatClaimNo(String repeatClaimNo) {
        this.repeatClaimNo = repeatClaimNo;
    }

    /** 获取 重复理 案件号 */
    public String getRepeatRgtNo() {
        if(null == repeatRgtNo){
               return "";
            }else{
           return repeatRgtNo;
        }
    }

    /** 设置 重复理 案件号 */
    public void setRepeatRgtNo(String repeatRgtNo) {
        this.repeatRgtNo = repeatRgtNo;
    }

    /** 获取 重复理赔申请日期 */
    public String getRepeatApplyDate() {
        if(null == repeatApplyDate){
               return "";
            }else{
           return repeatApplyDate;
        }
    }

    /** 设置 重复理赔申请日期 */
    public void setRepeatApplyDate(String repeatApplyDate) {
        this.repeatApplyDate = repeatApplyDate;
    }

    public String getRepeatType() {
        if(null == repeatType){
               return "";
            }else{
           return repeatType;
        }
    }
    public void setRepeatType(String repeatType) {
        this.repeatType = repeatType;
    }
    /**
     * An unset path reads as "", so a caller that builds a location from it must check for the
     * empty string.
     */
    public String getPath() {
        if(null == path){
               return "";
            }else{
           return path;
        }
    }
    public void setPath(String path) {
        this.path = path;
    }
	public String getCode() {
		if(null == code){
		       return "";
		    }else{
		   return code;
		}
	}
	public void setCode(String code) {
		this.code = code;
	}
	/**
	 * Returns subType unchanged when set; for example, "A" stays "A", while null becomes "".
	 */
	public String getSubType() {
		if(null == subType){
		       return "";
		    }else{
		   return subType;
		}
	}
	public void setSubType(String subType) {
		this.subType = subType;
	}


}
