/*
 * The user's VIP level as read from the level query: the level name and whether it changed since
 * the last look. getLevel returns an empty string for null.
 */
package com.calvatra.bhl.dto;

public class LevelDTO extends BaseDTO {

    private String level;
    private boolean changeFlag;

    public String getLevel() {
        return level == null ? "" : level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public boolean isChangeFlag() {
        return changeFlag;
    }

    public void setChangeFlag(boolean changeFlag) {
        this.changeFlag = changeFlag;
    }

}
