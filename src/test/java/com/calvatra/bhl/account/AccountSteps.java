/*
 * Steps shared by the account and security tests: the login screen opened the way the Mine header
 * opens it, taps and a drawn gesture.
 */
package com.calvatra.bhl.account;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calvatra.bhl.AppTestSupport;
import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.nat.common.LoginActivity;

import org.robolectric.Robolectric;

abstract class AccountSteps extends AppTestSupport {

    /** The login screen, opened with the intent the Mine header's "log in" builds. */
    static LoginActivity openLogin() {
        return Robolectric.buildActivity(LoginActivity.class, new Intent(app(), LoginActivity.class)).setup().get();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Draws a gesture ("1235": points numbered 1 to 9 row by row) on the pad inside the container. */
    static void draw(Activity a, int containerId, String code) {
        View line = ((ViewGroup) ((ViewGroup) a.findViewById(containerId)).getChildAt(0)).getChildAt(0);
        float cell = Math.min(line.getWidth(), line.getHeight()) / 3f;
        if (cell == 0) {
            throw new AssertionError("the gesture pad has no size");
        }
        float left = (line.getWidth() - cell * 3) / 2f;
        float top = (line.getHeight() - cell * 3) / 2f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < code.length(); i++) {
            int p = code.charAt(i) - '1';
            float x = left + cell * (p % 3 + 0.5f);
            float y = top + cell * (p / 3 + 0.5f);
            line.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == code.length() - 1) {
                line.dispatchTouchEvent(MotionEvent.obtain(t, t + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }
}
