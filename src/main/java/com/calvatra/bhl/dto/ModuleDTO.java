/*
 * One module switch of the module config (home, find, insurance, my, login, tab): its id (used to
 * order modules), its name, its visibility (0 visible), the lowest app version code that supports
 * it, and what to show on an older app: a tip text, or a page code with a URL. String getters
 * return an empty string for null; the int fields are 0 until set, so an unset visibility reads as
 * visible.
 */
package com.calvatra.bhl.dto;

public class ModuleDTO extends BaseDTO {

    private int moduleId;
    private String moduleName;
    private int visible;
    private int supportMinVersion;
    private String versionTips;
    private String versionPageCode;
    private String versionUrl;

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return moduleName == null ? "" : moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public int getSupportMinVersion() {
        return supportMinVersion;
    }

    public void setSupportMinVersion(int supportMinVersion) {
        this.supportMinVersion = supportMinVersion;
    }

    public String getVersionTips() {
        return versionTips == null ? "" : versionTips;
    }

    public void setVersionTips(String versionTips) {
        this.versionTips = versionTips;
    }

    public String getVersionPageCode() {
        return versionPageCode == null ? "" : versionPageCode;
    }

    public void setVersionPageCode(String versionPageCode) {
        this.versionPageCode = versionPageCode;
    }

    public String getVersionUrl() {
        return versionUrl == null ? "" : versionUrl;
    }

    public void setVersionUrl(String versionUrl) {
        this.versionUrl = versionUrl;
    }

}
