/*
 * The gesture pad: a square container for a HandDrawline, as wide as the parent it is put into
 * with setParentView. isVerify, the stored password and the callback are handed to the
 * HandDrawline unchanged; see that class for how a drawing is reported.
 */
package com.calvatra.bhl.widget.hand;

import android.content.Context;
import android.view.ViewGroup;

/**
 * 手势密码容器
 */
public class HandContentView extends ViewGroup {

    private final HandDrawline drawline;

    public HandContentView(Context context, boolean isVerify, String passWord, HandDrawline.GestureCallBack callBack) {
        super(context);
        drawline = new HandDrawline(context, isVerify, passWord, callBack);
        addView(drawline);
    }

    /**
     * Puts the pad into parent, replacing a pad that an earlier call put there.
     */
    public void setParentView(ViewGroup parent) {
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            if (parent.getChildAt(i) instanceof HandContentView) {
                parent.removeViewAt(i);
            }
        }
        parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = width;
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = Math.min(width, MeasureSpec.getSize(heightMeasureSpec));
        }
        drawline.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        drawline.layout(0, 0, r - l, b - t);
    }

    /**
     * 清除绘制状态
     */
    public void clearDrawlineState(long delayTime) {
        drawline.clearDrawlineState(delayTime);
    }
}
