/*
 * Wraps a PermissionTipsWindow built from a context, optionally with a title and message, and
 * shows it at the top of an Activity's window or dismisses it.
 */
package com.calvatra.bhl.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;

import com.calvatra.bhl.widget.dialog.PermissionTipsWindow;

/**
 * Permission Tips
 *
 */
public class PermissionTipsHelper {

    private Context context;
    private PermissionTipsWindow tipsWindow;

    public PermissionTipsHelper(Context context) {
        this.context = context;
        tipsWindow = new PermissionTipsWindow(context);
    }

    public PermissionTipsHelper(Context context, String title, String message) {
        this.context = context;
        tipsWindow = new PermissionTipsWindow(context, title, message);
    }

    public void show() {
        // Only an Activity has a decor view to anchor the window, so for any other context show
        // does nothing; the window is placed with gravity TOP at x offset 100 and y offset 0.
        if (context instanceof Activity) {
            tipsWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.TOP, 100, 0);
        }
    }

    public void dismiss() {
        if (tipsWindow != null) {
            tipsWindow.dismiss();
        }
    }
}
