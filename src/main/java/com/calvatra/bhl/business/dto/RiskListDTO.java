/*
 * One risk of a group policy (riskLst of ClaimCont): its name, its start and end dates as epoch
 * milliseconds, the same dates as display text, and the risk period. The claim screens accept an
 * accident date only between the first risk's start and end. String getters return an empty string
 * for null; the dates are 0 until set.
 */
package com.calvatra.bhl.business.dto;

import com.calvatra.bhl.dto.BaseDTO;

public class RiskListDTO extends BaseDTO {

    private String name;
    private long cvaliDate;
    private long endDate;
    private String cvaliDateStr;
    private String endDateStr;
    private String riskPeriod;

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCvaliDate() {
        return cvaliDate;
    }

    public void setCvaliDate(long cvaliDate) {
        this.cvaliDate = cvaliDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public String getCvaliDateStr() {
        return cvaliDateStr == null ? "" : cvaliDateStr;
    }

    public void setCvaliDateStr(String cvaliDateStr) {
        this.cvaliDateStr = cvaliDateStr;
    }

    public String getEndDateStr() {
        return endDateStr == null ? "" : endDateStr;
    }

    public void setEndDateStr(String endDateStr) {
        this.endDateStr = endDateStr;
    }

    public String getRiskPeriod() {
        return riskPeriod == null ? "" : riskPeriod;
    }

    public void setRiskPeriod(String riskPeriod) {
        this.riskPeriod = riskPeriod;
    }

}
