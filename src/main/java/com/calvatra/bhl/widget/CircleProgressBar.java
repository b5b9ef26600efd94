/*
 * Ring-shaped progress indicator for a picture upload: a full ring in the first colour with an
 * arc in the second colour drawn clockwise from the top, covering progress out of 100. The ring
 * width is given in dp. setSecondColor takes a colour resource id, setFirstColor a colour value,
 * the way the upload screens call them. Subclasses choose where the arc starts and how far it
 * sweeps (arcStart, arcSweep).
 */
package com.calvatra.bhl.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.view.View;

/**
 * 圆形上传进度条
 */
public class CircleProgressBar extends View {

    private static final int MAX_PROGRESS = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int firstColor = 0x20FFFFFF;
    private int secondColor = 0xFFFFFFFF;
    private float circleWidth;
    private float progress;
    private ValueAnimator animator;

    public CircleProgressBar(Context context) {
        super(context);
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

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    /**
     * With animate true the arc grows from the current value to the new one over 300 ms.
     */
    public void setProgress(int progress, boolean animate) {
        int target = Math.max(0, Math.min(MAX_PROGRESS, progress));
        if (animator != null) {
            animator.cancel();
        }
        if (animate) {
            animator = ValueAnimator.ofFloat(this.progress, target);
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    CircleProgressBar.this.progress = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            this.progress = target;
            invalidate();
        }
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
        paint.setColor(secondColor);
        canvas.drawArc(oval, arcStart(), arcSweep(), false, paint);
    }

    /** Start angle of the arc in the second colour: the top. */
    protected float arcStart() {
        return -90f;
    }

    /** Sweep of the arc in the second colour: the progress. */
    protected float arcSweep() {
        return 360f * progress / MAX_PROGRESS;
    }
}
