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
import com.calvatra.bhl.util.DensityUtils;

/**
 * 手势密码缩略图
 */
public class HandLockIndicator extends View {

    /**
     * Side length used when the layout gives no exact size; onMeasure converts it to pixels.
     */
    private static final int DEFAULT_SIZE_DP = 40;

    /**
     * Never null, because setPath maps null to "", so onDraw can read it without a check.
     */
    private String lockPath = "";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int normalColor;
    private final int selectedColor;

    public HandLockIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalColor = ContextCompat.getColor(context, R.color.gray_cccccc);
        selectedColor = ContextCompat.getColor(context, R.color.standard_main_color);
    }

    public void setPath(String path) {
        lockPath = path == null ? "" : path;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = DensityUtils.dpToPx(getContext(), DEFAULT_SIZE_DP);
        // resolveSize keeps an exact size from the layout, caps the 40dp default at an at-most
        // limit, and otherwise uses the default.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float[] centerX = new float[9];
        float[] centerY = new float[9];
        // Uses the pad's own grid maths so point numbers line up with HandDrawline; the radius is
        // a quarter cell, e.g. a 120px square gives 40px cells and 10px dots.
        float radius = HandDrawline.gridCenters(getWidth(), getHeight(), centerX, centerY) * 0.25f;
        paint.setColor(selectedColor);
        paint.setStrokeWidth(radius / 2f);
        float lastX = 0;
        float lastY = 0;
        boolean first = true;
        for (int i = 0; i < lockPath.length(); i++) {
            // Maps '1'..'9' to 0..8; any other character is skipped without breaking the line, so
            // "12x3" joins 1, 2 and 3.
            int p = lockPath.charAt(i) - '1';
            if (p < 0 || p > 8) {
                continue;
            }
            float x = centerX[p];
            float y = centerY[p];
            // Each valid point is joined to the previous one, and lines are drawn before the
            // circles so the dots cover the line ends.
            if (!first) {
                canvas.drawLine(lastX, lastY, x, y, paint);
            }
            first = false;
            lastX = x;
            lastY = y;
        }
        for (int p = 0; p < 9; p++) {
            // A point is filled if its digit appears anywhere in the path, so repeated digits
            // change nothing here.
            boolean on = lockPath.indexOf((char) ('1' + p)) >= 0;
            paint.setColor(on ? selectedColor : normalColor);
            paint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setStrokeWidth(radius / 4f);
            canvas.drawCircle(centerX[p], centerY[p], radius, paint);
        }
    }
}
