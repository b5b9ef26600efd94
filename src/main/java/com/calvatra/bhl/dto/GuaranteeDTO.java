/*
 * Reply of the guarantee-info query: resultCode ("0" success) and resultMessage, the guarantee
 * grade and the list of insurance types. getResultCode returns the raw value, so a reply without
 * it reads as null; the other String getters return an empty string for null, and the list is
 * returned as stored.
 */
package com.calvatra.bhl.dto;

import java.util.List;

public class GuaranteeDTO extends BaseDTO {

    private String resultCode;
    private String resultMessage;
    private String guaranteeGrade;
    private List<GuaranteeInfoDTO> guaranteeType;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMessage() {
        return resultMessage == null ? "" : resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public String getGuaranteeGrade() {
        return guaranteeGrade == null ? "" : guaranteeGrade;
    }

    public void setGuaranteeGrade(String guaranteeGrade) {
        this.guaranteeGrade = guaranteeGrade;
    }

    public List<GuaranteeInfoDTO> getGuaranteeType() {
        return guaranteeType;
    }

    public void setGuaranteeType(List<GuaranteeInfoDTO> guaranteeType) {
        this.guaranteeType = guaranteeType;
    }

}
