/*
 * Forwards the outcome of a FingerprintManagerCompat authentication to the Handler of
 * FingerPwdVerifyActivity: MSG_VERIFY_SUCCESS when a finger matched, MSG_VERIFY_FAIL for a finger
 * that did not, MSG_ERROR with the error code in arg1 (lockout, timeout, cancel ...) and MSG_HELP
 * with the help code in arg1.
 */
package com.calvatra.bhl.util.fingerprint;

import android.os.Handler;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;

import com.calvatra.bhl.activity.nat.user.FingerPwdVerifyActivity;

public class FingerprintCallback extends FingerprintManagerCompat.AuthenticationCallback {

    private final Handler handler;

    public FingerprintCallback(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        handler.obtainMessage(FingerPwdVerifyActivity.MSG_VERIFY_SUCCESS).sendToTarget();
    }

    @Override
    public void onAuthenticationFailed() {
        handler.obtainMessage(FingerPwdVerifyActivity.MSG_VERIFY_FAIL).sendToTarget();
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        handler.obtainMessage(FingerPwdVerifyActivity.MSG_ERROR, errMsgId, 0).sendToTarget();
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        handler.obtainMessage(FingerPwdVerifyActivity.MSG_HELP, helpMsgId, 0).sendToTarget();
    }
}
