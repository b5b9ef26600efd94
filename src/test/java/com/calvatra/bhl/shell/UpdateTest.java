/*
 * Inside the app: the silent download (waiting on mobile data until the 4G toggle in the
 * settings allows it), the install dialog after DOWNLOAD_COMPLETE, and the manual check in "About".
 */
package com.calvatra.bhl.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.nat.common.AboutActivity;
import com.calvatra.bhl.activity.nat.common.SettingActivity;
import com.calvatra.bhl.activity.nat.common.UpdateAPKDialogActivity;
import com.calvatra.bhl.util.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The download and its completion go through ShellSteps' enqueuedDownload and completeDownload,
 * which read the id the app stores under apk_download_id.
 */
public class UpdateTest extends ShellSteps {

    @Test
    public void theSilentDownloadWaitsFor4GConsentThenOffersTheInstall() throws Exception {
        // This test differs from the manual check below only in the third argument, "1" instead of
        // "0".
        server.setAppVersion(400000, 300000, "1");
        main(returningStart());
        // After 6.5 seconds of idle, no download id has been stored yet.
        idleFor(6500);
        assertNull(enqueuedDownload());   // on mobile data with "4G自动升级" off

        ListView settings = Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.setting_listview);
        ((ToggleButton) settings.getAdapter().getView(1, null, settings).findViewById(R.id.setting_list_item_tb_switch)).setChecked(true);
        assertTrue(PrefsUtil.getBoolean(app(), "hrinsurance_common", "upload_apk_mobile", false));
        assertTrue(shadowOf(enqueuedDownload()).getUri().toString().endsWith("/apk/app-400000.apk"));

        completeDownload();
        // After completion UpdateAPKDialogActivity is started; its confirm button yields the
        // install intent and an android_silence_btn_install event.
        startedActivity(UpdateAPKDialogActivity.class);
        tap(R.id.positive_update_button);
        Intent install = nextStartedIntent();
        assertEquals("application/vnd.android.package-archive", install.getType());
        idleUntil(() -> server.events("data_restful").toString().contains("android_silence_btn_install"));
    }

    @Test
    public void theManualCheckInAboutOffersTheNewVersion() throws Exception {
        server.setAppVersion(400000, 300000, "0");
        returningStart();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is set to a connected Wi-Fi network before the manual check.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ListView settings = Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.setting_listview);
        // Row 8 of the settings list opens AboutActivity; performItemClick is given that row's
        // view, position 8 and id 8.
        settings.performItemClick(settings.getAdapter().getView(8, null, settings), 8, 8);
        AboutActivity about = startedActivity(AboutActivity.class);
        about.findViewById(R.id.about_layout_update).performClick();
        // The update entry in About shows the update dialog with version 4.0.0, and confirming it
        // enqueues the same archive download.
        assertEquals("发现新版本：4.0.0", ((TextView) dialogWith(R.id.dialog_update_version).findViewById(R.id.dialog_update_version)).getText().toString());
        tap(R.id.positive_update_button);
        assertTrue(shadowOf(enqueuedDownload()).getUri().toString().endsWith("/apk/app-400000.apk"));
    }
}
