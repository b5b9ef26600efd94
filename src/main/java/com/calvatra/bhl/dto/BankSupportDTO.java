/*
 * One bank that card binding supports, as listed under bankInfoList: the bank code, which cards
 * are matched against through their bankCode, and the bank name. Both getters return an empty
 * string for null.
 */
package com.calvatra.bhl.dto;

public class BankSupportDTO extends BaseDTO {

    private String bank;
    private String bankName;

    public String getBank() {
        return bank == null ? "" : bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getBankName() {
        return bankName == null ? "" : bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

}
