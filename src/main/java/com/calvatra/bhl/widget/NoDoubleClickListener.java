/*
 * Click listener that passes a click on to onNoDoubleClick only when at least one second has gone
 * by since the last click it passed on, so a quick second tap is dropped.
 */
package com.calvatra.bhl.widget;

import android.view.View;

/**
 * 防止重复点击
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;

    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
