/*
 * One function icon of the home and user pages and of the icon editor, as kept in the icon
 * catalogue (allIconInfoJSON groups, defaultIconListJSON) or copied from a PageContentDTO: its app
 * code and name, image URL, page code or URL to open, tracking event id and data, the login, id-
 * auth, joint, word and default flags, the apply scene, an intent parameter, and on the client the
 * text-size mode and whether the editor shows it as addable. The String getters return an empty
 * string for null, so an icon built without a code (the bell, search and more links of the home
 * page) reads as "" in IconApi.onIconClick's switch.
 * clone gives a shallow copy, which the editor uses to keep its working list apart from the
 * catalogue.
 */
package com.calvatra.bhl.dto;

public class IconInfoDTO extends BaseDTO implements Cloneable {

    private String appCode;
    private String appName;
    private String imageUrl;
    private String pageCode;
    private String url;
    private String eventId;
    private String serviceData;
    private String isLogin;
    private String isAuth;
    private String isJoint;
    private String isWord;
    private String isDefault;
    private String applyScene;
    private String intentParam;
    private String oldMode;
    private boolean visible;

    public String getAppCode() {
        return appCode == null ? "" : appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getAppName() {
        return appName == null ? "" : appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getImageUrl() {
        return imageUrl == null ? "" : imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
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

    public String getEventId() {
        return eventId == null ? "" : eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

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

    public String getIsDefault() {
        return isDefault == null ? "" : isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getApplyScene() {
        return applyScene == null ? "" : applyScene;
    }

    public void setApplyScene(String applyScene) {
        this.applyScene = applyScene;
    }

    public String getIntentParam() {
        return intentParam == null ? "" : intentParam;
    }

    public void setIntentParam(String intentParam) {
        this.intentParam = intentParam;
    }

    public String getOldMode() {
        return oldMode == null ? "" : oldMode;
    }

    public void setOldMode(String oldMode) {
        this.oldMode = oldMode;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
