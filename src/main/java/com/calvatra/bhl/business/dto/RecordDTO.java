/*
 * One claim of the claim history (claim_his_query data): claim id and number, the encrypted claim
 * number used by the detail query, registration number, report date, status code ("02" accepted …
 * "18" modified), the supplement-image flag ("1" needs images), payment time, the insured person's
 * name, id number and age, and the work order number used for e-signatures. It travels to the
 * detail screen as a Serializable extra. Getters return an empty string for null.
 */
package com.calvatra.bhl.business.dto;

import com.calvatra.bhl.dto.BaseDTO;

public class RecordDTO extends BaseDTO {

    private String claimId;
    private String claimNo;
    private String encryClaimNo;
    private String rgtNo;
    private String rptDate;
    private String claimStatus;
    private String imageFlag;
    private String takeTime;
    private String insuredName;
    private String idNo;
    private String age;
    private String woNo;

    public String getClaimId() {
        return claimId == null ? "" : claimId;
    }

    public void setClaimId(String claimId) {
        this.claimId = claimId;
    }

    public String getClaimNo() {
        return claimNo == null ? "" : claimNo;
    }

    public void setClaimNo(String claimNo) {
        this.claimNo = claimNo;
    }

    public String getEncryClaimNo() {
        return encryClaimNo == null ? "" : encryClaimNo;
    }

    public void setEncryClaimNo(String encryClaimNo) {
        this.encryClaimNo = encryClaimNo;
    }

    public String getRgtNo() {
        return rgtNo == null ? "" : rgtNo;
    }

    public void setRgtNo(String rgtNo) {
        this.rgtNo = rgtNo;
    }

    public String getRptDate() {
        return rptDate == null ? "" : rptDate;
    }

    public void setRptDate(String rptDate) {
        this.rptDate = rptDate;
    }

    public String getClaimStatus() {
        return claimStatus == null ? "" : claimStatus;
    }

    public void setClaimStatus(String claimStatus) {
        this.claimStatus = claimStatus;
    }

    public String getImageFlag() {
        return imageFlag == null ? "" : imageFlag;
    }

    public void setImageFlag(String imageFlag) {
        this.imageFlag = imageFlag;
    }

    public String getTakeTime() {
        return takeTime == null ? "" : takeTime;
    }

    public void setTakeTime(String takeTime) {
        this.takeTime = takeTime;
    }

    public String getInsuredName() {
        return insuredName == null ? "" : insuredName;
    }

    public void setInsuredName(String insuredName) {
        this.insuredName = insuredName;
    }

    public String getIdNo() {
        return idNo == null ? "" : idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getAge() {
        return age == null ? "" : age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getWoNo() {
        return woNo == null ? "" : woNo;
    }

    public void setWoNo(String woNo) {
        this.woNo = woNo;
    }

}
