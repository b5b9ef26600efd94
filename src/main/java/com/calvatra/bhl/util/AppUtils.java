/*
 * App-level state and display helpers: whether this app's process is in the foreground, and the
 * masked forms of a phone number and an ID number shown on screen.
 */
package com.calvatra.bhl.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppUtils {

    /**
     * True when the process named after this package is reported with foreground importance,
     * i.e. one of its activities is visible to the user.
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (packageName.equals(process.processName)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * "13812345678" becomes "138****5678"; text shorter than eight characters is returned as is.
     */
    public static String maskPhone(String phone) {
        if (phone == null || phone.length() < 8) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /**
     * Keeps the first and the last character and stars the rest, so an 18-character number shows
     * as "1****************X"; text of two characters or fewer is returned as is.
     */
    public static String maskIdCard(String idCard) {
        if (idCard == null || idCard.length() <= 2) {
            return idCard;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(idCard.charAt(0));
        for (int i = 1; i < idCard.length() - 1; i++) {
            sb.append('*');
        }
        sb.append(idCard.charAt(idCard.length() - 1));
        return sb.toString();
    }
}
