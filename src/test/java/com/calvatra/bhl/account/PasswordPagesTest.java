/*
 * Tests three links from LoginActivity in password mode that each open a PrimaryWebActivity page.
 * The helper openedPage takes the next started intent, checks that it targets PrimaryWebActivity,
 * and returns the URL from its "intent_value" extra. Each test then checks the path and the query
 * parameters of that URL. The pages are reached through the forget button, through the dialog
 * shown after a login with an all-digit password, and through the dialog shown when focus leaves
 * the phone field.
 */
package com.calvatra.bhl.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.h5.common.PrimaryWebActivity;
import com.calvatra.bhl.activity.nat.common.LoginActivity;

import org.junit.Before;
import org.junit.Test;

/** Forgotten password, weak password and problem account open their web pages. */
public class PasswordPagesTest extends AccountSteps {
    private LoginActivity a;

    @Before
    public void openPasswordLogin() {
        returningUser();
        a = openLogin();
        click(a, R.id.login_bt_phone);
    }

    /**
     * The assertion fails the test when the next started activity is some other class.
     */
    private static String openedPage() {
        Intent page = nextStartedIntent();
        assertEquals(PrimaryWebActivity.class.getName(), page.getComponent().getClassName());
        return page.getStringExtra("intent_value");
    }

    @Test
    public void forgottenPasswordOpensTheResetPageWithTheNumber() {
        type(a, R.id.login_et_user, MOBILE);
        click(a, R.id.login_bt_forget);
        String url = openedPage();
        // The URL is passed as the assertion message so that a failing check prints it.
        assertTrue(url, url.contains("/h5/login/resetPwdSecond.html?") && url.contains("mobile=" + MOBILE));
    }

    @Test
    public void weakPasswordOffersTheChangePage() {
        server.addUser("13900000088", "12345678");
        // The device is trusted so the login does not move on to the SMS screen before the dialog
        // appears.
        trustThisDevice("13900000088");
        type(a, R.id.login_et_user, "13900000088");
        type(a, R.id.login_et_password, "12345678");
        click(a, R.id.login_checkbox);
        click(a, R.id.login_bt_login);
        tapInDialog(R.id.dialog_make_sure);
        String url = openedPage();
        assertTrue(url, url.contains("/mall/sendSmsCode?") && url.contains("phonenum=13900000088") && url.contains("isToken=1"));
    }

    @Test
    public void problemAccountFoundOnLeavingThePhoneFieldOpensTheResetAccountPage() {
        loadPageTable();
        type(a, R.id.login_et_user, "13800000003");
        // Focus moves to the phone field and then to the password field, so the phone field loses
        // focus, which is the trigger this test relies on.
        a.findViewById(R.id.login_et_user).requestFocus();
        a.findViewById(R.id.login_et_password).requestFocus();
        tapInDialog(R.id.dialog_make_sure);
        String url = openedPage();
        // The loginToken in the URL must match the one in the server's user record.
        assertTrue(url, url.contains("/mall/resetAccount?") && url.contains("mobile=13800000003")
                && url.contains("loginToken=" + server.user("13800000003").get("loginToken")));
    }
}
