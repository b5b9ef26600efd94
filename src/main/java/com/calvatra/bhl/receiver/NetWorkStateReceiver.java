/*
 * Registered by MainActivity for ConnectivityManager.CONNECTIVITY_ACTION. When the change leaves
 * the device without a connected network, the user is told with a toast.
 */
package com.calvatra.bhl.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.NetworkUtils;

public class NetWorkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            CommonUtils.showToast(context, "网络连接不可用，请检查网络设置");
        }
    }
}
