/*
 * Holds a user's profile, verification and payment-password fields as a plain bean extending
 * BaseDTO, filled by setters and read by getters. Most String getters turn a null field into an
 * empty string, so callers can compare or display without null checks; getIsNeedFaceAuth is the
 * one String getter that hands back the raw field. The isHasPayPwd boolean is reachable through
 * two getter/setter pairs that share the same field.
 */
package com.calvatra.bhl.dto;

/**
 * 用户信息DTO
 */
public class UserDTO extends BaseDTO {

	/**
	 * realName and name are separate fields with separate accessors; setting one never changes the
	 * other.
	 */
	private String realName;
	private String userId;
	/**
	 * 手机号码
	 */
	private String mobile;
	/**
	 * 手机认证标志
	 */
	private String mobileAuth;
	/**
	 * 隐码手机号
	 */
	private String mobileStar;
	/**
	 * Kept as a String rather than a boolean; its getter yields "" when unset, so an unset flag
	 * never equals any non-empty code.
	 */
	private String isNeedIDVerify;
	/**
	 * 是否有交易密码
	 */
	private boolean isHasPayPwd;
	private String sex;
	/**
	 * 身份认证标志
	 */
	private String idAuth;

	/**
	 * Age is a String, so an unset value reads back as "", not as zero.
	 */
	private String age;

	private String headImageUrl;
	/**
	 * 脸部认证
	 */
	private String faceAuth;

	private String isStaff;
	/**
	 * 身份证号
	 */
	private String idNo;
	/**
	 * 身份证号隐码
	 */
	private String idNoStar;
	private String name;
	/**
	 * 适用客户群标签
	 */
	private String customerApplications;
	/**
	 * 交易密码标志
	 */
	private String safePwdFlag;

    /**
     * Unlike the neighbouring String fields, this one's getter does not turn null into "".
     */
    private String isNeedFaceAuth;

    /**
     * 担保等级
     */
	private String guaranteeGrade;
	/**
	 * 担保等级时间
	 */
	private String guaranteeGradeDate;

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getCustomerApplications() {
		// Null-to-empty defaulting, shared by most getters here: a field never set, or set to
		// null, reads back as "".
		return customerApplications == null ? "" : customerApplications;
	}

	public void setCustomerApplications(String customerApplications) {
		this.customerApplications = customerApplications;
	}

	public String getAge() {
		return age == null ? "" : age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getFaceAuth() {
		return faceAuth == null ? "" : faceAuth;
	}

	public void setFaceAuth(String faceAuth) {
		this.faceAuth = faceAuth;
	}

	public String getMobileStar() {
		return mobileStar == null ? "" : mobileStar;
	}

	public void setMobileStar(String mobileStar) {
		this.mobileStar = mobileStar;
	}

	public String getIdAuth() {
		return idAuth == null ? "" : idAuth;
	}

	public void setIdAuth(String idAuth) {
		this.idAuth = idAuth;
	}

	public String getMobileAuth() {
		return mobileAuth == null ? "" : mobileAuth;
	}

	public void setMobileAuth(String mobileAuth) {
		this.mobileAuth = mobileAuth;
	}

	public String getName() {
		return name == null ? "" : name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * isIsHasPayPwd/setIsHasPayPwd and isHasPayPwd/setHasPayPwd read and write the same field, so
	 * either pair sees changes made through the other; the boolean is false until set.
	 */
	public boolean isIsHasPayPwd() {
		return isHasPayPwd;
	}

	public void setIsHasPayPwd(boolean isHasPayPwd) {
		this.isHasPayPwd = isHasPayPwd;
	}

	public String getRealName() {
		return realName == null ? "" : realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	/**
	 * Returns the same value as isIsHasPayPwd, as a second accessor name over the one field.
	 */
	public boolean isHasPayPwd() {
		return isHasPayPwd;
	}

	public void setHasPayPwd(boolean hasPayPwd) {
		isHasPayPwd = hasPayPwd;
	}

	public String getIdNoStar() {
		return idNoStar == null ? "" : idNoStar;
	}

	public void setIdNoStar(String idNoStar) {
		this.idNoStar = idNoStar;
	}

	public String getUserId() {
		return userId == null ? "" : userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMobile() {
		return mobile == null ? "" : mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getIsStaff() {
		return isStaff == null ? "" : isStaff;
	}

	public void setIsStaff(String isStaff) {
		this.isStaff = isStaff;
	}

	public String getIdNo() {
		return idNo == null ? "" : idNo;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public String getHeadImageUrl() {
		return headImageUrl == null ? "" : headImageUrl;
	}

	public void setHeadImageUrl(String headImageUrl) {
		this.headImageUrl = headImageUrl;
	}

	public String getSafePwdFlag() {
		return safePwdFlag == null ? "" : safePwdFlag;
	}

	public void setSafePwdFlag(String safePwdFlag) {
		this.safePwdFlag = safePwdFlag;
	}

	public String getIsNeedIDVerify() {
		return isNeedIDVerify == null ? "" : isNeedIDVerify;
	}

	public void setIsNeedIDVerify(String isNeedIDVerify) {
		this.isNeedIDVerify = isNeedIDVerify;
	}

	public String getGuaranteeGrade() {
		return guaranteeGrade == null ? "" : guaranteeGrade;
	}

	public void setGuaranteeGrade(String guaranteeGrade) {
		this.guaranteeGrade = guaranteeGrade;
	}

	public String getGuaranteeGradeDate() {
		return guaranteeGradeDate == null ? "" : guaranteeGradeDate;
	}

	public void setGuaranteeGradeDate(String guaranteeGradeDate) {
		this.guaranteeGradeDate = guaranteeGradeDate;
	}

    /**
     * Returns the field as stored, so it is null when never set; callers must test for null rather
     * than for "".
     */
    public String getIsNeedFaceAuth() {
        return isNeedFaceAuth;
    }

    public void setIsNeedFaceAuth(String isNeedFaceAuth) {
        this.isNeedFaceAuth = isNeedFaceAuth;
    }
}
