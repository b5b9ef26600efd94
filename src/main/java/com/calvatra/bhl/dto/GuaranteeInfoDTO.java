/*
 * One insurance type of the guarantee check, listed under guaranteeType: its style ("1" when
 * held), its code and its display name. Getters return an empty string for null.
 */
package com.calvatra.bhl.dto;

public class GuaranteeInfoDTO extends BaseDTO {

    private String insuranceStyle;
    private String insuranceCode;
    private String insuranceName;

    public String getInsuranceStyle() {
        return insuranceStyle == null ? "" : insuranceStyle;
    }

    public void setInsuranceStyle(String insuranceStyle) {
        this.insuranceStyle = insuranceStyle;
    }

    public String getInsuranceCode() {
        return insuranceCode == null ? "" : insuranceCode;
    }

    public void setInsuranceCode(String insuranceCode) {
        this.insuranceCode = insuranceCode;
    }

    public String getInsuranceName() {
        return insuranceName == null ? "" : insuranceName;
    }

    public void setInsuranceName(String insuranceName) {
        this.insuranceName = insuranceName;
    }

}
