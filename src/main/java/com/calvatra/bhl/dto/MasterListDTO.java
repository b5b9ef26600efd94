/*
 * One expert of the expert list (contentList of master_content_list). Its details sit in a nested
 * masterConfig object: id, name, profile text and avatar URL. getMasterConfig returns the nested
 * object as parsed, null when the entry has none; its String getters return an empty string for
 * null. The text-size mode is set on the client.
 */
package com.calvatra.bhl.dto;

public class MasterListDTO extends BaseDTO {

    private MasterConfig masterConfig;
    private String oldMode;

    public MasterConfig getMasterConfig() {
        return masterConfig;
    }

    public void setMasterConfig(MasterConfig masterConfig) {
        this.masterConfig = masterConfig;
    }

    public String getOldMode() {
        return oldMode == null ? "" : oldMode;
    }

    public void setOldMode(String oldMode) {
        this.oldMode = oldMode;
    }

    public static class MasterConfig extends BaseDTO {

        private String masterId;
        private String masterName;
        private String masterProfile;
        private String masterIconUrl;

        public String getMasterId() {
            return masterId == null ? "" : masterId;
        }

        public void setMasterId(String masterId) {
            this.masterId = masterId;
        }

        public String getMasterName() {
            return masterName == null ? "" : masterName;
        }

        public void setMasterName(String masterName) {
            this.masterName = masterName;
        }

        public String getMasterProfile() {
            return masterProfile == null ? "" : masterProfile;
        }

        public void setMasterProfile(String masterProfile) {
            this.masterProfile = masterProfile;
        }

        public String getMasterIconUrl() {
            return masterIconUrl == null ? "" : masterIconUrl;
        }

        public void setMasterIconUrl(String masterIconUrl) {
            this.masterIconUrl = masterIconUrl;
        }
    }

}
