/*
 * Gathers what a claim needs about one policy contract: contract and insured identity, the claim
 * details the user enters (hospital, date, place, description), policy dates and state, a chosen
 * address split into province, city and district codes and names, and a list of RiskListDTO
 * entries. It is a plain mutable bean on BaseDTO with no logic beyond getters and setters. Almost
 * every String getter returns "" for null, so callers need no null checks. getManageCom and
 * getRiskLst are the exceptions: they return the stored reference, which may be null.
 */
package com.calvatra.bhl.business.dto;

import com.calvatra.bhl.dto.BaseDTO;

import java.util.List;

public class ClaimCont extends BaseDTO{
	private String contNo;
	private String contType;
	private String insuredNo;
	private String insuredName;
	private String accountFlag;
	private String hangUpType;
	private String pushState;
	private String inputHospitalName;//就诊医院名称
	private String inputHospitalCode;//就诊医院代码
	private String inputClaimType;
	private String inputClaimDate;//就诊日期
	private String inputClaimPlace;//就诊地点
	private String inputClaimDesc;//事故概要
	private String minorInsuredFlag;//未成年人标志
	private String inputRelation;
	private String relationToMainInsured;
	private String contState; //合同状态
	private String policyType;//投保单类型
	private String policyNum;//投保单号
	private String productName;//产品名称
	private String cvaliDate;//保单生效日期
	private String endData;//保单终止日期
	private String areaCode;//习惯地点
	private String manageCom;//管理机构
	private String cityCode;//已选择的地址
	private String provinceCode;//直辖市
	private String grpContNo;
	private String cityParentCode;//地级市父节点编码
	private String districtParentCode;//区县父节点编码
	/**
	 * Being a primitive int, it reads 0 before setAddressLevel is called, and 0 is none of the
	 * levels 1 to 4.
	 */
	private int addressLevel;//用来标志用户切换的地址所在级别 1直辖市 2地级市 3区县 4营业部
	private String cityName;//地级市名称
	private String districtName;//区县名称
	private String provinceName;
	private String finalEnd;
	
	/**
	 * The list reference is stored and returned exactly as given, without copying. Changes made
	 * through the getter's result are therefore seen by this object, and a list set to null stays
	 * null.
	 */
	private List<RiskListDTO> riskLst;
	
	public String getFinalEnd() {
		return finalEnd == null ? "" : finalEnd;
	}
	public void setFinalEnd(String finalEnd) {
		this.finalEnd = finalEnd;
	}
	
