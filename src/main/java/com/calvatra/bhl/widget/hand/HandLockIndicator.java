/*
 * Small 3x3 preview of a gesture: setPath takes a code such as "1236" (points numbered 1 to 9 row
 * by row), fills those points and joins them in the drawn order. An empty path shows the bare
 * grid.
 */
package com.calvatra.bhl.widget.hand;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.calvatra.bhl.R;

/**
 * 手势密码缩略图
 */
public class HandLockIndicator extends View {

    private static final int DEFAULT_SIZE_DP = 40;

    private String lockPath = "";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int normalColor;
    private final int selectedColor;

    public HandLockIndicator(Context context) {
        this(context, null);
    }

    public HandLockIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HandLockIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        normalColor = ContextCompat.getColor(context, R.color.gray_cccccc);
        selectedColor = ContextCompat.getColor(context, R.color.standard_main_color);
    }

    public void setPath(String path) {
        lockPath = path == null ? "" : path;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = Math.min(getWidth(), getHeight()) / 3f;
        float left = (getWidth() - cell * 3) / 2f;
        float top = (getHeight() - cell * 3) / 2f;
        float radius = cell * 0.25f;
        paint.setColor(selectedColor);
        paint.setStrokeWidth(radius / 2f);
        float lastX = 0;
        float lastY = 0;
        boolean first = true;
        for (int i = 0; i < lockPath.length(); i++) {
            int p = lockPath.charAt(i) - '1';
            if (p < 0 || p > 8) {
                continue;
            }
            float x = left + cell * (p % 3 + 0.5f);
            float y = top + cell * (p / 3 + 0.5f);
            if (!first) {
                canvas.drawLine(lastX, lastY, x, y, paint);
            }
            first = false;
            lastX = x;
            lastY = y;
        }
        for (int p = 0; p < 9; p++) {
            boolean on = lockPath.indexOf((char) ('1' + p)) >= 0;
            paint.setColor(on ? selectedColor : normalColor);
            paint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setStrokeWidth(radius / 4f);
            canvas.drawCircle(left + cell * (p % 3 + 0.5f), top + cell * (p / 3 + 0.5f), radius, paint);
        }
    }
}
