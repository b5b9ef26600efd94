/*
 * Screen and device descriptions: the status bar height, and the screen size, phone model and
 * equipment strings that UserInfoHelper.buildLocationInfo joins into its record.
 */
package com.calvatra.bhl.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

public class ScreenUtils {

    /**
     * The system status bar height in pixels, from the framework's status_bar_height dimension;
     * 0 when the platform does not define it.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * The screen size in pixels as "width*height", e.g. "1080*2340".
     */
    public static String getScreenCode() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    /**
     * The phone's model name, e.g. "Pixel 3".
     */
    public static String getPhoneNum() {
        return Build.MODEL;
    }

    /**
     * Maker, model and Android release, e.g. "Google Pixel 3 Android 9".
     */
    public static String getEquipment(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }
}
