/*
 * One share target with the content to share through it: the channel type (WeChat friends or
 * moments, QQ, Qzone, Weibo, SMS) with its button title and icon path, the share type (text,
 * image, text-image-URL …), title, description, text, image, link URL and the parameter string
 * appended to the link. It travels to the Weibo share screen as a Serializable extra. Getters
 * return an empty string for null.
 */
package com.calvatra.bhl.dto;

public class ShareChannelDTO extends BaseDTO {

    private String type;
    private String btnTitle;
    private String imgHref;
    private String shareType;
    private String title;
    private String description;
    private String text;
    private String image;
    private String url;
    private String paramStr;

    public String getType() {
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBtnTitle() {
        return btnTitle == null ? "" : btnTitle;
    }

    public void setBtnTitle(String btnTitle) {
        this.btnTitle = btnTitle;
    }

    public String getImgHref() {
        return imgHref == null ? "" : imgHref;
    }

    public void setImgHref(String imgHref) {
        this.imgHref = imgHref;
    }

    public String getShareType() {
        return shareType == null ? "" : shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getText() {
        return text == null ? "" : text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImage() {
        return image == null ? "" : image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getParamStr() {
        return paramStr == null ? "" : paramStr;
    }

    public void setParamStr(String paramStr) {
        this.paramStr = paramStr;
    }

}
