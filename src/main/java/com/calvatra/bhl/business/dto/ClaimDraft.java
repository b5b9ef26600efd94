/*
 * Process-wide draft of the claim report wizard for a policy holder's own claim
 * (ClaimApplyActivity, then ClaimBankInfoActivity and NewUploadImageActivity). While enabled, the
 * screens restore their state from it instead of from their intents: the claim context, the
 * chosen bank card with the supported banks and bound cards, and eleven form values of
 * ClaimApplyActivity (province, city and district codes, place, description, date, claim type,
 * hospital, province, city and district names). The screen saves and reads each value through
 * the accessor pair named in its field comment; the fields are named after what they hold.
 * reset clears everything and disables the draft; it runs when a policy is picked and when the
 * user abandons the claim. Getters return what was set, null when nothing was. ClaimSession, the
 * dependant's wizard, keeps the same values in a second instance and adds its own.
 */
package com.calvatra.bhl.business.dto;

import com.calvatra.bhl.dto.BankCardDTO;
import com.calvatra.bhl.dto.BankSupportDTO;

import java.util.List;

public class ClaimDraft {

    private static volatile ClaimDraft instance;

    private boolean enabled;
    private ClaimCont claimContext;
    private BankCardDTO bankCard;
    private List<BankSupportDTO> bankSupports;
    private List<BankCardDTO> bankCards;

    /** Province code: setPayeeName / getPayeeName */
    private String provinceCode;
    /** City code: setPayeeAccount / getPayeeAccount */
    private String cityCode;
    /** District code: setBankName / getBankName */
    private String areaCode;
    /** Accident place: setBankBranch / getBankBranch */
    private String place;
    /** Accident description: setBankProvince / getBankProvince */
    private String desc;
    /** Accident date: setBankCity / getBankCity */
    private String date;
    /** Claim type: setAccountType / getAccountType */
    private String claimType;
    /** Hospital: setAccountNo / getAccountNo */
    private String hospital;
    /** Province name: setAccountHolder / getAccountHolder */
    private String provinceName;
    /** City name: setIdType / getIdType */
    private String cityName;
    /** District name: setIdNo / getIdNo */
    private String areaName;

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

    ClaimDraft() {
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
        provinceCode = null;
        cityCode = null;
        areaCode = null;
        place = null;
        desc = null;
        date = null;
        claimType = null;
        hospital = null;
        provinceName = null;
        cityName = null;
        areaName = null;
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
        return provinceCode;
    }

    public void setPayeeName(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getPayeeAccount() {
        return cityCode;
    }

    public void setPayeeAccount(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getBankName() {
        return areaCode;
    }

    public void setBankName(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getBankBranch() {
        return place;
    }

    public void setBankBranch(String place) {
        this.place = place;
    }

    public String getBankProvince() {
        return desc;
    }

    public void setBankProvince(String desc) {
        this.desc = desc;
    }

    public String getBankCity() {
        return date;
    }

    public void setBankCity(String date) {
        this.date = date;
    }

    public String getAccountType() {
        return claimType;
    }

    public void setAccountType(String claimType) {
        this.claimType = claimType;
    }

    public String getAccountNo() {
        return hospital;
    }

    public void setAccountNo(String hospital) {
        this.hospital = hospital;
    }

    public String getAccountHolder() {
        return provinceName;
    }

    public void setAccountHolder(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getIdType() {
        return cityName;
    }

    public void setIdType(String cityName) {
        this.cityName = cityName;
    }

    public String getIdNo() {
        return areaName;
    }

    public void setIdNo(String areaName) {
        this.areaName = areaName;
    }

}
