/*
 * Steps of the content, settings, web, sharing and telemetry tests: the main screen as the launcher
 * opens it for a returning user, a tap, a pull-to-refresh gesture, the product list page, a web
 * page's call into the app's JS bridge ("jsObj") and the app's last answer to the page.
 */
package com.calvatra.bhl.content;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calvatra.bhl.AppTestSupport;
import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.h5.common.PrimaryWebActivity;
import com.calvatra.bhl.activity.nat.common.MainActivity;

import org.robolectric.Robolectric;

abstract class ContentSteps extends AppTestSupport {

    /** The main screen a returning user's start opens, once its first requests are answered. */
    static MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, returningStart()).setup().get();
        idleFor(1000);
        idleUntilAnswered();
        return main;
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
    static PrimaryWebActivity productsPage() {
        MainActivity main = openMain();
        View home = main.findViewById(R.id.home_content_layout);
        idleUntil(() -> withText(home, "更多") != null);
        click((View) withText(home, "更多").getParent());
        return startedActivity(PrimaryWebActivity.class);
    }

    /** The system web view inside an app web page (PrimaryWebActivity, ClaimWebActivity). */
    static WebView web(Activity page) {
        return systemWebView(((ViewGroup) page.findViewById(R.id.common_webview_layout)).getChildAt(0));
    }

    /** The app's last answer to the page: javascript:<function>({nativeData, jsData}). */
    static String answer(Activity page) {
        return shadowOf(web(page)).getLastLoadedUrl();
    }

    /** The page calls window.jsObj.jsCallAndroid({functionName, dataObject}). */
    static void js(Activity page, String functionName, String dataObject) throws Exception {
        jsCall(web(page), functionName, dataObject);
    }
}
