/*
 * Stand-in for the factory of the old Sina Weibo share SDK (com.sina.weibo.sdk.api.share.WeiboShareSDK).
 * No Weibo client runs here, so the API it returns reports the client as missing: it registers
 * nothing, supports no share request, sends nothing and receives no response.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new NoClientShareAPI();
    }

    /** The share API of a device without a Weibo client. */
    private static final class NoClientShareAPI implements IWeiboShareAPI {
        @Override
        public boolean registerApp() {
            // Registration goes to the Weibo client, which is absent.
            return false;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
            // Only the Weibo client sends responses; none can be in this intent.
            return false;
        }

        @Override
        public boolean isWeiboAppSupportAPI() {
            return false;
        }

        @Override
        public boolean sendRequest(Activity activity, BaseRequest request) {
            return false;
        }
    }
}
