/*
 * Tests SMS-code login on a login screen that opens in SMS mode. The test requests a code with
 * operateType "smslogin" and first submits a wrong code. It expects the error toast, an open
 * screen and no stored token. Then the issued code logs in, ends the screen with RESULT_OK and
 * saves a token.
 */
package com.calvatra.bhl.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.nat.common.LoginActivity;
import com.calvatra.bhl.util.PrefsUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Log in with an SMS code (the login screen opens in this mode). */
public class SmsLoginTest extends AccountSteps {

    @Test
    public void wrongSmsCodeIsRefusedAndTheRightOneLogsIn() {
        returningUser();
        trustThisDevice(MOBILE);
        LoginActivity a = openLogin();
        type(a, R.id.login_et_user, MOBILE);
        type(a, R.id.sms_image_code_et, captcha());
        requestSmsCode(a, R.id.login_get_code);
        assertEquals("smslogin", server.lastParams("get_code").get("operateType"));
        click(a, R.id.login_checkbox);
        // This picks a code that always differs from the one issued: "000000", or "111111" when
        // the issued code is "000000".
        type(a, R.id.login_input_code, "000000".equals(server.lastSmsCode(MOBILE)) ? "111111" : "000000");
        click(a, R.id.login_bt_login);
        idleUntil(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertEquals("", PrefsUtil.getString(app(), "hrinsurance_user", "user_token", ""));
        type(a, R.id.login_input_code, server.lastSmsCode(MOBILE));
        click(a, R.id.login_bt_login);
        idleUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertFalse(PrefsUtil.getString(app(), "hrinsurance_user", "user_token", "").isEmpty());
    }
}
