/*
 * Steps the claim tests share: the page table StartActivity loads, the "jsObj" bridge of a guide
 * page (Robolectric runs no page script, so a test calls the bridge as the page's buttons do), the
 * way into the claim wizard, the region picker, and pictures delivered as the image picker does.
 */
package com.calvatra.bhl.claims;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatra.bhl.AppTestSupport;
import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.nat.common.LivenessPrepareActivity;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.business.activity.ClaimGuideFirstActivity;
import com.calvatra.bhl.business.activity.PolicyListActivity;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.util.imagepicker.bean.ImageItem;
import com.calvatra.bhl.util.imagepicker.ui.ImageGridActivity;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

abstract class ClaimSteps extends AppTestSupport {

    /** The page-code table (nativeH5) as StartActivity stores it at launch. */
    static void loadPageTable() {
        AtomicBoolean done = new AtomicBoolean();
        new InsuranceApi(app()).queryPageType(new JSONObject(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                done.set(true);
            }

            @Override
            public void onFail(ErrorDTO e) {
                done.set(true);
            }
        });
        idleUntil(done::get);
    }

    /** The guide's web view (first child of its container). */
    static WebView webView(Activity a, int container) {
        com.tencent.smtt.sdk.WebView x5 = (com.tencent.smtt.sdk.WebView) ((ViewGroup) a.findViewById(container)).getChildAt(0);
        return (WebView) x5.getView();
    }

    /** Calls jsObj.jsCallAndroid as the loaded page does, then lets the app run. */
    static void js(Activity a, int container, String functionName, String dataObject) throws Exception {
        Object bridge = shadowOf(webView(a, container)).getJavascriptInterface("jsObj");
        Method m = bridge.getClass().getMethod("jsCallAndroid", String.class);
        m.setAccessible(true);
        m.invoke(bridge, "{\"functionName\":\"" + functionName + "\",\"dataObject\":" + dataObject + "}");
        idleFor(200);
    }

    /** Asserts the asset page holds the bridge call a button makes, e.g. call('jumpToHtml', {url: 'x'}). */
    static void assertPageCalls(String page, String call) throws Exception {
        try (InputStream in = app().getAssets().open(page); Scanner s = new Scanner(in, "UTF-8")) {
            String html = s.useDelimiter("\\A").next();
            assertTrue(page + " lacks " + call, html.contains(call));
        }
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

    /** Taps the row of the open region picker that shows label, once the picker lists it. */
    static void pick(String label) {
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.address_recycler);
        idleUntil(() -> row(list, label) != null);
        row(list, label).performClick();
        idleFor(200);
    }

    private static View row(ViewGroup list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.address_picker_item_text);
            if (t != null && label.equals(t.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Clicks the first text view under v that shows text. */
    static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (clickText(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Adds a picture to an upload section from the gallery, returned as ImageGridActivity does (1004). */
    static void pickPicture(Activity upload, int addButton) throws Exception {
        upload.findViewById(addButton).performClick();
        ListView sources = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_list);
        sources.performItemClick(null, 1, 1);
        Intent grid = nextStartedIntent();
        assertEquals(ImageGridActivity.class.getName(), grid.getComponent().getClassName());
        File f = new File(app().getCacheDir(), "photo" + addButton + ".png");
        Files.write(f.toPath(), BackendServer.cardImage("{\"n\":" + addButton + "}"));
        ImageItem item = new ImageItem();
        item.path = f.getAbsolutePath();
        item.name = f.getName();
        item.size = f.length();
        item.mimeType = "image/png";
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        shadowOf(upload).receiveResult(grid, 1004, new Intent().putExtra("extra_result_items", items));
    }
}
