/*
 * Busy indicator shown over a picture while it waits or uploads: a faint full ring in the first
 * colour with a quarter arc in the second colour that turns round it once a second while the view
 * is visible. The ring width is given in dp; setSecondColor takes a colour resource id.
 */
package com.calvatra.bhl.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * 白色旋转等待圈
 */
public class WhiteCircleProgressBar extends View {

    private static final long TURN_MILLIS = 1000;
    private static final float SWEEP = 90f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int firstColor = 0x20FFFFFF;
    private int secondColor = 0xFFFFFFFF;
    private float circleWidth;

    public WhiteCircleProgressBar(Context context) {
        this(context, null);
    }

    public WhiteCircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WhiteCircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        circleWidth = 4 * getResources().getDisplayMetrics().density;
    }

    public void setFirstColor(int color) {
        this.firstColor = color;
        invalidate();
    }

    public void setSecondColor(int colorRes) {
        this.secondColor = ContextCompat.getColor(getContext(), colorRes);
        invalidate();
    }

    public void setCircleWidth(int widthDp) {
        this.circleWidth = widthDp * getResources().getDisplayMetrics().density;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = circleWidth / 2f;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f + half;
        float top = (getHeight() - size) / 2f + half;
        oval.set(left, top, left + size - circleWidth, top + size - circleWidth);
        paint.setStrokeWidth(circleWidth);
        paint.setColor(firstColor);
        canvas.drawArc(oval, 0, 360, false, paint);
        float start = 360f * (SystemClock.uptimeMillis() % TURN_MILLIS) / TURN_MILLIS - 90f;
        paint.setColor(secondColor);
        canvas.drawArc(oval, start, SWEEP, false, paint);
        if (getVisibility() == VISIBLE && getWindowVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
