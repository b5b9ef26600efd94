/*
 * The start from the launcher: privacy consent (the policy text in NativeWebActivity),
 * guide pages, splash advertisement, root warning and the forced update that
 * stops the start.
 */
package com.calvatra.bhl.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.h5.common.NativeWebActivity;
import com.calvatra.bhl.activity.nat.common.GuidePageActivity;
import com.calvatra.bhl.activity.nat.common.MainActivity;
import com.calvatra.bhl.activity.nat.common.StartActivity;
import com.calvatra.bhl.fragment.UserFragment;
import com.calvatra.bhl.util.PrefsUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test starts StartActivity with no intent, as the launcher does, through launch(). Dialogs
 * are answered with tap, which clicks a view in the shown dialog and then idles 100 ms.
 */
public class StartTest extends ShellSteps {

    @Test
    public void agreeingStoresConsentAndFetchesTheVersionBundle() {
        launch();
        // The first launch shows the privacy dialog. Its content names the personal-information
        // protection policy, and it cannot be cancelled with back or an outside tap.
        Dialog policy = dialogWith(R.id.private_button_agree);
        assertTrue(((TextView) policy.findViewById(R.id.privacy_content)).getText().toString().contains("《个人信息保护政策》"));
        assertFalse(shadowOf(policy).isCancelable());
        tap(R.id.private_button_agree);
        // Agreeing stores the consent flag and the current policy version, 20220511, in the
        // "hrinsurance_common" prefs.
        assertTrue(PrefsUtil.getBoolean(app(), "hrinsurance_common", "private_agree_policy", false));
        assertEquals("20220511", PrefsUtil.getString(app(), "hrinsurance_common", "private_agreee_version", null));
        // No config request goes out yet; the "quary_config" fetch comes only after the permission
        // notice is closed.
        assertEquals(0, server.requestCount("quary_config"));
        tap(R.id.dialog_permission_button);
        idleUntil(() -> server.requestCount("quary_config") == 1);
    }

    @Test
    public void decliningExits() {
        launch();
        // Declining the policy calls System.exit(0) and leaves the consent flag unset.
        assertEquals(0, exitStatus(() -> dialogWith(R.id.private_button_not_agree).findViewById(R.id.private_button_not_agree).performClick()));
        assertFalse(PrefsUtil.getBoolean(app(), "hrinsurance_common", "private_agree_policy", false));
    }

    /** A changed policy: its link opens the text in NativeWebActivity, whose page calls are served. */
    @Test
    public void aChangedPolicyVersionAsksAgainWithoutThePermissionNotice() throws Exception {
        // agreedPrivacyBefore marks an earlier consent. Overwriting its version with 20200101
        // makes it differ from the current 20220511, so the dialog comes back with the update
        // title.
        agreedPrivacyBefore();
        PrefsUtil.putString(app(), "hrinsurance_common", "private_agreee_version", "20200101");
        launch();
        Dialog policy = dialogWith(R.id.private_button_agree);
        assertEquals("个人信息保护政策更新", ((TextView) policy.findViewById(R.id.privacy_title)).getText().toString());
        // The tip holds more than one clickable span; the one at index 1 is the policy link that
        // opens the text.
        TextView tip = policy.findViewById(R.id.privacy_tip);
        ((Spanned) tip.getText()).getSpans(0, tip.length(), ClickableSpan.class)[1].onClick(tip);
        // The link starts NativeWebActivity, whose WebView loads the privacy policy page from the
        // test server's base URL.
        NativeWebActivity page = startedActivity(NativeWebActivity.class);
        WebView web = page.findViewById(R.id.native_web);
        assertEquals(server.baseUrl() + "/h5/common/privatePolicy.html", shadowOf(web).getLastLoadedUrl());
        // jsCall invokes the page's naviInit bridge method with this JSON: the title takes the
        // given text, and visibility false hides the title bar.
        jsCall(web, "naviInit", "{\"setVisible\":{\"visibility\":false},\"setTitle\":{\"title\":\"个人信息保护政策\"}}");
        assertEquals("个人信息保护政策", text(page, R.id.common_title_value));
        assertEquals(View.GONE, page.findViewById(R.id.common_title_layout).getVisibility());
        // outBrowser opens the given URL outside the app; the next started intent carries it as
        // its data.
        jsCall(web, "outBrowser", "{\"url\":\"https://example.org/policy\"}");
        assertEquals("https://example.org/policy", nextStartedIntent().getDataString());

        // Agreeing this time stores the current version and goes straight on to the guide, with no
        // permission notice in between as there is on a first start.
        tap(R.id.private_button_agree);
        assertEquals("20220511", PrefsUtil.getString(app(), "hrinsurance_common", "private_agreee_version", null));
        assertEquals(GuidePageActivity.class.getName(), nextStartedIntent().getComponent().getClassName());
    }

