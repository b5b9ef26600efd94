/*
 * Steps the claim tests share: the page table StartActivity loads, the "jsObj" bridge of a guide
 * page (Robolectric runs no page script, so a test calls the bridge as the page's buttons do) and
 * a tap that waits for the screen the app starts.
 */
package com.calvatra.bhl.claims;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calvatra.bhl.AppTestSupport;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.dto.ErrorDTO;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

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

    /** The guide's web view (first child of its container) and the page it loaded. */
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

    /**
     * Retrofit (RetrofitFactory's uploads) answers on the main thread only when it finds the
     * Android VM; this lets it find one, as on a device, before the app first builds a Retrofit.
     */
    static void retrofitOnTheMainThread() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            new retrofit2.Retrofit.Builder();
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** Text of an asset file. */
    static String asset(String path) throws Exception {
        try (InputStream in = app().getAssets().open(path); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    /** Asserts the page holds the bridge call a button makes, e.g. call('jumpToHtml', {url: 'x'}). */
    static void assertPageCalls(String page, String call) throws Exception {
        assertTrue(page + " lacks " + call, asset(page).contains(call));
    }
}
