/*
 * Holds the listener types that PhotoAttacher names for a zoomable picture: a change of the
 * displayed rectangle, a tap on the picture (x and y as fractions of the picture, 0 to 1) and a
 * tap on the view outside the picture (view coordinates). No screen of the app creates a
 * PhotoView, so only these types are here.
 */
package com.calvatra.bhl.business.photo;

import android.graphics.RectF;
import android.view.View;

public class PhotoView {

    /**
     * 图片显示区域变化回调
     */
    public interface OnMatrixChangeListener {
        void onMatrixChanged(RectF rect);
    }

    /**
     * 点击图片回调，x、y为点击处在图片上的比例(0-1)
     */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    /**
     * 点击控件回调，x、y为控件坐标
     */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
