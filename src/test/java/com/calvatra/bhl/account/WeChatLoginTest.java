package com.calvatra.bhl.account;

import static com.calvatra.bhl.account.AccountSteps.click;
import static com.calvatra.bhl.account.AccountSteps.text;
import static com.calvatra.bhl.account.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.widget.GridView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.nat.common.LoginActivity;
import com.calvatra.bhl.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J-B4: WeChat login of a WeChat identity that no account knows yet, then binding a phone to it. */
public class WeChatLoginTest extends AccountSteps {

    @Test
    public void newWeChatIdentityIsBoundToThePhoneLoggedInBySms() throws Exception {
        AccountSteps.returningUser();
        trustThisDevice(MOBILE);
        installWeChat();
        LoginActivity login = AccountSteps.openLogin();
        click(login, R.id.login_checkbox);
        GridView grid = login.findViewById(R.id.login_grid_others);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.common_grid_icon).performClick();

        // WeChat answers the SendAuth request as it does: it starts the app's WXEntryActivity.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = server.wxAuthCode("wx-open-1");
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = answer;
        MMessageActV2.send(app(), args);
        Intent callback;
        do {
            callback = nextStartedIntent();
        } while (!WXEntryActivity.class.getName().equals(callback.getComponent().getClassName()));
        Robolectric.buildActivity(WXEntryActivity.class, callback).setup();

        idleUntil(() -> "绑定".equals(text(login, R.id.login_bt_login)));
        assertEquals("hrwx", server.lastParams("third_login").get("thirdUserType"));
        idleUntil(() -> server.requestCount("graph_value") > 0);
        type(login, R.id.login_et_user, MOBILE);
        type(login, R.id.sms_image_code_et, server.lastCaptchaCode());
        AccountSteps.requestSmsCode(login, R.id.login_get_code);
        type(login, R.id.login_input_code, server.lastSmsCode(MOBILE));
        click(login, R.id.login_checkbox);
        click(login, R.id.login_bt_login);
        idleUntil(login::isFinishing);
        assertEquals("wx-open-1", server.user(MOBILE).get("wxOpenId"));
    }

    /** The WeChat app on the device, signed with the certificate the OpenSDK checks. */
    private static void installWeChat() throws Exception {
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature((String) cert.get(null))};
        shadowOf(app().getPackageManager()).installPackage(wx);
    }
}
