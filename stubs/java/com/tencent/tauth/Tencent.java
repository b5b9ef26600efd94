/*
 * Stand-in for the QQ open SDK entry class (com.tencent.tauth.Tencent). No QQ client runs here, so
 * a share request is never handed on: shareToQQ and shareToQzone report to the listener through
 * onError that QQ is not installed, and onActivityResultData finds no QQ request to finish.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

    /** Error code reported when no QQ client can take the request. */
    private static final int ERROR_QQ_NOT_INSTALLED = -1;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        reportNotInstalled("shareToQQ", listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        reportNotInstalled("shareToQzone", listener);
    }

    /**
     * Finishes a QQ request from an activity result. This stand-in never starts one, so there is
     * nothing to finish: the listener is not called and false is returned.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private void reportNotInstalled(String action, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed",
                    action + " (appId " + appId + ") needs the QQ client, which is not present on this device"));
        }
    }
}
