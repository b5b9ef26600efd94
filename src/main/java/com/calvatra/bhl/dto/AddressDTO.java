/*
 * Models a response carrying region entries. The NewBaseDTO subclass wraps one Content, which
 * holds a result, a message and a list of Region rows, each with a code, type, label, parent code
 * and flag. Every String getter turns null into an empty string, so callers can compare or display
 * values without null checks. The list getter does not, and returns null when no list was set.
 */
package com.calvatra.bhl.dto;

import java.util.List;

public class AddressDTO extends NewBaseDTO {

    private Content content;

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public static class Content {
        String result;
        String resultMessage;

        /**
         * These fields, like those in Region, have no access modifier. Classes in this package can
         * read them directly and so bypass the empty-string defaults of the getters.
         */
        List<Region> region;

        public String getResult() {
            return result == null ? "" : result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public String getResultMessage() {
            return resultMessage == null ? "" : resultMessage;
        }

        public void setResultMessage(String resultMessage) {
            this.resultMessage = resultMessage;
        }

        /**
         * Returns the stored list itself, possibly null, so changes made through it change this
         * Content.
         */
        public List<Region> getRegion() {
            return region;
        }

        public void setRegion(List<Region> region) {
            this.region = region;
        }
    }

    public static class Region {
        String code;
        String codeType;
        String codeLabel;
        /**
         * Holds another entry's code as plain text; nothing here checks that such an entry exists.
         */
        String parentCode;
        String codeFlag;

        public String getCode() {
            return code == null ? "" : code;
        }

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

}
