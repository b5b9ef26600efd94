/*
 * Process-wide state of the claim report wizard for a dependant's claim
 * (ClaimApplyAccessoryActivity, then ClaimBankInfoActivity and NewUploadImageActivity). It holds
 * what ClaimDraft holds, under the same accessor pairs, in an instance of its own, plus the chosen
 * dependant and seven form values of the accessory screen. The screen saves and reads each value
 * through the accessor pair named in its field comment; the fields are named after what they hold.
 *
 * reset clears everything and disables the session; it runs when a policy is picked and when the
 * user abandons the claim. Getters return what was set, null when nothing was.
 */
package com.calvatra.bhl.business.dto;

public class ClaimSession extends ClaimDraft {

    private static volatile ClaimSession instance;

    private AccessoryInfoDTO accessoryInfo;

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
    @Override
    public void reset() {
        super.reset();
        accessoryInfo = null;
        insuredName = null;
        sex = null;
        age = null;
        idTypeLabel = null;
        idNo = null;
        relation = null;
        startTime = null;
    }

    public AccessoryInfoDTO getAccessoryInfo() {
        return accessoryInfo;
    }

    public void setAccessoryInfo(AccessoryInfoDTO accessoryInfo) {
        this.accessoryInfo = accessoryInfo;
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
