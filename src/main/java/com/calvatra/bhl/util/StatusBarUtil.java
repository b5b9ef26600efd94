/*
 * Chooses dark or light status bar icons for an activity's window (API 23 and up; older systems
 * keep their default). The three public names are the same switch under the names the
 * fragments use; darkText true asks for dark icons on a light bar, false for light icons.
 */
package com.calvatra.bhl.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class StatusBarUtil {

    public static void setStatusBarDarkText(boolean darkText, Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (darkText) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    public static void setLightStatusBar(boolean darkText, Activity activity) {
        setStatusBarDarkText(darkText, activity);
    }

    public static void setStatusBarMode(boolean darkText, Activity activity) {
        setStatusBarDarkText(darkText, activity);
    }
}
