/*
 * One row of the app's simple menu and grid lists (settings, user home, third-party login, pop
 * list), built on the client: a left icon given either as a URL or as a drawable resource id, the
 * main text, a middle text, a right text or arrow (rightIconId 1 shows the arrow), an optional
 * right switch with its visibility (0 shown) and value, a type code such as "WX", and the text-
 * size mode. String getters return an empty string for null; the int and boolean fields are 0 and
 * false until set.
 */
package com.calvatra.bhl.dto;

public class CommonListDTO extends BaseDTO {

    private String iconUrl;
    private int iconResouceId;
    private String itemValue;
    private String midText;
    private String rightValue;
    private int rightIconId;
    private int rightTbVisible;
    private boolean rightTbValue;
    private String type;
    private String oldMode;

    public String getIconUrl() {
        return iconUrl == null ? "" : iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getIconResouceId() {
        return iconResouceId;
    }

    public void setIconResouceId(int iconResouceId) {
        this.iconResouceId = iconResouceId;
    }

    public String getItemValue() {
        return itemValue == null ? "" : itemValue;
    }

    public void setItemValue(String itemValue) {
        this.itemValue = itemValue;
    }

    public String getMidText() {
        return midText == null ? "" : midText;
    }

    public void setMidText(String midText) {
        this.midText = midText;
    }

    public String getRightValue() {
        return rightValue == null ? "" : rightValue;
    }

    public void setRightValue(String rightValue) {
        this.rightValue = rightValue;
    }

    public int getRightIconId() {
        return rightIconId;
    }

    public void setRightIconId(int rightIconId) {
        this.rightIconId = rightIconId;
    }

    public int getRightTbVisible() {
        return rightTbVisible;
    }

    public void setRightTbVisible(int rightTbVisible) {
        this.rightTbVisible = rightTbVisible;
    }

    public boolean getRightTbValue() {
        return rightTbValue;
    }

    public void setRightTbValue(boolean rightTbValue) {
        this.rightTbValue = rightTbValue;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOldMode() {
        return oldMode == null ? "" : oldMode;
    }

    public void setOldMode(String oldMode) {
        this.oldMode = oldMode;
    }

}
