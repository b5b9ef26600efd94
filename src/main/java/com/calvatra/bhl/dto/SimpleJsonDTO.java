/*
 * Reads the inner envelope of a server reply, whichever backend family sent it: the account keys
 * (result, resultMessage, token, refreshToken, smsId), the config/CMS keys (resultCode,
 * errorMessage, contentList) and the claim keys (code, message, data), plus the few payload keys
 * read straight from it. Every field is a String; a value sent as a JSON object or array (data,
 * contentList, customerGestureInfoDTO, ebizTaskInfoDTO) is kept as its JSON text, which callers
 * parse a second time. Getters return the raw value, so a missing key reads as null.
 */
package com.calvatra.bhl.dto;

public class SimpleJsonDTO extends BaseDTO {

    private String code;
    private String message;
    private String data;
    private String result;
    private String resultMessage;
    private String resultCode;
    private String errorMessage;
    private String token;
    private String refreshToken;
    private String smsId;
    private String contentList;
    private String customerGestureInfoDTO;
    private String ebizTaskInfoDTO;
    private String imgUrl;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getSmsId() {
        return smsId;
    }

    public void setSmsId(String smsId) {
        this.smsId = smsId;
    }

    public String getContentList() {
        return contentList;
    }

    public void setContentList(String contentList) {
        this.contentList = contentList;
    }

    public String getCustomerGestureInfoDTO() {
        return customerGestureInfoDTO;
    }

    public void setCustomerGestureInfoDTO(String customerGestureInfoDTO) {
        this.customerGestureInfoDTO = customerGestureInfoDTO;
    }

    public String getEbizTaskInfoDTO() {
        return ebizTaskInfoDTO;
    }

    public void setEbizTaskInfoDTO(String ebizTaskInfoDTO) {
        this.ebizTaskInfoDTO = ebizTaskInfoDTO;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

}
