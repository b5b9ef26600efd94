/*
 * Describes one claim image: where it is stored and shown, its name and index, its type and code,
 * the repeat-claim fields, and the flag, reason and error text recorded when a check or upload
 * fails. All text getters return "" for null, so any property can be printed directly. clone
 * yields a second instance that starts with the same field values.
 */
package com.calvatra.bhl.business.dto;

import com.calvatra.bhl.dto.BaseDTO;

/**
 * Implementing Cloneable is required for Object.clone to copy the instance rather than throw
 * CloneNotSupportedException.
 */
public class ClaimImageInfo extends BaseDTO implements Cloneable{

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

/*图片影像非空校验标志*/
	private String flag;

/**
 * 图片非空校验未通过提示
 */
	private String reason;

	/**
	 *上传错误重发说明
	 */
	private String reasonTitle;
	/**
	 * 是否显示标志
	 */
	private String displayFlag;

	/**
	 * 微信端：重发错误报错note
	 */
	private String errorNote;

	/**
	 * 批注类型代码
	 */
	private String code;

	/**
	 * 影像类型code
	 */
	private String imageType;


	/**
	 * The image type and the code are separate fields. Each reads back as "" when unset, and
	 * nothing here relates one to the other.
	 */
	public String getImageType() {
		if(null == imageType){
		       return "";
		    }else{
		   return imageType;
		}
	}
	public void setImageType(String imageType) {
		this.imageType = imageType;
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
	 * Returns "" when no error note was set, so an empty result means either no note was recorded
	 * or an empty one was.
	 */
	public String getErrorNote() {
		if(null == errorNote){
		       return "";
		    }else{
		   return errorNote;
		}
	}
	public void setErrorNote(String errorNote) {
		this.errorNote = errorNote;
	}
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
	public String getReasonTitle() {
		if(null == reasonTitle){
		       return "";
		    }else{
		   return reasonTitle;
		}
	}
	public void setReasonTitle(String reasonTitle) {
		this.reasonTitle = reasonTitle;
	}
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
     * 批注图片名称
     */
    private String imageName;

    /**
     * 批注图片索引
     */
    private String imageSunId;
    /**
     * 页面显示图片地址
     */
    private String pageUrl;
    /**
     * 缩略图地址
     */
    private String thumUrl;


    public String getImageName() {
            if(null == imageName){
                   return "";
                }else{
               return imageName;
            }
    }
    public void setImageName(String imageName) {
        this.imageName = imageName;
    }



    /**
     * The index is kept as text and returned as given. When unset it reads as "", not as a number
     * such as 0.
     */
    public String getImageSunId() {
            if(null == imageSunId){
                   return "";
                }else{
               return imageSunId;
            }
    }
    public void setImageSunId(String imageSunId) {
        this.imageSunId = imageSunId;
    }
    public String getPageUrl() {
        if(null == pageUrl){
               return "";
            }else{
           return pageUrl;
        }
    }
    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }
    /**
     * The page and thumbnail addresses are separate fields, and setting one never fills the other.
     * An entry with only pageUrl set still returns "" from getThumUrl.
     */
    public String getThumUrl() {
        if(null == thumUrl){
               return "";
            }else{
           return thumUrl;
        }
    }
    public void setThumUrl(String thumUrl) {
        this.thumUrl = thumUrl;
    }
    /**
     * The flag is free text, and nothing in this class checks it against reason, so setting a
     * reason does not change what getFlag returns.
     */
    public String getFlag() {
        if(null == flag){
               return "";
            }else{
           return flag;
        }
    }
    public void setFlag(String flag) {
        this.flag = flag;
    }
    public String getReason() {
        if(null == reason){
               return "";
            }else{
           return reason;
        }
    }
    public void setReason(String reason) {
        this.reason = reason;
    }
    public String getDisplayFlag() {
        if(null == displayFlag){
               return "";
            }else{
           return displayFlag;
        }
    }
    public void setDisplayFlag(String displayFlag) {
        this.displayFlag = displayFlag;
    }

    /**
     * Delegates to the superclass clone. The fields declared here are all String, which cannot be
     * changed in place, so calling a setter on the copy replaces only the copy's reference and
     * leaves the original's values as they were.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {

    	return super.clone();

    	}

}
