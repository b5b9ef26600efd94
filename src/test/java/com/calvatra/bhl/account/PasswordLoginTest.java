/*
 * Tests phone-and-password login. Before each test, LoginActivity is switched to password mode
 * with MOBILE typed and the agreement box checked, and the device is trusted. The helper submit
 * types a password, clears earlier toasts and taps login. One test checks that a correct password
 * ends the screen and stores the session. The other shows that the image captcha appears only
 * after the third wrong password, and that the captcha is then sent along with the correct
 * password.
 */
package com.calvatra.bhl.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.nat.common.LoginActivity;
import com.calvatra.bhl.util.Md5Util;
import com.calvatra.bhl.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Log in with phone and password. */
public class PasswordLoginTest extends AccountSteps {
    /**
     * JUnit builds a new instance for each test, so this field holds a fresh screen from
     * openPasswordLogin every time.
     */
    private LoginActivity a;

    @Before
    public void openPasswordLogin() {
        returningUser();
        // Trusting the device keeps the login on this screen instead of the SMS step in
        // NewDeviceLoginTest.
        trustThisDevice(MOBILE);
        a = openLogin();
        click(a, R.id.login_bt_phone);
        type(a, R.id.login_et_user, MOBILE);
        click(a, R.id.login_checkbox);
    }

    private void submit(String password) {
        type(a, R.id.login_et_password, password);
        // Every wrong attempt shows the same toast text, so without this reset the wait on the
        // second attempt would pass on the first attempt's toast.
        ShadowToast.reset();
        click(a, R.id.login_bt_login);
    }

    @Test
    public void passwordLoginStoresTheSession() {
        submit(PASSWORD);
        idleUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The default of 0 makes a missing login_result extra fail the check against 10.
        assertEquals(10, shadowOf(a).getResultIntent().getIntExtra("login_result", 0));
        // The server gets the MD5 hash of the password, not the password itself.
        assertEquals(Md5Util.encryptMd5(PASSWORD), server.lastParams("login").get("password"));
        assertFalse(PrefsUtil.getString(app(), "hrinsurance_user", "user_token", "").isEmpty());
        assertEquals(MOBILE, PrefsUtil.getString(app(), "no_delete_config", "prev_login_mobile", ""));
    }

    @Test
    public void wrongPasswordIsRefusedAndThenTheImageCaptchaIsAsked() {
        // After two refusals the captcha row is still GONE, and the third wrong password makes it
        // VISIBLE.
        for (int i = 0; i < 2; i++) {
            submit("Wrong999");
            idleUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        }
        assertEquals(View.GONE, a.findViewById(R.id.login_ll_image_code).getVisibility());
        submit("Wrong999");
        // Both conditions are awaited because the issued captcha code is typed at the next step.
        idleUntil(() -> a.findViewById(R.id.login_ll_image_code).getVisibility() == View.VISIBLE && server.lastCaptchaCode() != null);
        assertFalse(a.isFinishing());
        assertEquals("", PrefsUtil.getString(app(), "hrinsurance_user", "user_token", ""));
        type(a, R.id.login_image_code_et, server.lastCaptchaCode());
        submit(PASSWORD);
        idleUntil(a::isFinishing);
        // The request that carries the captcha includes a graphCode parameter.
        assertTrue(server.lastParams("login").containsKey("graphCode"));
    }
}
