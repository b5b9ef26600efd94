/*
 * Tests the claim guide pages, which are web views whose page script calls native bridge actions,
 * driven here through pageCalls with the page path, the script line and the expected action and
 * JSON arguments. The first test follows the notes page to the guide with jumpToHtml. From there
 * jumpToReport, after sign-in, reaches PolicyListActivity, and the offline guide is checked for
 * hideTitle and jumpToFirstPage. The second test starts a guide from somewhere other than the
 * notes: jumpToReport first meets LoginActivity, then after a successful result opens the web
 * claim report with the claim apply scene.
 */
package com.calvatra.bhl.claims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.h5.common.PrimaryWebActivity;
import com.calvatra.bhl.activity.nat.common.LoginActivity;
import com.calvatra.bhl.business.activity.ClaimGuideActivity;
import com.calvatra.bhl.business.activity.ClaimGuideFirstActivity;
import com.calvatra.bhl.business.activity.PolicyListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ClaimGuideTest extends ClaimSteps {

    /** The claim notes page opens a guide page through jumpToHtml; the guide pages' bridge actions work. */
    @Test
    public void claimNotesOpenTheGuidePages() throws Exception {
        agreedPrivacyBefore();
        ClaimGuideFirstActivity first = Robolectric.buildActivity(ClaimGuideFirstActivity.class).setup().get();
        // The notes page loads app/index.html from the app's assets.
        assertEquals("file:///android_asset/app/index.html", shadowOf(webView(first, R.id.claim_guide_first_webviewlayout)).getLastLoadedUrl());
        assertEquals("理赔须知", text(first, R.id.common_title_value));
        assertEquals(View.VISIBLE, first.findViewById(R.id.common_titile_right_image).getVisibility());

        pageCalls(first, R.id.claim_guide_first_webviewlayout, "app/index.html", "call('jumpToHtml', {url: 'online_grp_jump'})",
                "jumpToHtml", "{\"url\":\"online_grp_jump\"}");
        ClaimGuideActivity guide = startedActivity(ClaimGuideActivity.class);
        // The value "first" marks a guide opened from the notes, which sends the report to the
        // native flow, while "other" in the second test leads to the web report.
        assertEquals("first", guide.getIntent().getStringExtra("where"));
        assertEquals("file:///android_asset/app/html/online_grp_jump.html", shadowOf(webView(guide, R.id.claim_guide_webviewlayout)).getLastLoadedUrl());
        assertEquals("去报案", text(guide, R.id.common_titile_right));

        // A guide opened from the notes reports in the native wizard: gates, then the policy list; both guide pages close.
        signIn(MOBILE, PASSWORD);
        pageCalls(guide, R.id.claim_guide_webviewlayout, "app/html/online_grp_jump.html", "call('jumpToReport')", "jumpToReport", "{}");
        startedActivity(PolicyListActivity.class);
        assertTrue(guide.isFinishing() && first.isFinishing());

        // The "index" extra picks the page, so "offline_per" loads app/html/offline_per.html.
        Intent intent = new Intent(app(), ClaimGuideActivity.class).putExtra("index", "offline_per").putExtra("where", "first");
        ClaimGuideActivity offline = Robolectric.buildActivity(ClaimGuideActivity.class, intent).setup().get();
        pageCalls(offline, R.id.claim_guide_webviewlayout, "app/html/offline_per.html", "call('hideTitle')", "hideTitle", "{}");
        assertEquals(View.GONE, offline.findViewById(R.id.common_titile_right).getVisibility());
        pageCalls(offline, R.id.claim_guide_webviewlayout, "app/html/offline_per.html", "call('jumpToFirstPage')", "jumpToFirstPage", "{}");
        assertTrue(offline.isFinishing());
    }

    /** From the claim-report tile's guide, login, gesture and id-auth gates, age, then the web report page. */
    @Test
    public void groupReportOpensTheWebPageAfterTheGates() throws Exception {
        agreedPrivacyBefore();
        loadPageTable();
        Intent intent = new Intent(app(), ClaimGuideActivity.class).putExtra("index", "online_grp").putExtra("where", "other");
        ClaimGuideActivity guide = Robolectric.buildActivity(ClaimGuideActivity.class, intent).setup().get();
        pageCalls(guide, R.id.claim_guide_webviewlayout, "app/html/online_grp.html", "call('jumpToReport')", "jumpToReport", "{}");
        // The user is not signed in yet, so the first gate starts LoginActivity.
        Intent login = nextStartedIntent();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        signIn(MOBILE, PASSWORD);
        // RESULT_OK with null data is enough for the guide to move past the login gate.
        shadowOf(guide).receiveResult(login, Activity.RESULT_OK, null);
        PrimaryWebActivity web = startedActivity(PrimaryWebActivity.class);
        String url = web.getIntent().getStringExtra("intent_value");
        // The URL is passed as the assertion message so that a failing check prints it.
        assertTrue(url, url.startsWith(app().getString(R.string.new_base_url) + "/vh5/claimReport"));
        assertEquals("claim", server.lastParams("query_user_info").get("applyScene"));
    }
}
