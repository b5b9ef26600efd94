/*
 * Avatar cropper: the picture set with setCustomImage fills the layout and can be moved with one
 * finger, zoomed with two (up to four times the starting size) and zoomed by a double tap. A
 * square frame in the middle, 20 dp in from the left and right edges, marks the crop and the area
 * outside it is dimmed. The picture always covers the whole frame. clip() returns the part of the
 * picture inside the frame as a bitmap of the frame's on-screen size.
 */
package com.calvatra.bhl.widget.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calvatra.bhl.util.DensityUtils;

/**
 * 头像裁剪
 */
public class ClipImageLayout extends RelativeLayout {

    /**
     * 裁剪框左右边距(dp)
     */
    private static final int HORIZONTAL_PADDING_DP = 20;

    private final ClipZoomImageView zoomImageView;

    /**
     * The image view is added first so the frame overlay is drawn on top of it. The overlay does
     * not handle touches, so touches reach the image view underneath.
     */
    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        zoomImageView = new ClipZoomImageView(context);
        ClipBorderView clipBorderView = new ClipBorderView(context);
        addView(zoomImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(clipBorderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Both views get the same padding, so frameRect gives them the same square and the dimmed
        // edge lines up with the crop.
        int horizontalPadding = DensityUtils.dpToPx(context, HORIZONTAL_PADDING_DP);
        zoomImageView.horizontalPadding = horizontalPadding;
        clipBorderView.horizontalPadding = horizontalPadding;
    }

    public void setCustomImage(Drawable drawable) {
        zoomImageView.setImageDrawable(drawable);
        // The matrix is rebuilt for the new drawable instead of keeping the previous picture's
        // zoom and position.
        zoomImageView.resetMatrix();
    }

    /**
     * 裁剪图片
     */
    public Bitmap clip() {
        return zoomImageView.clip();
    }

    /**
     * The square frame for a view of the given size.
     */
    static RectF frameRect(int width, int height, int padding) {
        // The side is the smaller dimension minus both paddings. For 1080x1920 with 60 px padding
        // the side is 960, left is 60 and top is 480.
        float side = Math.min(width, height) - 2 * padding;
        float left = (width - side) / 2f;
        float top = (height - side) / 2f;
        return new RectF(left, top, left + side, top + side);
    }

    /**
     * 可缩放、拖动的图片
     */
    static class ClipZoomImageView extends ImageView {
        private static final float MAX_ZOOM = 4f;

        int horizontalPadding;
        private final Matrix matrix = new Matrix();
        /**
         * This buffer is reused by getScale to read the matrix without allocating.
         */
        private final float[] values = new float[9];
        /**
         * initScale is the cover-the-frame scale set by initMatrix. It is the zoom floor, and the
         * maximum zoom is four times this value.
         */
        private float initScale = 1f;
        /**
         * A reset waits for a layout with a non-zero size, because the frame depends on the view's
         * dimensions.
         */
        private boolean needReset = true;
        private final ScaleGestureDetector scaleDetector;
        private final GestureDetector gestureDetector;
        private float lastX;
        private float lastY;
        /**
         * lastPointerCount tells onTouchEvent when fingers are added or lifted, so that it can
         * re-anchor the drag.
         */
        private int lastPointerCount;

        ClipZoomImageView(Context context) {
            super(context);
            // The MATRIX scale type is needed for setImageMatrix to take effect.
            setScaleType(ScaleType.MATRIX);
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                    return true;
                }
            });
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    float scale = getScale();
                    // A double tap below twice the starting scale zooms to twice it; otherwise it
                    // returns to the start. For initScale 0.5 at scale 0.8 the target is 1.0, a
                    // factor of 1.25 around the tap.
                    float target = scale < initScale * 2 ? initScale * 2 : initScale;
                    zoomBy(target / scale, e.getX(), e.getY());
                    return true;
                }
            });
        }

        void resetMatrix() {
            needReset = true;
            // requestLayout leads to onLayout, which rebuilds the matrix because needReset is set.
            requestLayout();
            invalidate();
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            if (changed) {
                needReset = true;
            }
            if (needReset) {
                initMatrix();
            }
        }

        private void initMatrix() {
            Drawable d = getDrawable();
            // needReset stays true here, so the next layout tries again.
            if (d == null || getWidth() == 0 || getHeight() == 0) {
                return;
            }
            needReset = false;
            RectF frame = frameRect(getWidth(), getHeight(), horizontalPadding);
            int dw = d.getIntrinsicWidth();
            int dh = d.getIntrinsicHeight();
            // The larger ratio makes both sides cover the frame. A 2000x1000 picture and a 960
            // frame give max(0.48, 0.96) = 0.96, which makes it 1920x960.
            initScale = Math.max(frame.width() / dw, frame.height() / dh);
            matrix.reset();
            matrix.postScale(initScale, initScale);
            // The picture is centred in the view, and the frame is centred too, so the picture
            // starts out covering the frame.
            matrix.postTranslate((getWidth() - dw * initScale) / 2f, (getHeight() - dh * initScale) / 2f);
            setImageMatrix(matrix);
        }

        private float getScale() {
            matrix.getValues(values);
            // Only uniform scales and translations are applied, so MSCALE_X is the zoom.
            return values[Matrix.MSCALE_X];
        }

        private void zoomBy(float factor, float focusX, float focusY) {
            if (getDrawable() == null) {
                return;
            }
            float scale = getScale();
            // The result is clamped between the start and four times it, then turned back into a
            // factor. For initScale 0.96, scale 3.5 and factor 1.2, the target 4.2 becomes 3.84, a
            // factor of about 1.097.
            float target = Math.max(initScale, Math.min(initScale * MAX_ZOOM, scale * factor));
            factor = target / scale;
            matrix.postScale(factor, factor, focusX, focusY);
            // Zooming around the focus can uncover part of the frame; this step shifts the picture
            // back over it.
            keepFrameCovered();
            setImageMatrix(matrix);
        }

        private RectF imageRect() {
            Drawable d = getDrawable();
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            // Maps the drawable's own bounds through the matrix, giving where the picture sits on
            // screen.
            matrix.mapRect(rect);
            return rect;
        }

        private void keepFrameCovered() {
            RectF rect = imageRect();
            RectF frame = frameRect(getWidth(), getHeight(), horizontalPadding);
            float dx = 0;
            float dy = 0;
            // The scale is never below initScale, so the picture is at least as large as the
            // frame. On each axis at most one edge can fall inside, and the shift moves that edge
            // back to the frame.
            if (rect.left > frame.left) {
                dx = frame.left - rect.left;
            } else if (rect.right < frame.right) {
                dx = frame.right - rect.right;
            }
            if (rect.top > frame.top) {
                dy = frame.top - rect.top;
            } else if (rect.bottom < frame.bottom) {
                dy = frame.bottom - rect.bottom;
            }
            matrix.postTranslate(dx, dy);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (getDrawable() == null) {
                // Returning true even without a picture keeps this view receiving the rest of the
                // gesture.
                return true;
            }
            // Both detectors receive every event: the gesture detector finds double taps and the
            // scale detector finds pinches.
            gestureDetector.onTouchEvent(event);
            scaleDetector.onTouchEvent(event);
            float x = 0;
            float y = 0;
            // The drag follows the average position of all fingers.
            int count = event.getPointerCount();
            for (int i = 0; i < count; i++) {
                x += event.getX(i);
                y += event.getY(i);
            }
            x /= count;
            y /= count;
            // When a finger is added or lifted the average jumps; re-anchoring here stops the
            // picture from jumping with it.
            if (count != lastPointerCount) {
                lastX = x;
                lastY = y;
                lastPointerCount = count;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // Panning is skipped while a pinch is in progress because zoomBy already moves
                    // the picture then. The anchor is still updated, so no jump occurs when the
                    // pinch ends.
                    if (!scaleDetector.isInProgress()) {
                        matrix.postTranslate(x - lastX, y - lastY);
                        keepFrameCovered();
                        setImageMatrix(matrix);
                    }
                    lastX = x;
                    lastY = y;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Resetting the count makes the next touch re-anchor even if it uses the same
                    // number of fingers.
                    lastPointerCount = 0;
                    break;
                default:
                    break;
            }
            return true;
        }

        Bitmap clip() {
            if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
                return null;
            }
            Bitmap whole = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(whole);
            // The view is rendered with its current matrix, so the saved bitmap matches what is on
            // screen.
            draw(canvas);
            RectF frame = frameRect(getWidth(), getHeight(), horizontalPadding);
            // The frame is rounded to whole pixels to get the crop region.
            Bitmap clipped = Bitmap.createBitmap(whole, Math.round(frame.left), Math.round(frame.top),
                    Math.round(frame.width()), Math.round(frame.height()));
            // createBitmap can hand back the source itself when the region is the whole bitmap, so
            // only a separate copy lets the full render be recycled.
            if (clipped != whole) {
                whole.recycle();
            }
            return clipped;
        }
    }

    /**
     * 裁剪框
     */
    static class ClipBorderView extends View {
        /**
         * The owning layout sets this value, which must match the image view's padding.
         */
        int horizontalPadding;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float borderWidth;

        ClipBorderView(Context context) {
            super(context);
            borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            RectF frame = frameRect(getWidth(), getHeight(), horizontalPadding);
            paint.setStyle(Paint.Style.FILL);
            // The four rectangles around the frame are dimmed with a translucent black, leaving
            // the frame clear.
            paint.setColor(0xAA000000);
            canvas.drawRect(0, 0, getWidth(), frame.top, paint);
            canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
            canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(0xFFFFFFFF);
            // A 1 dp white stroke outlines the crop square.
            canvas.drawRect(frame, paint);
        }
    }
}