    @Test
    public void aFirstRunShowsTheGuideThenMain() throws Exception {
        consent();
        // On a first run the consented start goes on to GuidePageActivity, whose pager has three
        // pages.
        GuidePageActivity guide = startedActivity(GuidePageActivity.class);
        ViewPager pager = guide.findViewById(R.id.guide_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // The enter button is clicked on the last page, index 2. The jump is made without smooth
        // scrolling, and the idle lets the page settle first.
        pager.setCurrentItem(2, false);
        idleFor(100);
        guide.findViewById(R.id.guide_in_app_tv).performClick();
        Intent main = nextStartedIntent();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The guide opens MainActivity at index 0 and finishes itself.
        assertEquals(0, main.getIntExtra("main_index", -1));
        assertTrue(guide.isFinishing());

        launch();   // the next start of this version skips the guide
        assertEquals(MainActivity.class.getName(), nextStartedIntent().getComponent().getClassName());
    }

    @Test
    public void theSplashAdShowsAndATapOpensTheTabItNames() throws Exception {
        // With returningUser's stored state the start reaches the advertisement. The test waits
        // for the skip button to become visible, then checks that the image has a drawable.
        returningUser();
        StartActivity start = launch();
        View skip = start.findViewById(R.id.advertisement_skip);
        idleUntil(() -> skip.getVisibility() == View.VISIBLE);
        assertNotNull(((ImageView) start.findViewById(R.id.advertisement_img)).getDrawable());
        // Tapping the ad starts MainActivity with main_index 1, and the screen built from that
        // intent shows UserFragment.
        start.findViewById(R.id.advertisement_img).performClick();
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(1, next.getIntExtra("main_index", -1));   // MY_ACCOUNT_PAGE: the "Mine" tab
        assertTrue(page(main(next)) instanceof UserFragment);
    }

    @Test
    public void aRootedDeviceIsWarnedAndTheStartGoesOn() throws Exception {
        returningStart();   // an earlier start stored the config (analytics switch)
        // Adding test-keys to the build tags is what makes the start treat the device as rooted in
        // this test.
        ShadowBuild.setTags("release-keys,test-keys");
        launch();
        // The warning is only a toast: a root event is reported to data_restful, and the start
        // still goes on to MainActivity.
        assertEquals("您的手机运行于ROOT、越狱等非安全环境，存在安全风险。", ShadowToast.getTextOfLatestToast());
        idleUntil(() -> server.events("data_restful").toString().contains("android_private_system_root"));
        assertEquals(MainActivity.class.getName(), nextStartedIntent().getComponent().getClassName());
    }

    @Test
    public void aForcedUpdateStopsTheStartAndInstallsTheDownload() throws Exception {
        // The server is set to report version 400000, which the update dialog shows as 4.0.0.
        server.setAppVersion(400000, 400000, "0");
        agreedPrivacyBefore();
        launch();
        Dialog update = dialogWith(R.id.positive_update_button);
        assertEquals("发现新版本：4.0.0", ((TextView) update.findViewById(R.id.dialog_update_version)).getText().toString());
        assertFalse(shadowOf(update).isCancelable());
        // Idling six seconds shows that the start does not move on behind the dialog; no activity
        // is started while the dialog is open.
        idleFor(6000);
        assertNull(shadowOf(app()).getNextStartedActivity());
        tap(R.id.positive_update_button);
        // Confirming enqueues a DownloadManager request whose id the app stores under
        // apk_download_id; its URI points at the server's 400000 archive.
        assertTrue(shadowOf(enqueuedDownload()).getUri().toString().endsWith("/apk/app-400000.apk"));
        // completeDownload plays the system's part: it fetches the file, registers the archive's
        // package info, puts the app in front and broadcasts DOWNLOAD_COMPLETE.
        completeDownload();
        Intent install = nextStartedIntent();
        // The app answers with an ACTION_VIEW intent typed as an Android package archive, which is
        // the platform's install request.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void aDownloadThatIsNoNewerIsNotInstalled() throws Exception {
        // Only the first version value differs from the forced-update test: 306027 instead of
        // 400000.
        server.setAppVersion(306027, 400000, "0");
        agreedPrivacyBefore();
        launch();
        tap(R.id.positive_update_button);
        completeDownload();
        idleFor(500);
        // After the download completes and a further 500 ms idle, no install intent has been
        // started.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
