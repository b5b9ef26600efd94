/*
 * One group of the icon catalogue (allIconInfoJSON): the group title and the icons it holds.
 * getAppParentName returns an empty string for null; the list is returned as stored, null when the
 * group has no content key.
 */
package com.calvatra.bhl.dto;

import java.util.ArrayList;

public class IconListDTO extends BaseDTO {

    private String appParentName;
    private ArrayList<IconInfoDTO> content;

    public String getAppParentName() {
        return appParentName == null ? "" : appParentName;
    }

    public void setAppParentName(String appParentName) {
        this.appParentName = appParentName;
    }

    public ArrayList<IconInfoDTO> getContent() {
        return content;
    }

    public void setContent(ArrayList<IconInfoDTO> content) {
        this.content = content;
    }

}
