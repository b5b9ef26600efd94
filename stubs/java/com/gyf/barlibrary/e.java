/*
 * Stand-in for gyf ImmersionBar 2.x (obfuscated name e): e.a(activity).a().b(true).f() =
 * with(activity).transparentStatusBar().statusBarDarkFont(true).init(). init lets the content run
 * under a status bar of the chosen colour and, from Android 6.0, asks for dark status bar icons.
 */
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class e {

    private final Activity activity;
    private int statusBarColor = Color.BLACK;
    private boolean darkFont;

    private e(Activity activity) {
        this.activity = activity;
    }

    /** with */
    public static e a(Activity activity) {
        return new e(activity);
    }

    /** transparentStatusBar */
    public e a() {
        statusBarColor = Color.TRANSPARENT;
        return this;
    }

    /** statusBarDarkFont */
    public e b(boolean darkFont) {
        this.darkFont = darkFont;
        return this;
    }

    /** init */
    public void f() {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (darkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
