/*
 * Whether the gesture or fingerprint lock must be passed again before a protected page opens.
 * The state is AppConstants.statusFlagEW, which the fingerprint and gesture screens set once the
 * user has passed them and which BaseFragmentActivity clears after ten minutes in the background;
 * LockManager is the way HandPwdVerifyActivity and SafeGuardReceiver change it.
 */
package com.calvatra.bhl.util;

import com.calvatra.bhl.constants.AppConstants;

public class LockManager {

    private static LockManager instance;

    private LockManager() {
    }

    public static synchronized LockManager getInstance() {
        if (instance == null) {
            instance = new LockManager();
        }
        return instance;
    }

    /**
     * false marks the lock as passed for this session; true re-arms it.
     */
    public void setNeedVerify(boolean needVerify) {
        AppConstants.statusFlagEW = !needVerify;
    }
}
