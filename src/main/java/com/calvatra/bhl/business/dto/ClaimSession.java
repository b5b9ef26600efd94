/*
 * Process-wide state of the claim report wizard for a dependant's claim
 * (ClaimApplyAccessoryActivity, then ClaimBankInfoActivity and NewUploadImageActivity). While
 * enabled, the screens restore from it instead of from their intents: the claim context, the
 * chosen dependant, the chosen bank card with the supported banks (the bound cards are only
 * stored), and eighteen form values of the accessory screen. The screen saves and reads each
 * value through the accessor pair named in its field comment; the fields are named after what
 * they hold.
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
    /** Dependant's name: setPhone / getPhone */
    private String insuredName;
    /** Dependant's sex: setEmail / getEmail */
    private String sex;
    /** Dependant's age: setAddress / getAddress */
    private String age;
    /** Dependant's id type: setPostCode / getPostCode */
    private String idTypeLabel;
    /** Dependant's id number: setRemark / getRemark */
    private String idNo;
    /** Relation to the policy holder: setStatus / getStatus */
    private String relation;
    /** Accident start time: setNote / getNote */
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

    public String getPayeeName() {
        return provinceCode;
    }

    public void setPayeeAccount(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getPayeeAccount() {
        return cityCode;
    }

    public void setBankName(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getBankName() {
        return areaCode;
    }

    public void setBankBranch(String place) {
        this.place = place;
    }

    public String getBankBranch() {
        return place;
    }

    public void setBankProvince(String desc) {
        this.desc = desc;
    }

    public String getBankProvince() {
        return desc;
    }

    public void setBankCity(String date) {
        this.date = date;
    }

    public String getBankCity() {
        return date;
    }

    public void setAccountType(String claimType) {
        this.claimType = claimType;
    }

    public String getAccountType() {
        return claimType;
    }

    public void setAccountNo(String hospital) {
        this.hospital = hospital;
    }

    public String getAccountNo() {
        return hospital;
    }

    public void setAccountHolder(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getAccountHolder() {
        return provinceName;
    }

    public void setIdType(String cityName) {
        this.cityName = cityName;
    }

    public String getIdType() {
        return cityName;
    }

    public void setIdNo(String areaName) {
        this.areaName = areaName;
    }

    public String getIdNo() {
        return areaName;
    }

    public void setPhone(String insuredName) {
        this.insuredName = insuredName;
    }

    public String getPhone() {
        return insuredName;
    }

    public void setEmail(String sex) {
        this.sex = sex;
    }

    public String getEmail() {
        return sex;
    }

    public void setAddress(String age) {
        this.age = age;
    }

    public String getAddress() {
        return age;
    }

    public void setPostCode(String idTypeLabel) {
        this.idTypeLabel = idTypeLabel;
    }

    public String getPostCode() {
        return idTypeLabel;
    }

    public void setRemark(String idNo) {
        this.idNo = idNo;
    }

    public String getRemark() {
        return idNo;
    }

    public void setStatus(String relation) {
        this.relation = relation;
    }

    public String getStatus() {
        return relation;
    }

    public void setNote(String startTime) {
        this.startTime = startTime;
    }

    public String getNote() {
        return startTime;
    }
}
