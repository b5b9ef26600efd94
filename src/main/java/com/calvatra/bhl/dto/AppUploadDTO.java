/*
 * Carries app update details: the target and minimum version numbers, the version name and text,
 * the download URL, where the flow started, the local APK path, whether it is installed, and the
 * switch for in-app updating. The int and boolean fields are 0 and false until set, and every
 * String getter returns an empty string for null.
 */
package com.calvatra.bhl.dto;

public class AppUploadDTO extends BaseDTO {

    private String apkFilePath;
    private String whereFrom;
    /**
     * Both version numbers stay 0 when never set. A check such as currentVersion < getMinVersion()
     * is therefore false for any positive current version.
     */
    private int minVersion;
    private int version;
    private String versionName;
    private String copyWriting;
    private boolean isInstall;
    private String downUrl;
    private boolean mobileDownSuport;
    private String innerUpdateSwitch;//aPP应用市场下载（on:下载;off不下载)

    /**
     * False until set, as is isInstall, so an unset flag reads the same as an explicit false.
     */
    public boolean isMobileDownSuport() {
        return mobileDownSuport;
    }

    public void setMobileDownSuport(boolean mobileDownSuport) {
        this.mobileDownSuport = mobileDownSuport;
    }

    public String getApkFilePath() {
        return apkFilePath == null ? "" : apkFilePath;
    }

    public void setApkFilePath(String apkFilePath) {
        this.apkFilePath = apkFilePath;
    }

    public String getWhereFrom() {
        return whereFrom == null ? "" : whereFrom;
    }

    public void setWhereFrom(String whereFrom) {
        this.whereFrom = whereFrom;
    }

    public int getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getVersionName() {
        return versionName == null ? "" : versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getCopyWriting() {
        return copyWriting == null ? "" : copyWriting;
    }

    public void setCopyWriting(String copyWriting) {
        this.copyWriting = copyWriting;
    }

    public boolean isInstall() {
        return isInstall;
    }

    public void setIsInstall(boolean isInstall) {
        this.isInstall = isInstall;
    }

    public String getDownUrl() {
        return downUrl == null ? "" : downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    /**
     * An unset value reads as an empty string, so a check such as
     * "on".equals(getInnerUpdateSwitch()) is false both for "off" and for a missing value.
     */
    public String getInnerUpdateSwitch() {
        return innerUpdateSwitch == null ? "" : innerUpdateSwitch;
    }

    public void setInnerUpdateSwitch(String innerUpdateSwitch) {
        this.innerUpdateSwitch = innerUpdateSwitch;
    }

}
