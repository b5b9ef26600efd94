/*
 * Busy indicator shown over a picture while it waits or uploads: the ring of CircleProgressBar
 * with a quarter arc in the second colour that turns round it once a second while the view is
 * visible.
 */
package com.calvatra.bhl.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;

/**
 * 白色旋转等待圈
 */
public class WhiteCircleProgressBar extends CircleProgressBar {

    private static final long TURN_MILLIS = 1000;
    private static final float SWEEP = 90f;

    public WhiteCircleProgressBar(Context context) {
        super(context);
    }

    @Override
    protected float arcStart() {
        return 360f * (SystemClock.uptimeMillis() % TURN_MILLIS) / TURN_MILLIS - 90f;
    }

    @Override
    protected float arcSweep() {
        return SWEEP;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getVisibility() == VISIBLE && getWindowVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
