/*
 * One bound bank card or passbook, as listed under customerBindcardList: id, full, masked and tail
 * card number, book type ("01" bank card, otherwise passbook), bank code and name, holder,
 * province and city codes and labels, validity ("0" valid) and the default flag ("2" default). The
 * claim account screen adds what it remembers about the payee place on the client: the typed place
 * text, province and city names, the parent city code, the address level and the chosen list
 * position. String getters return an empty string for null; the int fields stay 0 until set.
 */
package com.calvatra.bhl.dto;

public class BankCardDTO extends BaseDTO {

    private String id;
    private String cardBookCode;
    private String cardBookCodeStar;
    private String cardBookCodeSub;
    private String cardBookType;
    private String bankCode;
    private String bankName;
    private String cardHolder;
    private String provinceCode;
    private String provinceLabel;
    private String cityCode;
    private String cityLabel;
    private String isValid;
    private String flag;
    /**
     * Place text typed on the claim account screen; set on the client only.
     */
    private String inputPlace;
    private String provinceName;
    private String cityName;
    private String cityParent;
    private int addressLevel;
    private int choosePosition;

    public String getId() {
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCardBookCode() {
        return cardBookCode == null ? "" : cardBookCode;
    }

    public void setCardBookCode(String cardBookCode) {
        this.cardBookCode = cardBookCode;
    }

    public String getCardBookCodeStar() {
        return cardBookCodeStar == null ? "" : cardBookCodeStar;
    }

    public void setCardBookCodeStar(String cardBookCodeStar) {
        this.cardBookCodeStar = cardBookCodeStar;
    }

    public String getCardBookCodeSub() {
        return cardBookCodeSub == null ? "" : cardBookCodeSub;
    }

    public void setCardBookCodeSub(String cardBookCodeSub) {
        this.cardBookCodeSub = cardBookCodeSub;
    }

    public String getCardBookType() {
        return cardBookType == null ? "" : cardBookType;
    }

    public void setCardBookType(String cardBookType) {
        this.cardBookType = cardBookType;
    }

    public String getBankCode() {
        return bankCode == null ? "" : bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankName() {
        return bankName == null ? "" : bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardHolder() {
        return cardHolder == null ? "" : cardHolder;
    }

    public void setCardHolder(String cardHolder) {
        this.cardHolder = cardHolder;
    }

    public String getProvinceCode() {
        return provinceCode == null ? "" : provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getProvinceLabel() {
        return provinceLabel == null ? "" : provinceLabel;
    }

    public void setProvinceLabel(String provinceLabel) {
        this.provinceLabel = provinceLabel;
    }

    public String getCityCode() {
        return cityCode == null ? "" : cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityLabel() {
        return cityLabel == null ? "" : cityLabel;
    }

    public void setCityLabel(String cityLabel) {
        this.cityLabel = cityLabel;
    }

    public String getIsValid() {
        return isValid == null ? "" : isValid;
    }

    public void setIsValid(String isValid) {
        this.isValid = isValid;
    }

    public String getFlag() {
        return flag == null ? "" : flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getInputPlace() {
        return inputPlace == null ? "" : inputPlace;
    }

    public void setInputPlace(String inputPlace) {
        this.inputPlace = inputPlace;
    }

    public String getProvinceName() {
        return provinceName == null ? "" : provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName == null ? "" : cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityParent() {
        return cityParent == null ? "" : cityParent;
    }

    public void setCityParent(String cityParent) {
        this.cityParent = cityParent;
    }

    public int getAddressLevel() {
        return addressLevel;
    }

    public void setAddressLevel(int addressLevel) {
        this.addressLevel = addressLevel;
    }

    public int getChoosePosition() {
        return choosePosition;
    }

    public void setChoosePosition(int choosePosition) {
        this.choosePosition = choosePosition;
    }

}
