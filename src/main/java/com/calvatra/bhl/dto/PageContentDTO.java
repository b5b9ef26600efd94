/*
 * One content item of a CMS page section (contentList of get_page_content(_new)): app code and
 * name, descriptive text, images (imgsrc and imageUrl, with their old-mode variants), the link
 * (url or page code), tracking event id and data, login, id-auth, joint and word flags, apply
 * scene, module visibility flag, and for product lists the product name, price, strike-through
 * rate price, label and guarantee tip. Client-side it also holds a drawable resource id and the
 * text-size mode. getAppCode returns the raw value, so an item without a code reads as null; the
 * other String getters return an empty string for null.
 */
package com.calvatra.bhl.dto;

/**
 * The fields have no logic tying them together. The getters differ only in how they treat null,
 * which the comments below spell out.
 */
public class PageContentDTO extends BaseDTO {

    /**
     * Kept raw: an item without a code returns null from getAppCode. Write
     * "code".equals(item.getAppCode()) rather than calling equals on the result, which would throw
     * a NullPointerException.
     */
    private String appCode;
    private String appName;
    private String desc;
    private String imgsrc;
    /**
     * Each old-mode image sits beside its normal one, and neither getter falls back to the other.
     * The caller has to choose which one to show.
     */
    private String imgsrcOld;
    private String imageUrl;
    private String imageOldUrl;
    private String url;
    private String pageCode;
    private String eventId;
    private String serviceData;
    /**
     * These flags are text, not booleans. An absent flag reads as "" through its getter, so a test
     * against any flag value treats it as not set.
     */
    private String isLogin;
    private String isAuth;
    private String isJoint;
    private String isWord;
    private String applyScene;
    private String isShowMoudle;
    private String productName;
    /**
     * Prices stay exactly as the text that was sent; nothing here parses or formats them. A
     * missing price reads as "" rather than 0.
     */
    private String productPrice;
    private String ratePrice;
    private String label;
    private String guaranteeTips;
    /**
     * This value is not filled from server data. It stays 0 until setResourceId is called, and
     * since Android never uses 0 as a resource id, 0 marks an item with no local drawable.
     */
    private int resourceId;
    private String oldMode;

    public String getAppCode() {
        return appCode;
    }

    /**
     * Stores the value as given, null included; getAppCode returns it unchanged.
     */
    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getAppName() {
        return appName == null ? "" : appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getDesc() {
        return desc == null ? "" : desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImgsrc() {
        return imgsrc == null ? "" : imgsrc;
    }

    public void setImgsrc(String imgsrc) {
        this.imgsrc = imgsrc;
    }

    /**
     * Returns "" when the item has no old-mode image, even if imgsrc is set.
     */
    public String getImgsrcOld() {
        return imgsrcOld == null ? "" : imgsrcOld;
    }

    public void setImgsrcOld(String imgsrcOld) {
        this.imgsrcOld = imgsrcOld;
    }

    public String getImageUrl() {
        return imageUrl == null ? "" : imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageOldUrl() {
        return imageOldUrl == null ? "" : imageOldUrl;
    }

    public void setImageOldUrl(String imageOldUrl) {
        this.imageOldUrl = imageOldUrl;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPageCode() {
        return pageCode == null ? "" : pageCode;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    public String getEventId() {
        return eventId == null ? "" : eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * The tracking data is kept as one string and reads as "" when absent, so it can be passed on
     * without a null check.
     */
    public String getServiceData() {
        return serviceData == null ? "" : serviceData;
    }

    public void setServiceData(String serviceData) {
        this.serviceData = serviceData;
    }

    public String getIsLogin() {
        return isLogin == null ? "" : isLogin;
    }

    public void setIsLogin(String isLogin) {
        this.isLogin = isLogin;
    }

    public String getIsAuth() {
        return isAuth == null ? "" : isAuth;
    }

    public void setIsAuth(String isAuth) {
        this.isAuth = isAuth;
    }

    public String getIsJoint() {
        return isJoint == null ? "" : isJoint;
    }

    public void setIsJoint(String isJoint) {
        this.isJoint = isJoint;
    }

    public String getIsWord() {
        return isWord == null ? "" : isWord;
    }

    public void setIsWord(String isWord) {
        this.isWord = isWord;
    }

    public String getApplyScene() {
        return applyScene == null ? "" : applyScene;
    }

    public void setApplyScene(String applyScene) {
        this.applyScene = applyScene;
    }

    /**
     * Reads "" when the key is missing, so a visibility test against a flag value treats an absent
     * flag as not set.
     */
    public String getIsShowMoudle() {
        return isShowMoudle == null ? "" : isShowMoudle;
    }

    public void setIsShowMoudle(String isShowMoudle) {
        this.isShowMoudle = isShowMoudle;
    }

    public String getProductName() {
        return productName == null ? "" : productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductPrice() {
        return productPrice == null ? "" : productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getRatePrice() {
        return ratePrice == null ? "" : ratePrice;
    }

    public void setRatePrice(String ratePrice) {
        this.ratePrice = ratePrice;
    }

    public String getLabel() {
        return label == null ? "" : label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getGuaranteeTips() {
        return guaranteeTips == null ? "" : guaranteeTips;
    }

    public void setGuaranteeTips(String guaranteeTips) {
        this.guaranteeTips = guaranteeTips;
    }

    /**
     * Returns 0 for an item whose drawable was never set.
     */
    public int getResourceId() {
        return resourceId;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * Reads "" rather than null until setOldMode runs, so calling equals on the result is safe.
     */
    public String getOldMode() {
        return oldMode == null ? "" : oldMode;
    }

    public void setOldMode(String oldMode) {
        this.oldMode = oldMode;
    }

}
