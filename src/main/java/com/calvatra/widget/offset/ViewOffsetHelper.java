/*
 * Moves one view by top and left offsets relative to the position recorded when its layout state
 * was last saved, and scales it evenly on both axes. saveLayoutState must run after the view has
 * been laid out and before any offset is set, because applyOffsets measures every shift against
 * the saved layoutTop and layoutLeft. The min, max, left range and scale values are only stored
 * and returned here.
 */
package com.calvatra.widget.offset;

import android.support.v4.view.ViewCompat;
import android.view.View;

public class ViewOffsetHelper {
    private final View view;

    private int offsetTop;
    private int offsetLeft;
    //最小上偏移量
    private int minOffset;
    //最大上偏移量
    private int maxOffset;
    //最大左偏移量
    private int leftRange;

    private int layoutTop;
    private int layoutLeft;
    private int layoutBottom;
    private int height;
    private int width;

    private float scale;

    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    /**
     * Records the view's current bounds as the base for all later offsets, so calling it while an
     * offset is applied moves that base.
     */
    public void saveLayoutState(int minOffset, int maxOffset){
        this.layoutTop = view.getTop();
        this.layoutLeft = view.getLeft();
        this.layoutBottom = view.getBottom();
        this.height = view.getHeight();
        this.width = view.getWidth();
        this.minOffset = minOffset;
        this.maxOffset = maxOffset;
    }

    /**
     * Applies the current top and left offsets.  This is the same as '{@link ViewCompat#offsetTopAndBottom(View, int)}' and
     * '{@link ViewCompat#offsetLeftAndRight(View, int)}' rolled in to one.
     */
    private void applyOffsets() {
        // Shifts by the gap between the wanted offset and the current one, so repeated calls never
        // accumulate: with layoutTop 100, current top 110 and offsetTop 30, the view moves by 20
        // to top 130.
        ViewCompat.offsetTopAndBottom(view,offsetTop - (view.getTop() - layoutTop));
        ViewCompat.offsetLeftAndRight(view,offsetLeft - (view.getLeft() - layoutLeft));
    }

    /**
     * Scales both axes by one factor about the view's pivot; the stored scale field is not
     * touched.
     */
    public void applyScale(float scale){
        ViewCompat.setScaleY(view,scale);//设置要固定的高度为scalexheight
        ViewCompat.setScaleX(view,scale);//设置要固定的宽度为scalexwidth
    }

    public void applyScaleValue(float scale){
        applyScale(scale);
    }

    /**
     * Returns true only when the offset changed and the view was moved.
     */
    public boolean setTopOffset(int offset) {
        if (offsetTop != offset) {
            offsetTop = offset;
            applyOffsets();
            return true;
        }
        return false;
    }

    public boolean setLeftOffset(int offset) {
        if (offsetLeft != offset) {
            offsetLeft = offset;
            applyOffsets();
            return true;
        }
        return false;
    }

    public int getTopOffset() {
        return offsetTop;
    }

    public int getLeftOffset() {
        return offsetLeft;
    }

    public int getLayoutTop() {
        return layoutTop;
    }

    public int getLayoutLeft() {
        return layoutLeft;
    }

    public int getLayoutBottom() {
        return layoutBottom;
    }

    public int getHeight() {
        return height;
    }

    public int getScaledHeight(float scal){
        // Scaling about the centre leaves (1-scal)/2 of the height above the view, so its bottom
        // sits at that gap plus the scaled height: height 200 and scal 0.5 give
        // 200*(0.5+0.25)=150.
        return (int)(height*(scal+(1-scal)/2));//以中心缩放后，底部相对原top的位置
    }

    public int getScaledWidth(float scal){
        return (int)(width*(scal+(1-scal)/2));
    }

    public int getWidth() {
        return width;
    }

    public int getMinOffset(){
        return minOffset;
    }

    public void setMinOffset(int min){
        this.minOffset = min;
    }

    public int getMaxOffset(){
        return maxOffset;
    }

    public void setMaxOffset(int max){
        this.maxOffset = max;
    }

    public int getLeftRange() {
        return leftRange;
    }

    public void setLeftRange(int leftRange) {
        this.leftRange = leftRange;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
