/*
 * Starts the WeChat login from LoginActivity through the WeChat OpenSDK: the app id
 * R.string.third_wx_appid is registered, WXEntryActivity.page is set to "from_login" so the
 * WeChat callback exchanges the returned code for the user's ids, and a SendAuth request with
 * scope snsapi_userinfo is sent. WXEntryActivity broadcasts the outcome to LoginActivity, so
 * nothing comes back through onActivityResult; the two result methods have nothing to forward.
 */
package com.calvatra.bhl.util.login;

import android.app.Activity;
import android.content.Intent;

import com.calvatra.bhl.R;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ThirdPartyLogin {

    private final Activity activity;
    private IWXAPI wxApi;

    public ThirdPartyLogin(Activity activity) {
        this.activity = activity;
    }

    public void startWxLogin() {
        String appId = activity.getResources().getString(R.string.third_wx_appid);
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(activity, appId, true);
            wxApi.registerApp(appId);
        }
        if (!wxApi.isWXAppInstalled()) {
            CommonUtils.showToast(activity, "请先安装微信");
            return;
        }
        WXEntryActivity.page = "from_login";
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login_" + System.currentTimeMillis();
        wxApi.sendReq(req);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
