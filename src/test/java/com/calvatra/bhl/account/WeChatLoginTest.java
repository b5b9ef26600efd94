package com.calvatra.bhl.account;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.nat.common.LoginActivity;
import com.calvatra.bhl.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;

/** J-B4: WeChat login of a WeChat identity that no account knows yet, then binding a phone to it. */
public class WeChatLoginTest extends AccountSteps {

    @Test
    public void newWeChatIdentityIsBoundToThePhoneLoggedInBySms() throws Exception {
        returningUser();
        trustThisDevice(MOBILE);
        installWeChat();
        LoginActivity login = openLogin();
        click(login, R.id.login_checkbox);
        GridView grid = login.findViewById(R.id.login_grid_others);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.common_grid_icon).performClick();

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = server.wxAuthCode("wx-open-1");
        weChatAnswers(resp, WXEntryActivity.class);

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
    }
}
