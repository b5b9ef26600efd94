/*
 * Checks that a password login from a device the server has not trusted takes a second SMS step
 * and then trusts that device. LoginActivity submits the phone and password and starts
 * LoginSecondActivity. The test builds that screen from the captured intent, closes its notice
 * dialog, enters the image captcha and SMS code, and submits. It then checks the server's records
 * and returns the second screen's result to LoginActivity, which must finish with RESULT_OK.
 */
package com.calvatra.bhl.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.nat.common.LoginActivity;
import com.calvatra.bhl.activity.nat.common.LoginSecondActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** A password login from a device the server does not know asks for an SMS code. */
public class NewDeviceLoginTest extends AccountSteps {

    @Test
    public void newDeviceIsCheckedBySmsAndThenTrusted() {
        returningUser();
        // The device id is read before logging in so the check at the end can find it in the
        // user's device list.
        String device = deviceId();
        LoginActivity login = openLogin();
        click(login, R.id.login_bt_phone);
        type(login, R.id.login_et_user, MOBILE);
        type(login, R.id.login_et_password, PASSWORD);
        click(login, R.id.login_checkbox);
        click(login, R.id.login_bt_login);
        // The second screen is built from this captured intent, and the same intent is passed back
        // to receiveResult so LoginActivity can match the reply to its request.
        Intent started = nextStartedIntent();
        LoginSecondActivity second = Robolectric.buildActivity(LoginSecondActivity.class, started).setup().get();
        // The notice dialog appears when the second screen is set up, and its middle button must
        // be pressed before the fields are used.
        Dialog notice = ShadowDialog.getLatestDialog();
        notice.findViewById(R.id.common_dialog_mid_button_text).performClick();
        type(second, R.id.sms_image_code_et, captcha());
        requestSmsCode(second, R.id.login_get_code);
        type(second, R.id.login_input_code, server.lastSmsCode(MOBILE));
        click(second, R.id.login_checkbox);
        click(second, R.id.login_bt_login);
        idleUntil(second::isFinishing);
        // "2" marks the second login step, and checkPwd shows that the password typed on the first
        // screen reached the second screen through the intent.
        assertEquals("2", server.lastParams("login_quick").get("loginNum"));
        assertEquals(PASSWORD, server.lastParams("login_quick").get("checkPwd"));
        assertEquals(1, server.requestCount("token"));
        assertTrue(server.user(MOBILE).get("devices").toString().contains(device));
        // LoginActivity finishes only after it receives the second screen's result intent here.
        shadowOf(login).receiveResult(started, Activity.RESULT_OK, shadowOf(second).getResultIntent());
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }
}
