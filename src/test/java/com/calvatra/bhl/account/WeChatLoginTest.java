package com.calvatra.bhl.account;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.Settings;
import android.widget.GridView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.nat.common.LoginActivity;
import com.calvatra.bhl.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** WeChat login of a WeChat identity that no account knows yet, binding a phone to it, another phone's refused login, and its next login on that phone. */
public class WeChatLoginTest extends AccountSteps {

    @Test
    public void newWeChatIdentityIsBoundToThePhoneLoggedInBySms() throws Exception {
        returningUser();
        trustThisDevice(MOBILE);
        installWeChat();
        LoginActivity login = openLogin();
        weChatLogin(login, "wx-open-1");

        idleUntil(() -> "绑定".equals(text(login, R.id.login_bt_login)));
        assertEquals("hrwx", server.lastParams("third_login").get("thirdUserType"));
        type(login, R.id.login_et_user, MOBILE);
        type(login, R.id.sms_image_code_et, captcha());
        requestSmsCode(login, R.id.login_get_code);
        type(login, R.id.login_input_code, server.lastSmsCode(MOBILE));
        click(login, R.id.login_checkbox);
        click(login, R.id.login_bt_login);
        idleUntil(login::isFinishing);
        assertEquals("wx-open-1", server.user(MOBILE).get("wxOpenId"));

        // Another phone's WeChat login of this identity is refused while this phone is signed in.
        String thisPhone = deviceId();
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "phone-b");
        weChatLogin(openLogin(), "wx-open-1");
        idleUntil(() -> "此账号已在其他设备登录".equals(ShadowToast.getTextOfLatestToast()));
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, thisPhone);

        // The app's data cleared without logging out: the next WeChat login signs in on this phone.
        app().getSharedPreferences("hrinsurance_user", Context.MODE_PRIVATE).edit().clear().commit();
        LoginActivity again = openLogin();
        weChatLogin(again, "wx-open-1");
        idleUntil(again::isFinishing);
    }

    /** Taps the WeChat tile (after the agreement box); WeChat answers with a code for this identity. */
    private static void weChatLogin(LoginActivity login, String openId) {
        click(login, R.id.login_checkbox);
        GridView grid = login.findViewById(R.id.login_grid_others);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.common_grid_icon).performClick();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = server.wxAuthCode(openId);
        weChatAnswers(resp, WXEntryActivity.class);
    }
}
