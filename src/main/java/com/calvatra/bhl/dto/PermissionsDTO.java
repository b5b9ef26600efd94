/*
 * One entry of the permission explanation dialog, built in code: the permission name, the text
 * that says why it is needed, and the drawable resource of its icon.
 */
package com.calvatra.bhl.dto;

public class PermissionsDTO extends BaseDTO {

    private String name;
    private String content;
    private int resourceId;

    public PermissionsDTO(String name, String content, int resourceId) {
        this.name = name;
        this.content = content;
        this.resourceId = resourceId;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public int getResourceId() {
        return resourceId;
    }

}
