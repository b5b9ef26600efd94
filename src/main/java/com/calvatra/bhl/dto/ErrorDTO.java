/*
 * Describes a failed call: a numeric error code (0 until set; e.g. 213 generic, 214 server
 * message, 40008 token refreshed) and a message that can be shown to the user. getErrorMessage
 * returns an empty string for null.
 */
package com.calvatra.bhl.dto;

public class ErrorDTO extends BaseDTO {

    private int errorCode;
    private String errorMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage == null ? "" : errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

}
