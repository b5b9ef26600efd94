/*
 * Declares the zoom and scale controls for an ImageView: a zoom switch, programmatic zoom about a
 * focal point, and three preset scale levels plus the current scale. It also exposes the displayed
 * rectangle and the scale type. Long-click, matrix-change, photo-tap and view-tap listeners attach
 * through it, with the last three types nested in PhotoView.
 */
package com.calvatra.bhl.business.photo;

import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

public interface PhotoAttacher {

    boolean isZoomable();

    void setZoomable(boolean zoomable);

    /**
     * Takes the target scale together with the focal point, in view coordinates, that the zoom
     * centres on.
     */
    void zoomTo(float scale, float focalX, float focalY);

    void setAllowParentInterceptOnEdge(boolean allowParentInterceptOnEdge);

    /**
     * The minimum, middle and maximum scales are set one at a time, and nothing here enforces
     * their order.
     */
    void setMinScale(float minScale);

    float getMinScale();

    void setMidScale(float midScale);

    float getMidScale();

    void setMaxScale(float maxScale);

    float getMaxScale();

    float getScale();


    RectF getDisplayRect();

    ImageView.ScaleType getScaleType();

    void setScaleType(ImageView.ScaleType scaleType);

    void setOnLongClickListener(View.OnLongClickListener listener);

    void setOnMatrixChangeListener(PhotoView.OnMatrixChangeListener listener);

    void setOnPhotoTapListener(PhotoView.OnPhotoTapListener listener);

    void setOnViewTapListener(PhotoView.OnViewTapListener listener);

}
