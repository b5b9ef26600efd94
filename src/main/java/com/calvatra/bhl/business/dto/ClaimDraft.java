/*
 * Process-wide draft of the claim report wizard for a policy holder's own claim
 * (ClaimApplyActivity, then ClaimBankInfoActivity and NewUploadImageActivity). While enabled, the
 * screens restore their state from it instead of from their intents: the claim context, the
 * chosen bank card with the supported banks and bound cards, and eleven form values that
 * ClaimApplyActivity saves and reads back under the same accessor names (province, city and
 * district codes, place, description, date, claim type, hospital, province, city and district
 * names). reset clears everything and disables the draft; it runs when a policy is picked and
 * after a claim is submitted. Getters return what was set, null when nothing was.
 */
package com.calvatra.bhl.business.dto;

import com.calvatra.bhl.dto.BankCardDTO;
import com.calvatra.bhl.dto.BankSupportDTO;

import java.util.List;

public class ClaimDraft {

    private static ClaimDraft instance;

    private boolean enabled;
    private ClaimCont claimContext;
    private BankCardDTO bankCard;
    private List<BankSupportDTO> bankSupports;
    private List<BankCardDTO> bankCards;

    /** Province code */
    private String payeeName;
    /** City code */
    private String payeeAccount;
    /** District code */
    private String bankName;
    /** Accident place */
    private String bankBranch;
    /** Accident description */
    private String bankProvince;
    /** Accident date */
    private String bankCity;
    /** Claim type */
    private String accountType;
    /** Hospital */
    private String accountNo;
    /** Province name */
    private String accountHolder;
    /** City name */
    private String idType;
    /** District name */
    private String idNo;

    public static ClaimDraft getInstance() {
        if (instance == null) {
            synchronized (ClaimDraft.class) {
                if (instance == null) {
                    instance = new ClaimDraft();
                }
            }
        }
        return instance;
    }

    private ClaimDraft() {
    }

    /**
     * Clears every saved value and disables the draft, so the next wizard starts from its intent.
     */
    public void reset() {
        enabled = false;
        claimContext = null;
        bankCard = null;
        bankSupports = null;
        bankCards = null;
        payeeName = null;
        payeeAccount = null;
        bankName = null;
        bankBranch = null;
        bankProvince = null;
        bankCity = null;
        accountType = null;
        accountNo = null;
        accountHolder = null;
        idType = null;
        idNo = null;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public ClaimCont getClaimContext() {
        return claimContext;
    }

    public void setClaimContext(ClaimCont claimContext) {
        this.claimContext = claimContext;
    }

    public BankCardDTO getBankCard() {
        return bankCard;
    }

    public void setBankCard(BankCardDTO bankCard) {
        this.bankCard = bankCard;
    }

    public List<BankSupportDTO> getBankSupports() {
        return bankSupports;
    }

    public void setBankSupports(List<BankSupportDTO> bankSupports) {
        this.bankSupports = bankSupports;
    }

    public List<BankCardDTO> getBankCards() {
        return bankCards;
    }

    public void setBankCards(List<BankCardDTO> bankCards) {
        this.bankCards = bankCards;
    }

    public String getPayeeName() {
        return payeeName;
    }

    public void setPayeeName(String payeeName) {
        this.payeeName = payeeName;
    }

    public String getPayeeAccount() {
        return payeeAccount;
    }

    public void setPayeeAccount(String payeeAccount) {
        this.payeeAccount = payeeAccount;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankBranch() {
        return bankBranch;
    }

    public void setBankBranch(String bankBranch) {
        this.bankBranch = bankBranch;
    }

    public String getBankProvince() {
        return bankProvince;
    }

    public void setBankProvince(String bankProvince) {
        this.bankProvince = bankProvince;
    }

    public String getBankCity() {
        return bankCity;
    }

    public void setBankCity(String bankCity) {
        this.bankCity = bankCity;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getAccountHolder() {
        return accountHolder;
    }

    public void setAccountHolder(String accountHolder) {
        this.accountHolder = accountHolder;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

}
