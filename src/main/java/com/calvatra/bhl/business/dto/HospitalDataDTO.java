/*
 * Holds a hospital's code and name as two strings, each read back as "" when never set. The name
 * field is declared below its accessors, which Java allows.
 */
package com.calvatra.bhl.business.dto;

import com.calvatra.bhl.dto.BaseDTO;

public class HospitalDataDTO extends BaseDTO{

	/** 医院代码*/
	private String hospitalCode;

	public String getHospitalCode() {
		if(null == hospitalCode){
		       return "";
		    }else{
		   return hospitalCode;
		}
	}

	public void setHospitalCode(String hospitalCode) {
		this.hospitalCode = hospitalCode;
	}

	public String getHospitalName() {
		if(null == hospitalName){
		       return "";
		    }else{
		   return hospitalName;
		}
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	/** 医院名称*/
	private String hospitalName;


}
