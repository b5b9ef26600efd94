/*
 * Steps shared by the account and security tests: the state of a returning user's app start, the
 * login screen opened the way the Mine header opens it, and small view helpers.
 */
package com.calvatra.bhl.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.calvatra.bhl.application.InsuranceApplication;

import org.robolectric.RuntimeEnvironment;

final class AccountSteps {
    private AccountSteps() {
    }

    /** A user who agreed to the privacy policy before: the application starts its services. */
    static void returningUser() {
        com.calvatra.bhl.util.PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), "hrinsurance_common", "private_agree_policy", true);
        ((InsuranceApplication) RuntimeEnvironment.getApplication()).initServices();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
