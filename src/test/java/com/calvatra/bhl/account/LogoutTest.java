/*
 * Logs out from settings. The test picks the logout row, checks that the logout screen's tip names
 * the stored user, and confirms. It then expects the login screen opened with where_from 9, one
 * logout request on the server, RESULT_OK, and both the refresh token and the user name cleared
 * from the "hrinsurance_user" prefs.
 */
package com.calvatra.bhl.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.nat.common.LogOutActivity;
import com.calvatra.bhl.activity.nat.common.LoginActivity;
import com.calvatra.bhl.activity.nat.common.SettingActivity;
import com.calvatra.bhl.util.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Log out from the settings screen. */
public class LogoutTest extends AccountSteps {

    @Test
    public void logoutEndsTheSessionAndClearsTheUser() throws Exception {
        signedIn();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, new Intent(app(), SettingActivity.class)).setup().get();
        ListView rows = settings.findViewById(R.id.setting_listview);
        // Position 9 is the logout row; the test requires that row to start LogOutActivity.
        rows.performItemClick(null, 9, 9);
        LogOutActivity logout = startedActivity(LogOutActivity.class);
        // If no name is stored, the "-" default is used, and the check fails unless the tip
        // contains "-".
        assertTrue(text(logout, R.id.logout_tip).contains(PrefsUtil.getString(app(), "hrinsurance_user", "user_name", "-")));
        click(logout, R.id.logout_confrim);
        Intent login = nextStartedIntent();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(9, login.getIntExtra("where_from", 0));
        assertEquals(1, server.requestCount("logout"));
        assertEquals(Activity.RESULT_OK, shadowOf(logout).getResultCode());
        assertEquals("", PrefsUtil.getString(app(), "hrinsurance_user", "user_refresh_token", ""));
        assertEquals("", PrefsUtil.getString(app(), "hrinsurance_user", "user_name", ""));
    }
}
