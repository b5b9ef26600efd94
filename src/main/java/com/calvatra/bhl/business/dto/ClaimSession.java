/*
 * Process-wide state of the claim report wizard for a dependant's claim
 * (ClaimApplyAccessoryActivity, then ClaimBankInfoActivity and NewUploadImageActivity). While
 * enabled, the screens restore from it instead of from their intents: the claim context, the
 * chosen dependant, the chosen bank card with the supported banks (the bound cards are only
 * stored), and eighteen form values of the accessory screen.
 *
 * Each form value has its own setter and getter, and the two are not named alike: the screen
 * saves the province code with setPayeeName and reads it back with getBankName, the city code
 * with setPayeeAccount and getBankBranch, and so on down to the start time (setNote,
 * getStartTime). Every setter and getter below is the one pair the screen uses for that value,
 * so a saved form comes back into the same views. The fields are named after what they hold.
 *
 * reset clears everything and disables the session; it runs when a policy is picked and when the
 * user abandons the claim. Getters return what was set, null when nothing was.
 */
package com.calvatra.bhl.business.dto;

import com.calvatra.bhl.dto.BankCardDTO;
import com.calvatra.bhl.dto.BankSupportDTO;

import java.util.List;

public class ClaimSession {

    private static ClaimSession instance;

    private boolean enabled;
    private ClaimCont claimContext;
    private AccessoryInfoDTO accessoryInfo;
    private BankCardDTO bankCard;
    private List<BankSupportDTO> bankSupports;
    private List<BankCardDTO> bankCards;

    /** Province code: setPayeeName / getBankName */
    private String provinceCode;
    /** City code: setPayeeAccount / getBankBranch */
    private String cityCode;
    /** District code: setBankName / getBankProvince */
    private String areaCode;
    /** Accident place: setBankBranch / getBankCity */
    private String place;
    /** Accident description: setBankProvince / getAccountType */
    private String desc;
    /** Accident date: setBankCity / getAccountNo */
    private String date;
    /** Claim type: setAccountType / getAccountHolder */
    private String claimType;
    /** Hospital: setAccountNo / getIdType */
    private String hospital;
    /** Province name: setAccountHolder / getIdNo */
    private String provinceName;
    /** City name: setIdType / getPhone */
    private String cityName;
    /** District name: setIdNo / getEmail */
    private String areaName;
    /** Dependant's name: setPhone / getAddress */
    private String insuredName;
    /** Dependant's sex: setEmail / getPostCode */
    private String sex;
    /** Dependant's age: setAddress / getRemark */
    private String age;
    /** Dependant's id type: setPostCode / getStatus */
    private String idTypeLabel;
    /** Dependant's id number: setRemark / getNote */
    private String idNo;
    /** Relation to the policy holder: setStatus / getRelationLabel */
    private String relation;
    /** Accident start time: setNote / getStartTime */
    private String startTime;

    public static ClaimSession getInstance() {
        if (instance == null) {
            synchronized (ClaimSession.class) {
                if (instance == null) {
                    instance = new ClaimSession();
                }
            }
        }
        return instance;
    }

    private ClaimSession() {
    }

    /**
     * Clears every saved value and disables the session, so the next wizard starts from its
     * intent.
     */
    public void reset() {
        enabled = false;
        claimContext = null;
        accessoryInfo = null;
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
        insuredName = null;
        sex = null;
        age = null;
        idTypeLabel = null;
        idNo = null;
        relation = null;
        startTime = null;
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

    public AccessoryInfoDTO getAccessoryInfo() {
        return accessoryInfo;
    }

    public void setAccessoryInfo(AccessoryInfoDTO accessoryInfo) {
        this.accessoryInfo = accessoryInfo;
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

    public void setBankCards(List<BankCardDTO> bankCards) {
        this.bankCards = bankCards;
    }

    public void setPayeeName(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getBankName() {
        return provinceCode;
    }

    public void setPayeeAccount(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getBankBranch() {
        return cityCode;
    }

    public void setBankName(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getBankProvince() {
        return areaCode;
    }

    public void setBankBranch(String place) {
        this.place = place;
    }

    public String getBankCity() {
        return place;
    }

    public void setBankProvince(String desc) {
        this.desc = desc;
    }

    public String getAccountType() {
        return desc;
    }

    public void setBankCity(String date) {
        this.date = date;
    }

    public String getAccountNo() {
        return date;
    }

    public void setAccountType(String claimType) {
        this.claimType = claimType;
    }

    public String getAccountHolder() {
        return claimType;
    }

    public void setAccountNo(String hospital) {
        this.hospital = hospital;
    }

    public String getIdType() {
        return hospital;
    }

    public void setAccountHolder(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getIdNo() {
        return provinceName;
    }

    public void setIdType(String cityName) {
        this.cityName = cityName;
    }

    public String getPhone() {
        return cityName;
    }

    public void setIdNo(String areaName) {
        this.areaName = areaName;
    }

    public String getEmail() {
        return areaName;
    }

    public void setPhone(String insuredName) {
        this.insuredName = insuredName;
    }

    public String getAddress() {
        return insuredName;
    }

    public void setEmail(String sex) {
        this.sex = sex;
    }

    public String getPostCode() {
        return sex;
    }

    public void setAddress(String age) {
        this.age = age;
    }

    public String getRemark() {
        return age;
    }

    public void setPostCode(String idTypeLabel) {
        this.idTypeLabel = idTypeLabel;
    }

    public String getStatus() {
        return idTypeLabel;
    }

    public void setRemark(String idNo) {
        this.idNo = idNo;
    }

    public String getNote() {
        return idNo;
    }

    public void setStatus(String relation) {
        this.relation = relation;
    }

    public String getRelationLabel() {
        return relation;
    }

    public void setNote(String startTime) {
        this.startTime = startTime;
    }

    public String getStartTime() {
        return startTime;
    }

}
