/*
 * Tests setting the pay password for a signed-in user, with PayPwdSettingActivity opened the way
 * the bank-card list opens it. The helper enterTwiceAndConfirm types the PIN on the shared number
 * pad, once for the new field and once for the confirm field, and then taps confirm. The three
 * tests cover a normal save, a save where the expired token is refreshed and the request is sent
 * again, and a save where the refresh fails and the user is sent to LoginActivity.
 */
package com.calvatra.bhl.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.nat.common.LoginActivity;
import com.calvatra.bhl.business.activity.PayPwdSettingActivity;
import com.calvatra.bhl.util.Md5Util;
import com.calvatra.bhl.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Set the pay password from the bank-card list, and the token refresh on its request. */
public class PayPasswordTest extends AccountSteps {
    private PayPwdSettingActivity a;

    @Before
    public void openPayPasswordSetting() throws Exception {
        signedIn();
        // The "where_from" extra names the calling screen as the bank-card list.
        Intent intent = new Intent(app(), PayPwdSettingActivity.class).putExtra("where_from", "user_bank_list");
        a = Robolectric.buildActivity(PayPwdSettingActivity.class, intent).setup().get();
    }

    private void enterTwiceAndConfirm(String pin) {
        View pad = a.findViewById(R.id.pay_number_layout);
        click(a, R.id.pay_pwd_setting_new_et);
        // Tapping the field opens the pad, and the pad hides itself once the full six-digit PIN
        // has been typed.
        assertEquals(View.VISIBLE, pad.getVisibility());
        tapDigits(pad, pin);
        assertEquals(View.GONE, pad.getVisibility());
        // The same pad view is used again for the confirm field.
        click(a, R.id.pay_pwd_setting_confirm_et);
        tapDigits(pad, pin);
        click(a, R.id.pay_pwd_setting_confitm_tv);
    }

    @Test
    public void payPasswordIsSetAfterEnteringItTwice() {
        enterTwiceAndConfirm("258036");
        idleUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // A passwordType of "1" marks the request as a pay-password change.
        assertEquals("1", server.lastParams("pwd_modify").get("passwordType"));
        assertEquals(Md5Util.encryptMd5("258036"), server.user(MOBILE).get("payPasswordMd5"));
        // The local flag user_has_pay is set only after the server accepts the PIN.
        assertTrue(PrefsUtil.getBoolean(app(), "hrinsurance_user", "user_has_pay", false));
    }

    @Test
    public void expiredTokenIsRefreshedAndTheRequestSentAgain() {
        // The old token is kept so the test can show that the refresh replaced it.
        String oldToken = PrefsUtil.getString(app(), "hrinsurance_user", "user_token", "");
        server.expireTokens(MOBILE);
        enterTwiceAndConfirm("258036");
        idleUntil(a::isFinishing);
        assertEquals(1, server.requestCount("token"));
        // Two pwd_modify requests: the first is refused because the token has expired, and the
        // second is the retry after the one token refresh.
        assertEquals(2, server.requestCount("pwd_modify"));
        assertNotEquals(oldToken, PrefsUtil.getString(app(), "hrinsurance_user", "user_token", ""));
        assertEquals(Md5Util.encryptMd5("258036"), server.user(MOBILE).get("payPasswordMd5"));
    }

    @Test
    public void failedRefreshSendsTheUserToLogin() {
        server.expireSessions(MOBILE);
        enterTwiceAndConfirm("258036");
        // The login intent is read without waiting, so it must already have been started by the
        // time the confirm tap returns.
        Intent login = nextStartedIntent();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // A where_from of 8 is what LoginActivity receives here, and the default of 0 makes a
        // missing extra fail.
        assertEquals(8, login.getIntExtra("where_from", 0));
    }
}
