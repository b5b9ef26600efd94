/*
 * The user's gesture-lock record, read from the customerGestureInfoDTO text of the hand_code
 * reply: the gesture password (hashed as the app sent it to set_hand_code) and the gesture status
 * sent with it. Both getters return an empty string for null.
 */
package com.calvatra.bhl.dto;

public class CustomerGestureInfoDTO extends BaseDTO {

    private String gesturePwd;
    private String gestureStatus;

    public String getGesturePwd() {
        return gesturePwd == null ? "" : gesturePwd;
    }

    public void setGesturePwd(String gesturePwd) {
        this.gesturePwd = gesturePwd;
    }

    public String getGestureStatus() {
        return gestureStatus == null ? "" : gestureStatus;
    }

    public void setGestureStatus(String gestureStatus) {
        this.gestureStatus = gestureStatus;
    }

}
