/*
 * Steps of the content, settings, web, sharing and telemetry tests: the main screen as the launcher
 * opens it for a returning user, finding and tapping views by their text, a pull-to-refresh
 * gesture, and a web page's call into the app's JS bridge ("jsObj").
 */
package com.calvatra.bhl.content;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.calvatra.bhl.AppTestSupport;
import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.h5.common.PrimaryWebActivity;
import com.calvatra.bhl.application.InsuranceApplication;
import com.calvatra.bhl.activity.nat.common.MainActivity;
import com.calvatra.bhl.activity.nat.common.StartActivity;
import com.calvatra.bhl.util.PrefsUtil;

import java.lang.reflect.Method;

import org.robolectric.Robolectric;

abstract class ContentSteps extends AppTestSupport {

    /**
     * A user who agreed to the privacy policy on an earlier start: the app's process start then
     * runs initServices (its crash handler is left out here, so that a crash fails the test).
     */
    static void returningUser() {
        agreedPrivacyBefore();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        ((InsuranceApplication) app()).initServices();
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    /** The intent StartActivity builds for the main screen of a returning user. */
    static Intent mainIntent() throws Exception {
        returningUser();
        PrefsUtil.putInt(app(), "hrinsurance_common", "app_guide",
                app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionCode);
        Robolectric.buildActivity(StartActivity.class).setup();
        return nextStartedIntent();
    }

    static MainActivity openMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent()).setup().get();
        idleFor(1000);
        return main;
    }

    /** The view showing exactly this text under root (or null). */
    static TextView withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void click(View v) {
        v.performClick();
        idleFor(300);
    }

    /** A finger pulling the view down by 150 px from its top. */
    static void pullDown(View v) {
        long t = SystemClock.uptimeMillis();
        int[] ys = {10, 40, 80, 120, 160};
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 50, ys[i], 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, ys[ys.length - 1], 0));
    }

    /** The product list page, opened from the home page's hot products "more" link. */
    static PrimaryWebActivity productsPage() throws Exception {
        MainActivity main = openMain();
        View home = main.findViewById(R.id.home_content_layout);
        idleUntil(() -> withText(home, "更多") != null);
        click((View) withText(home, "更多").getParent());
        return startedActivity(PrimaryWebActivity.class);
    }

    /** The system web view inside an app web page (PrimaryWebActivity, ClaimWebActivity). */
    static WebView web(Activity page) {
        return (WebView) systemWebView(((ViewGroup) page.findViewById(R.id.common_webview_layout)).getChildAt(0));
    }

    /** The page calls window.jsObj.jsCallAndroid({functionName, dataObject}). */
    static void js(Activity page, String functionName, String dataObject) throws Exception {
        callBridge(web(page), "{\"functionName\":\"" + functionName + "\",\"dataObject\":" + dataObject + "}");
    }

    /** What a page does with window.jsObj.jsCallAndroid(json): the bridge object's own method. */
    static void callBridge(Object webView, String json) throws Exception {
        Object bridge = shadowOf((android.webkit.WebView) systemWebView(webView)).getJavascriptInterface("jsObj");
        Method m = bridge.getClass().getMethod("jsCallAndroid", String.class);
        m.setAccessible(true);
        m.invoke(bridge, json);
        idleFor(300);
    }

    static View systemWebView(Object webView) {
        if (webView instanceof com.tencent.smtt.sdk.WebView) {
            return ((com.tencent.smtt.sdk.WebView) webView).getView();
        }
        return (View) webView;
    }
}
