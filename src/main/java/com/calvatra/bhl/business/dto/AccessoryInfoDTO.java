/*
 * Holds one insured person's details as a mutable bean built on BaseDTO, keeping both a raw and a
 * display form for the ID number and for the relation. Every String getter turns a null field into
 * an empty string, so callers can concatenate or compare without null checks. The int sex field
 * reads 0 until it is set.
 */
package com.calvatra.bhl.business.dto;

import com.calvatra.bhl.dto.BaseDTO;

public class AccessoryInfoDTO extends BaseDTO{
	private String name;	//被保险人姓名
	private int sex;	//性别
	private String age;/*年龄*/
	private String iDType;/*证件类型*/
	private String iDNO;/*证件号*/
	private String birthDay;/*出生日期*/
	private String insuredNo;
	private String relation;	//与投保人关系
	private String iDNOStr;	//用于展示的证件号(只显示后4位)
	private String reLationLabel;	//用于展示的与投保人（首页主被保险人）关系
	
	public String getName() {
		return name == null ? "" : name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getAge() {
		return age == null ? "" : age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getIDType() {
		return iDType == null ? "" : iDType;
	}
	public void setIDType(String iDType) {
		this.iDType = iDType;
	}
	public String getIDNO() {
		return iDNO == null ? "" : iDNO;
	}
	public void setIDNO(String iDNO) {
		this.iDNO = iDNO;
	}
	public String getBirthDay() {
		return birthDay == null ? "" : birthDay;
	}
	public void setBirthDay(String birthDay) {
		this.birthDay = birthDay;
	}
	public String getInsuredNo() {
		return insuredNo == null ? "" : insuredNo;
	}
	public void setInsuredNo(String insuredNo) {
		this.insuredNo = insuredNo;
	}
	public String getRelation() {
		return relation == null ? "" : relation;
	}
	public void setRelation(String relation) {
		this.relation = relation;
	}
	/**
	 * Nothing here derives iDNOStr from iDNO, and the setter stores whatever it is given. The
	 * masking must therefore be done before calling setiDNOStr, or the getter returns the text
	 * unmasked.
	 */
	public String getiDNOStr() {
		return iDNOStr == null ? "" : iDNOStr;
	}
	public void setiDNOStr(String iDNOStr) {
		this.iDNOStr = iDNOStr;
	}
	public String getReLationLabel() {
		return reLationLabel == null ? "" : reLationLabel;
	}
	public void setReLationLabel(String reLationLabel) {
		this.reLationLabel = reLationLabel;
	}
	
}
