/*
 * Drives the About screen under Robolectric against the test backend. It waits for the
 * announcement and the stored hotline, then taps the hotline row twice: once with the call
 * permission denied and once with it granted. The denied path needs three steps in this order
 * before the settings intent is checked: the permission request, the denial fed back by hand, and
 * a tap in the settings dialog.
 */
package com.calvatra.bhl.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.nat.common.AboutActivity;
import com.calvatra.bhl.util.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutTest extends ContentSteps {

    /** Version, the announcement of get_about_us, the hotline of get_page_param; a refused call. */
    @Test
    public void aboutShowsTheAnnouncementAndTheHotline() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, new Intent(app(), AboutActivity.class)).setup().get();
        // The announcement comes from a request, so the test waits for the text to become
        // non-empty rather than for a fixed delay; the version text is local and can be read once
        // this passes.
        idleUntil(() -> !text(about, R.id.new_version_tv).isEmpty());
        assertEquals("当前版本：3.6.27", text(about, R.id.about_tv_version));
        assertEquals("本应用为保险客户服务平台，提供保单查询、理赔报案、银行卡管理等服务。", text(about, R.id.new_version_tv));
        // The hotline is checked where it is stored in the common preferences, not on screen; the
        // count below then shows that get_page_param was asked exactly once.
        idleUntil(() -> "400-000-0000".equals(PrefsUtil.getString(app(), "hrinsurance_common", "service_phone_info", null)));
        assertEquals(1, server.requestCount("get_page_param"));

        // The call is refused: the app asks, the user denies, the app points to the settings.
        click(about.findViewById(R.id.about_service_phone_rl));
        // With no permission held, the tap asks for one instead of dialing; request code 100 is
        // the code the denial below must carry for the activity to match it.
        assertEquals(100, shadowOf(about).getLastRequestedPermission().requestCode);
        // Robolectric does not answer the permission request itself, so the test delivers the
        // denial directly.
        about.onRequestPermissionsResult(100, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED});
        tapInDialog(R.id.claim_img_upload_sure_tv);
        assertEquals(Settings.ACTION_SETTINGS, nextStartedIntent().getAction());
    }

    /** A granted call: the hotline dialog shows and its close X dismisses it. */
    @Test
    public void theCallDialogClosesWithItsX() throws Exception {
        // Granting the permission before the activity is built makes the tap open the hotline
        // dialog instead of a permission request.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, new Intent(app(), AboutActivity.class)).setup().get();
        click(about.findViewById(R.id.about_service_phone_rl));
        Dialog call = dialogWith(R.id.common_dialog_cannel);
        click(call.findViewById(R.id.common_dialog_cannel));
        assertFalse(call.isShowing());
    }
}