	public String getProvinceName() {
		return provinceName == null ? "" : provinceName;
	}
	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
	public String getCityName() {
		return cityName == null ? "" : cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getDistrictName() {
		return districtName == null ? "" : districtName;
	}
	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}
	public int getAddressLevel() {
		return addressLevel;
	}
	public void setAddressLevel(int addressLevel) {
		this.addressLevel = addressLevel;
	}
	/**
	 * The parent codes are stored as given and are not checked here against provinceCode or
	 * cityCode. Keeping them consistent with the chosen address is up to whoever sets them.
	 */
	public String getCityParentCode() {
		return cityParentCode == null ? "" : cityParentCode;
	}
	public void setCityParentCode(String cityParentCode) {
		this.cityParentCode = cityParentCode;
	}
	public String getDistrictParentCode() {
		return districtParentCode == null ? "" : districtParentCode;
	}
	public void setDistrictParentCode(String districtParentCode) {
		this.districtParentCode = districtParentCode;
	}
	/**
	 * provinceCode, cityCode and areaCode are independent fields. Setting one does not clear or
	 * update the others, nor the matching name fields, so a caller that changes the selected
	 * address must set each of them together with addressLevel.
	 */
	public String getProvinceCode() {
		return provinceCode == null ? "" : provinceCode;
	}
	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}
	public String getCityCode() {
		return cityCode == null ? "" : cityCode;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	public String getAreaCode() {
		return areaCode == null ? "" : areaCode;
	}
	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}
	public String getGrpContNo() {
		return grpContNo == null ? "" : grpContNo;
	}
	public void setGrpContNo(String grpContNo) {
		this.grpContNo = grpContNo;
	}
	
	
	/**
	 * A missing number comes back as "" rather than null, so a test for an absent contract must
	 * check isEmpty, not null.
	 */
	public String getContNo() {
		return contNo == null ? "" : contNo;
	}
	public void setContNo(String contNo) {
		this.contNo = contNo;
	}
	public String getContType() {
		return contType == null ? "" : contType;
	}
	public void setContType(String contType) {
		this.contType = contType;
	}
	public String getInsuredNo() {
		return insuredNo == null ? "" : insuredNo;
	}
	public void setInsuredNo(String insuredNo) {
		this.insuredNo = insuredNo;
	}
	public String getInsuredName() {
		return insuredName == null ? "" : insuredName;
	}
	public void setInsuredName(String insuredName) {
		this.insuredName = insuredName;
	}
	public String getAccountFlag() {
		return accountFlag == null ? "" : accountFlag;
	}
	public void setAccountFlag(String accountFlag) {
		this.accountFlag = accountFlag;
	}
	public String getHangUpType() {
		return hangUpType == null ? "" : hangUpType;
	}
	public void setHangUpType(String hangUpType) {
		this.hangUpType = hangUpType;
	}
	public String getPushState() {
		return pushState == null ? "" : pushState;
	}
	public void setPushState(String pushState) {
		this.pushState = pushState;
	}
	/**
	 * Unlike the String getters, this one substitutes nothing for null, so callers iterating the
	 * list must check for null first.
	 */
	public List<RiskListDTO> getRiskLst() {
		return riskLst;
	}
	public void setRiskLst(List<RiskListDTO> riskLst) {
		this.riskLst = riskLst;
	}
	public String getInputHospitalName() {
		return inputHospitalName == null ? "" : inputHospitalName;
	}
	public void setInputHospitalName(String inputHospitalName) {
		this.inputHospitalName = inputHospitalName;
	}
	public String getInputHospitalCode() {
		return inputHospitalCode == null ? "" : inputHospitalCode;
	}
	public void setInputHospitalCode(String inputHospitalCode) {
		this.inputHospitalCode = inputHospitalCode;
	}
	public String getInputClaimType() {
		return inputClaimType == null ? "" : inputClaimType;
	}
	public void setInputClaimType(String inputClaimType) {
		this.inputClaimType = inputClaimType;
	}
	/**
	 * Dates are kept as plain strings, and no format is parsed or enforced. Any ordering done on
	 * them is a text comparison.
	 */
	public String getInputClaimDate() {
		return inputClaimDate == null ? "" : inputClaimDate;
	}
	public void setInputClaimDate(String inputClaimDate) {
		this.inputClaimDate = inputClaimDate;
	}
	public String getInputClaimPlace() {
		return inputClaimPlace == null ? "" : inputClaimPlace;
	}
	public void setInputClaimPlace(String inputClaimPlace) {
		this.inputClaimPlace = inputClaimPlace;
	}
	public String getInputClaimDesc() {
		return inputClaimDesc == null ? "" : inputClaimDesc;
	}
	public void setInputClaimDesc(String inputClaimDesc) {
		this.inputClaimDesc = inputClaimDesc;
	}
	/**
	 * The flag is kept as a String. When unset it reads as "", which differs from any explicit
	 * value a caller stores.
	 */
	public String getMinorInsuredFlag() {
		return minorInsuredFlag == null ? "" : minorInsuredFlag;
	}
	public void setMinorInsuredFlag(String minorInsuredFlag) {
		this.minorInsuredFlag = minorInsuredFlag;
	}
	public String getInputRelation() {
		return inputRelation == null ? "" : inputRelation;
	}
	public void setInputRelation(String inputRelation) {
		this.inputRelation = inputRelation;
	}
	public String getRelationToMainInsured() {
		return relationToMainInsured == null ? "" : relationToMainInsured;
	}
	public void setRelationToMainInsured(String relationToMainInsured) {
		this.relationToMainInsured = relationToMainInsured;
	}
	public String getContState() {
		return contState == null ? "" : contState;
	}
	public void setContState(String contState) {
		this.contState = contState;
	}
	public String getPolicyType() {
		return policyType == null ? "" : policyType;
	}
	public void setPolicyType(String policyType) {
		this.policyType = policyType;
	}
	public String getPolicyNum() {
		return policyNum == null ? "" : policyNum;
	}
	public void setPolicyNum(String policyNum) {
		this.policyNum = policyNum;
	}
	public String getProductName() {
		return productName == null ? "" : productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getCvaliDate() {
		return cvaliDate == null ? "" : cvaliDate;
	}
	public void setCvaliDate(String cvaliDate) {
		this.cvaliDate = cvaliDate;
	}
	public String getEndData() {
		return endData == null ? "" : endData;
	}
	public void setEndData(String endData) {
		this.endData = endData;
	}
	/**
	 * The field is returned directly, so it yields null when never set, whereas every other String
	 * getter here yields "". Callers must handle both null and empty.
	 */
	public String getManageCom() {
		return manageCom;
	}
	public void setManageCom(String manageCom) {
		this.manageCom = manageCom;
	}
}
