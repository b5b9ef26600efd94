/*
 * Unit conversions between dp, sp and pixels using the display metrics of the given context.
 * dpToPx, dp2px and dipToPx are the same conversion under the names the callers use.
 */
package com.calvatra.bhl.util;

import android.content.Context;

public class DensityUtils {

    /**
     * dp to whole pixels, rounded to the nearest pixel: 5 dp at density 3.0 gives 15.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /**
     * sp to whole pixels, following the user's font scale.
     */
    public static int spToPx(Context context, float sp) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scaledDensity + 0.5f);
    }

    /**
     * Pixels to sp, unrounded, for TextView.setTextSize(float).
     */
    public static float pxToSp(Context context, float px) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return px / scaledDensity;
    }
}
