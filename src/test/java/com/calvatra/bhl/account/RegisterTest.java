/*
 * Tests registration started from the login screen's register link. RegisterActivity gets the
 * phone, password, image captcha and SMS code, and the agreement row is checked before
 * registering. The test then waits for the option sheet and checks the server's stored password
 * hash and the saved user id. Choosing the gesture option starts HandPwdEditActivity and closes
 * registration with RESULT_OK.
 */
package com.calvatra.bhl.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.nat.common.LoginActivity;
import com.calvatra.bhl.activity.nat.common.RegisterActivity;
import com.calvatra.bhl.activity.nat.user.HandPwdEditActivity;
import com.calvatra.bhl.util.Md5Util;
import com.calvatra.bhl.util.PrefsUtil;

import org.junit.Test;

/** Register from the login screen, then choose the gesture password on the sheet. */
public class RegisterTest extends AccountSteps {

    @Test
    public void registerThenSetUpAGesture() {
        returningUser();
        String mobile = "13900000077";
        String password = "Qaz@2580x";
        LoginActivity login = openLogin();
        click(login, R.id.login_tv_register);
        // This is the RegisterActivity instance started by the register link, built for the test
        // to use.
        RegisterActivity reg = startedActivity(RegisterActivity.class);
        type(reg, R.id.regist_et_phone, mobile);
        type(reg, R.id.regist_et_set_password, password);
        type(reg, R.id.register_image_code_et, captcha());
        requestSmsCode(reg, R.id.regist_bt_code);
        // The code is requested with operateType "authreg", while the SMS login in SmsLoginTest
        // uses "smslogin".
        assertEquals("authreg", server.lastParams("get_code").get("operateType"));
        type(reg, R.id.regist_et_input_code, server.lastSmsCode(mobile));
        click(reg, R.id.registe_ll_check);
        click(reg, R.id.regist_bt_register);
        dialogWith(R.id.dialog_text2);   // the sheet: fingerprint, gesture or skip
        // These checks run while the sheet is still open, so the account and the local user id
        // must exist before the user picks any option.
        assertEquals(Md5Util.encryptMd5(password), server.user(mobile).get("passwordMd5"));
        assertEquals(server.user(mobile).get("userId"), PrefsUtil.getString(app(), "hrinsurance_user", "user_id", ""));
        // The tap on dialog_text2 both starts the gesture editor and finishes registration.
        tapInDialog(R.id.dialog_text2);
        assertEquals(HandPwdEditActivity.class.getName(), nextStartedIntent().getComponent().getClassName());
        assertTrue(reg.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
    }
}
