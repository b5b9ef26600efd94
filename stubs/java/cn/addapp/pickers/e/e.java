/*
 * Stand-in for the addapp AndroidPicker fork's ScreenUtils (obfuscated name e.e). b(Context) gives
 * the screen width in pixels.
 */
package cn.addapp.pickers.e;

import android.content.Context;

public class e {

    public static int b(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
