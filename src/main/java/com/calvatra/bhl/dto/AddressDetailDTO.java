/*
 * A flat region entry built from four values at construction, with the same fields as
 * AddressDTO.Region but as a NewBaseDTO subclass; its String getters return an empty string for
 * null.
 */
package com.calvatra.bhl.dto;

public class AddressDetailDTO extends NewBaseDTO {

    String code;
    String codeType;
    String codeLabel;
    String parentCode;
    String codeFlag;

    /**
     * This is the only constructor. It leaves codeFlag unset, so getCodeFlag returns an empty
     * string until setCodeFlag is called, and it implicitly calls NewBaseDTO's no-argument
     * constructor.
     */
    public AddressDetailDTO(String code, String codeType, String codeLabel, String parentCode) {
        this.code = code;
        this.codeType = codeType;
        this.codeLabel = codeLabel;
        this.parentCode = parentCode;
    }

    @Override
    public String getCode() {
        return code == null ? "" : code;
    }

    @Override
    public void setCode(String code) {
        this.code = code;
    }

    public String getCodeType() {
        return codeType == null ? "" : codeType;
    }

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }

    public String getCodeLabel() {
        return codeLabel == null ? "" : codeLabel;
    }

    public void setCodeLabel(String codeLabel) {
        this.codeLabel = codeLabel;
    }

    public String getParentCode() {
        return parentCode == null ? "" : parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public String getCodeFlag() {
        return codeFlag == null ? "" : codeFlag;
    }

    public void setCodeFlag(String codeFlag) {
        this.codeFlag = codeFlag;
    }

}
