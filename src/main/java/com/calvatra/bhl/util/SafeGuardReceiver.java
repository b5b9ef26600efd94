/*
 * Registered by every BaseFragmentActivity for ACTION_SCREEN_OFF and ACTION_CLOSE_SYSTEM_DIALOGS.
 * When the screen goes off, or the user leaves through the home key, the recent-apps key or the
 * lock, the gesture/fingerprint lock is re-armed through LockManager, so the next protected page
 * asks for the gesture or fingerprint again.
 */
package com.calvatra.bhl.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SafeGuardReceiver extends BroadcastReceiver {

    /** The extra in which the system names why it closes the system dialogs. */
    private static final String EXTRA_REASON = "reason";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            LockManager.getInstance().setNeedVerify(true);
        } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            String reason = intent.getStringExtra(EXTRA_REASON);
            if ("homekey".equals(reason) || "recentapps".equals(reason) || "lock".equals(reason)) {
                LockManager.getInstance().setNeedVerify(true);
            }
        }
    }
}
