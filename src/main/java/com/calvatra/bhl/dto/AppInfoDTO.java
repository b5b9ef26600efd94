/*
 * Describes one installed app as read from the PackageManager: its label, launcher icon, package
 * name and version code and name. It is built on the device, never parsed from JSON. getAppName
 * and getPackageName return an empty string for null. The icon is transient, so it is dropped if
 * the object is serialized.
 */
package com.calvatra.bhl.dto;

import android.graphics.drawable.Drawable;

public class AppInfoDTO extends BaseDTO {

    private String appName;
    private transient Drawable appIcon;
    private String packageName;
    private int versionCode;
    private String versionName;

    public String getAppName() {
        return appName == null ? "" : appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public String getPackageName() {
        return packageName == null ? "" : packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

}
