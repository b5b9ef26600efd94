/*
 * Reads the UMENG_CHANNEL value from this app's manifest meta-data when constructed, keeping the
 * default "bohai" only when the package lookup throws NameNotFoundException.
 */
package com.calvatra.bhl.util.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelReader {
    private String channel = "bohai";
    private Context context;

    public ChannelReader(Context context) {
        this.context = context;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing key makes Bundle.getString return null, which then replaces the default.
            channel = applicationInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
