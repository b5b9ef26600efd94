/*
 * Holds advertisement data in two lists: plain strings under imgList_downing and
 * WelImgListShowingBean entries under welImgList_showing. Each entry describes one image with its
 * link, display type and duration, product and page targets, and a start and end time. All entry
 * values are kept as raw strings, and nothing here parses times or numbers. The entry getters map
 * null to an empty string, while the two list getters return the stored list directly, possibly
 * null.
 */
package com.calvatra.bhl.dto;

import java.util.List;

public class AdertisementDTO extends BaseDTO {

    /**
     * The underscore in the field names carries into accessor names such as getImgList_downing, so
     * fields and accessors have to be renamed together.
     */
    private List<String> imgList_downing;
    private List<WelImgListShowingBean> welImgList_showing;

    public List<String> getImgList_downing() {
        return imgList_downing;
    }

    public void setImgList_downing(List<String> imgList_downing) {
        this.imgList_downing = imgList_downing;
    }

    public List<WelImgListShowingBean> getWelImgList_showing() {
        return welImgList_showing;
    }

    public void setWelImgList_showing(List<WelImgListShowingBean> welImgList_showing) {
        this.welImgList_showing = welImgList_showing;
    }

    /**
     * This class is not static, so each instance belongs to an enclosing AdertisementDTO. Creating
     * one directly needs outer.new WelImgListShowingBean(), unlike the static nested classes in
     * AddressDTO.
     */
    public class WelImgListShowingBean {
        private String imgHref;
        private String showType;
        /**
         * Stored as text. A caller that needs a number must parse it and handle the empty string
         * the getter returns when the value is unset.
         */
        private String showTime;
        private String productCode;
        private String productName;
        private String productType;
        private String pageCode;
        private String url;
        private String itemCode;
        /**
         * startTime and endTime are unparsed strings, so any ordering or range check happens
         * elsewhere; an unset bound reads as an empty string.
         */
        private String startTime;
        private String endTime;

        public String getImgHref() {
            return imgHref == null ? "" : imgHref;
        }

        public void setImgHref(String imgHref) {
            this.imgHref = imgHref;
        }

        public String getShowType() {
            return showType == null ? "" : showType;
        }

        public void setShowType(String showType) {
            this.showType = showType;
        }

        public String getShowTime() {
            return showTime == null ? "" : showTime;
        }

        public void setShowTime(String showTime) {
            this.showTime = showTime;
        }

        public String getProductCode() {
            return productCode == null ? "" : productCode;
        }

        public void setProductCode(String productCode) {
            this.productCode = productCode;
        }

        public String getProductName() {
            return productName == null ? "" : productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getProductType() {
            return productType == null ? "" : productType;
        }

        public void setProductType(String productType) {
            this.productType = productType;
        }

        public String getPageCode() {
            return pageCode == null ? "" : pageCode;
        }

        public void setPageCode(String pageCode) {
            this.pageCode = pageCode;
        }

        public String getUrl() {
            return url == null ? "" : url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getItemCode() {
            return itemCode == null ? "" : itemCode;
        }

        public void setItemCode(String itemCode) {
            this.itemCode = itemCode;
        }

        public String getStartTime() {
            return startTime == null ? "" : startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime == null ? "" : endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }

}
