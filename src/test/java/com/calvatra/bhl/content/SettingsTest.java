/*
 * Walks the settings list reached from the Mine tab. It covers the rate row with an installed
 * store package, clearing the cache, the web pages behind rows 3 and 5 to 7, and the care-mode
 * switch in row 2. Rows are addressed by position, so the test also fixes their order in the list.
 */
package com.calvatra.bhl.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.nat.common.MainActivity;
import com.calvatra.bhl.activity.nat.common.SettingActivity;
import com.calvatra.bhl.util.PrefsUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends ContentSteps {

    /** A row of the list tapped by the user, who taps one row a second. */
    private static void row(ListView rows, int position) {
        // The 1.1 s sleep outlasts the list's one-tap-a-second limit, so each row tap counts.
        sleep(1100);
        rows.performItemClick(rows.getChildAt(position), position, position);
        idleFor(300);
    }

    private static String opened() {
        Intent next = nextStartedIntent();
        // An intent with no component goes to another app, so its data and target package are
        // compared; one aimed at an app activity is summed up by its class and intent_value.
        return next.getComponent() == null ? next.getDataString() + " " + next.getPackage()
                : next.getComponent().getShortClassName() + " " + next.getStringExtra("intent_value");
    }

    private static boolean pref(String key) {
        return PrefsUtil.getBoolean(app(), "hrinsurance_common", key, false);
    }

    /** The rows of the settings screen, reached from the Mine page (4G toggle, about and log out: UpdateTest, LogoutTest). */
    @Test
    public void settingsRowsDoWhatTheySay() throws Exception {
        // A store package is installed so that the rate row's chooser lists it; the chooser's
        // first entry is tapped below.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.huawei.appmarket";
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        store.applicationInfo.nonLocalizedLabel = "应用市场";
        shadowOf(app().getPackageManager()).installPackage(store);
        signIn(MOBILE, PASSWORD);
        MainActivity main = openMain();
        click(main.findViewById(R.id.ll_menu_my_3));
        click(main.findViewById(R.id.user_home_tv_setting));
        SettingActivity settings = startedActivity(SettingActivity.class);
        ListView rows = settings.findViewById(R.id.setting_listview);

        row(rows, 0);
        ListView stores = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_list);
        stores.performItemClick(stores.getChildAt(0), 0, 0);
        assertEquals("market://details?id=" + app().getPackageName() + " com.huawei.appmarket", opened());

        // The cache cleared: care mode stays off.
        row(rows, 4);
        assertEquals("清理成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("0.0M", ((TextView) rows.getChildAt(4).findViewById(R.id.setting_list_item_right_value)).getText().toString());
        // Clearing the cache leaves the care-mode preference off.
        assertFalse(pref("old_switch"));

        row(rows, 3);
        assertTrue(opened().contains("PrimaryWebActivity"));
        String[] pages = {"/h5/common/privatePolicy.html", "/staticImg/yinsi/info.html", "/staticImg/yinsi/shareInfo.html"};
        for (int i = 0; i < pages.length; i++) {
            row(rows, 5 + i);
            assertTrue(opened().contains(pages[i]));
        }
        // The switch sits inside the row, so it is clicked directly rather than through row();
        // turning it on opens the care page and closes the settings.
        click(rows.getChildAt(2).findViewById(R.id.setting_list_item_tb_switch));
        assertTrue(pref("old_switch"));
        assertTrue(opened().contains("/mall/myOld?isZoom=1"));
        assertTrue(settings.isFinishing());
    }
}
