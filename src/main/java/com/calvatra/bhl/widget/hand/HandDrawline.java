/*
 * The drawing surface of the gesture pad. It draws the 3x3 grid of points, numbered 1 to 9 row by
 * row, and the path the finger draws through them. Each point is taken when the finger enters it,
 * at most once. When the finger lifts, the taken points form the code (for example "1236").
 * In verify mode a code of four or more points is checked against the stored password, which is
 * the MD5 of the code as saved when the gesture was set, and the result goes to checkedSuccess or
 * checkedFail; every other code goes to onGestureCodeInput. The drawn path then stays and the pad
 * takes no new input until clearDrawlineState is called; a delay shows the path in the error
 * colour for that long before clearing.
 */
package com.calvatra.bhl.widget.hand;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;

import com.calvatra.bhl.R;
import com.calvatra.bhl.util.Md5Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码连线
 */
public class HandDrawline extends View {

    /**
     * 校验模式下参与比对的最少点数
     */
    private static final int MIN_POINTS = 4;

    private final boolean isVerify;
    private final String passWord;
    private final GestureCallBack callBack;

    private final float[] centerX = new float[9];
    private final float[] centerY = new float[9];
    private float radius;

    private final List<Integer> selected = new ArrayList<Integer>();
    private float fingerX;
    private float fingerY;
    private boolean fingerDown = false;
    private boolean drawEnable = true;
    private boolean showError = false;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final int normalColor;
    private final int selectedColor;
    private final int errorColor;

    private final Runnable clearTask = new Runnable() {
        @Override
        public void run() {
            resetState();
        }
    };

    public HandDrawline(Context context, boolean isVerify, String passWord, GestureCallBack callBack) {
        super(context);
        this.isVerify = isVerify;
        this.passWord = passWord;
        this.callBack = callBack;
        normalColor = ContextCompat.getColor(context, R.color.gray_cccccc);
        selectedColor = ContextCompat.getColor(context, R.color.standard_main_color);
        errorColor = ContextCompat.getColor(context, R.color.hand_code_wrong);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(1.5f * density);
        dotPaint.setStyle(Paint.Style.FILL);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3 * density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        radius = gridCenters(w, h, centerX, centerY) * 0.3f;
    }

    /**
     * Fills centerX and centerY with the centres of the nine points of a 3x3 grid, as large as
     * fits centred in w by h (point 0 top left, row by row), and returns the grid's cell size.
     */
    static float gridCenters(int w, int h, float[] centerX, float[] centerY) {
        float cell = Math.min(w, h) / 3f;
        float left = (w - cell * 3) / 2f;
        float top = (h - cell * 3) / 2f;
        for (int i = 0; i < 9; i++) {
            centerX[i] = left + cell * (i % 3 + 0.5f);
            centerY[i] = top + cell * (i / 3 + 0.5f);
        }
        return cell;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int activeColor = showError ? errorColor : selectedColor;
        if (!selected.isEmpty()) {
            path.reset();
            for (int i = 0; i < selected.size(); i++) {
                int p = selected.get(i);
                if (i == 0) {
                    path.moveTo(centerX[p], centerY[p]);
                } else {
                    path.lineTo(centerX[p], centerY[p]);
                }
            }
            if (fingerDown) {
                path.lineTo(fingerX, fingerY);
            }
            linePaint.setColor(activeColor);
            canvas.drawPath(path, linePaint);
        }
        for (int i = 0; i < 9; i++) {
            boolean on = selected.contains(i);
            ringPaint.setColor(on ? activeColor : normalColor);
            canvas.drawCircle(centerX[i], centerY[i], radius, ringPaint);
            if (on) {
                dotPaint.setColor(activeColor);
                canvas.drawCircle(centerX[i], centerY[i], radius / 3f, dotPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!drawEnable) {
            return true;
        }
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                fingerDown = true;
                takePointAt(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_MOVE:
                takePointAt(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                fingerDown = false;
                if (selected.isEmpty()) {
                    break;
                }
                drawEnable = false;
                finishInput(event.getActionMasked() == MotionEvent.ACTION_UP);
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void takePointAt(float x, float y) {
        for (int i = 0; i < 9; i++) {
            float dx = x - centerX[i];
            float dy = y - centerY[i];
            if (dx * dx + dy * dy <= radius * radius && !selected.contains(i)) {
                selected.add(i);
                return;
            }
        }
    }

    private void finishInput(boolean lifted) {
        if (!lifted) {
            resetState();
            return;
        }
        StringBuilder code = new StringBuilder();
        for (int p : selected) {
            code.append(p + 1);
        }
        String inputCode = code.toString();
        if (isVerify && inputCode.length() >= MIN_POINTS) {
            if (passWord != null && passWord.equals(Md5Util.encryptMd5(inputCode))) {
                callBack.checkedSuccess();
            } else {
                callBack.checkedFail();
            }
        } else {
            callBack.onGestureCodeInput(inputCode);
        }
    }

    /**
     * 清除绘制状态
     * @param delayTime 大于0时先以错误颜色显示该时长再清除
     */
    public void clearDrawlineState(long delayTime) {
        removeCallbacks(clearTask);
        if (delayTime > 0) {
            showError = true;
            drawEnable = false;
            invalidate();
            postDelayed(clearTask, delayTime);
        } else {
            resetState();
        }
    }

    private void resetState() {
        selected.clear();
        showError = false;
        fingerDown = false;
        drawEnable = true;
        invalidate();
    }

    /**
     * 手势输入结果回调
     */
    public interface GestureCallBack {
        /**
         * 绘制完成的点序列，如"1236"
         */
        void onGestureCodeInput(String inputCode);

        void checkedSuccess();

        void checkedFail();
    }
}
