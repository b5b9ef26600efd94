package com.calvatra.bhl.claims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.h5.common.PrimaryWebActivity;
import com.calvatra.bhl.activity.nat.common.LoginActivity;
import com.calvatra.bhl.business.activity.ClaimGuideActivity;
import com.calvatra.bhl.business.activity.ClaimGuideFirstActivity;
import com.calvatra.bhl.business.activity.PolicyListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ClaimGuideTest extends ClaimSteps {

    /** J-D1: the claim notes page opens the guide pages through jumpToHtml; the guide pages' bridge actions work. */
    @Test
    public void claimNotesOpenTheGuidePages() throws Exception {
        agreedPrivacyBefore();
        ClaimGuideFirstActivity first = Robolectric.buildActivity(ClaimGuideFirstActivity.class).setup().get();
        assertEquals("file:///android_asset/app/index.html", shadowOf(webView(first, R.id.claim_guide_first_webviewlayout)).getLastLoadedUrl());
        assertEquals("理赔须知", ((TextView) first.findViewById(R.id.common_title_value)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.common_titile_right_image).getVisibility());

        for (String index : new String[]{"online_grp_jump", "offline_grp", "offline_per"}) {
            assertPageCalls("app/index.html", "call('jumpToHtml', {url: '" + index + "'})");
            js(first, R.id.claim_guide_first_webviewlayout, "jumpToHtml", "{\"url\":\"" + index + "\"}");
            Intent intent = nextStartedIntent();
            assertEquals(ClaimGuideActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(index, intent.getStringExtra("index"));
            assertEquals("first", intent.getStringExtra("where"));
            assertPageCalls("app/html/" + index + ".html", "jsObj.jsCallAndroid");
        }

        Intent intent = new Intent(app(), ClaimGuideActivity.class).putExtra("index", "online_grp_jump").putExtra("where", "first");
        ClaimGuideActivity guide = Robolectric.buildActivity(ClaimGuideActivity.class, intent).setup().get();
        assertEquals("file:///android_asset/app/html/online_grp_jump.html", shadowOf(webView(guide, R.id.claim_guide_webviewlayout)).getLastLoadedUrl());
        TextView right = guide.findViewById(R.id.common_titile_right);
        assertEquals("去报案", right.getText().toString());
        js(guide, R.id.claim_guide_webviewlayout, "hideTitle", "{}");
        assertEquals(View.GONE, right.getVisibility());

        // A guide opened from the notes reports in the native wizard: gates, then the policy list; both guide pages close.
        signIn(MOBILE, PASSWORD);
        assertPageCalls("app/html/online_grp_jump.html", "call('jumpToReport')");
        js(guide, R.id.claim_guide_webviewlayout, "jumpToReport", "{}");
        startedActivity(PolicyListActivity.class);
        assertTrue(guide.isFinishing() && first.isFinishing());

        intent = new Intent(app(), ClaimGuideActivity.class).putExtra("index", "offline_per").putExtra("where", "first");
        ClaimGuideActivity offline = Robolectric.buildActivity(ClaimGuideActivity.class, intent).setup().get();
        assertPageCalls("app/html/offline_per.html", "call('jumpToFirstPage')");
        js(offline, R.id.claim_guide_webviewlayout, "jumpToFirstPage", "{}");
        assertTrue(offline.isFinishing());
    }

    /** J-D2: from the claim-report tile's guide, login, gesture and id-auth gates, age, then the web report page. */
    @Test
    public void groupReportOpensTheWebPageAfterTheGates() throws Exception {
        agreedPrivacyBefore();
        loadPageTable();
        Intent intent = new Intent(app(), ClaimGuideActivity.class).putExtra("index", "online_grp").putExtra("where", "other");
        ClaimGuideActivity guide = Robolectric.buildActivity(ClaimGuideActivity.class, intent).setup().get();
        assertPageCalls("app/html/online_grp.html", "call('jumpToReport')");
        js(guide, R.id.claim_guide_webviewlayout, "jumpToReport", "{}");
        Intent login = nextStartedIntent();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        signIn(MOBILE, PASSWORD);
        shadowOf(guide).receiveResult(login, Activity.RESULT_OK, null);
        PrimaryWebActivity web = startedActivity(PrimaryWebActivity.class);
        String url = web.getIntent().getStringExtra("intent_value");
        assertTrue(url, url.startsWith(app().getString(R.string.new_base_url) + "/vh5/claimReport"));
        assertEquals("claim", server.lastParams("query_user_info").get("applyScene"));
    }
}
