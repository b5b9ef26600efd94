/*
 * Steps the claim tests share: the "jsObj" bridge of a guide page (Robolectric runs no page script,
 * so a test calls the bridge as the page's buttons do, after checking that the page holds that
 * call) and the way into the claim wizard.
 */
package com.calvatra.bhl.claims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calvatra.bhl.AppTestSupport;
import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.nat.common.LivenessPrepareActivity;
import com.calvatra.bhl.business.activity.ClaimGuideFirstActivity;
import com.calvatra.bhl.business.activity.PolicyListActivity;

import java.io.InputStream;
import java.util.Scanner;

import org.robolectric.Robolectric;

abstract class ClaimSteps extends AppTestSupport {

    /** The guide's web view (first child of its container). */
    static WebView webView(Activity a, int container) {
        return systemWebView(((ViewGroup) a.findViewById(container)).getChildAt(0));
    }

    /** The guide page's button: asserts the asset page holds the bridge call, then makes it. */
    static void pageCalls(Activity a, int container, String page, String call, String functionName, String dataObject) throws Exception {
        try (InputStream in = app().getAssets().open(page); Scanner s = new Scanner(in, "UTF-8")) {
            assertTrue(page + " lacks " + call, s.useDelimiter("\\A").next().contains(call));
        }
        jsCall(webView(a, container), functionName, dataObject);
    }

    /** The policy list as the claim notes' report icon opens it, after the login, gesture, id-auth and age gates. */
    static PolicyListActivity policiesFromTheNotes() {
        ClaimGuideFirstActivity notes = Robolectric.buildActivity(ClaimGuideFirstActivity.class).setup().get();
        notes.findViewById(R.id.common_titile_right_image).performClick();
        return startedActivity(PolicyListActivity.class);
    }

    /** Taps a policy card's button; the liveness screen reports a pass; the form the app opens. */
    static <T extends Activity> T formFor(PolicyListActivity list, int policy, int button, Class<T> form) {
        RecyclerView groups = list.findViewById(R.id.policy_list_group_list);
        idleUntil(() -> groups.findViewHolderForAdapterPosition(policy) != null);
        groups.findViewHolderForAdapterPosition(policy).itemView.findViewById(button).performClick();
        Intent liveness = nextStartedIntent();
        assertEquals(LivenessPrepareActivity.class.getName(), liveness.getComponent().getClassName());
        assertEquals("claim_online", liveness.getStringExtra("where_from"));
        shadowOf(list).receiveResult(liveness, Activity.RESULT_OK, new Intent().putExtra("result", "1"));
        return startedActivity(form);
    }
}
