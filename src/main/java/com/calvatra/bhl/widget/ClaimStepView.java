/*
 * Draws a horizontal row of numbered step circles joined by short lines, built entirely from child
 * TextViews. The layout attributes set the sizes and the first step counts, then initView adds one
 * circle per step. Before every circle after the first it adds a connector coloured by whether
 * that step is done, current or pending. setStep later rebuilds the row with new counts, reusing
 * the size fields set at inflation.
 */
package com.calvatra.bhl.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.StyleIds;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.DensityUtils;

/**
 * @des 索赔 - 分成几步走
 */

public class ClaimStepView extends LinearLayout {
    private Context mContext;
    /**
     * Completed-step count from the layout attributes; it is used only for the first build, and
     * setStep passes its own counts.
     */
    private int stepTo;
    private int stepMax;
    //圆的直径
    private int cicleDiameter;
    //横线的宽度，高度，左边距
    private int lineWidth;
    private int lineHeight;
    private int marginLeft;

    public ClaimStepView(Context context) {
        super(context);
        mContext = context;
    }

    public ClaimStepView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setCustomAttributes(attrs);
    }

    public ClaimStepView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setCustomAttributes(attrs);
    }

    private void setCustomAttributes(AttributeSet attrs) {
        TypedArray ta = mContext.obtainStyledAttributes(attrs, StyleIds.Styleable.ClaimStepView);
        // Styleable index 5 gives the completed count and 4 the total; indices 0 to 3 give
        // diameter, margin, line height and line width. A missing total yields 0, so no children
        // are built.
        stepTo = ta.getInteger(5, 0);
        stepMax = ta.getInteger(4, 0);
        //单位是px，但是默认值有需要dp2px的单位，getDimensionPixelOffset有两个参数
        cicleDiameter = ta.getDimensionPixelOffset(0, DensityUtils.dpToPx(mContext, 24.0F));
        lineWidth = ta.getDimensionPixelOffset(3, DensityUtils.dpToPx(mContext, 27.0F));
        lineHeight = ta.getDimensionPixelOffset(2, DensityUtils.dpToPx(mContext, 1.0F));
        marginLeft = ta.getDimensionPixelOffset(1, DensityUtils.dpToPx(mContext, 8.0F));
        ta.recycle();

        // Orientation is set before any child is added so circles and lines sit side by side.
        setOrientation(LinearLayout.HORIZONTAL);
        initView(stepTo, stepMax);
    }

    /**
     * 初始化步骤圆和连接线
     */
    private void initView(int nowStep, int maxStep) {
        // With nowStep 2 and maxStep 4: step 1 is an orange circle with no line, step 2 gets an
        // orange line and circle, step 3 a half-and-half line and gray circle, step 4 a gray line
        // and circle, giving 8 children.
        for (int i = 1; i < maxStep + 1; i++) {
            //正常流程每一步
            TextView textView = new TextView(mContext);
            // The TextView keeps this same params object, so the leftMargin set in the branches
            // below still applies when the view is added.
            LinearLayout.LayoutParams lp = new LayoutParams(cicleDiameter, cicleDiameter);
            textView.setLayoutParams(lp);
            textView.setText(String.valueOf(i));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(12);
            //第一步时
            if (i == 1) {
                textView.setBackgroundResource(R.mipmap.claim_step_orange);
                textView.setTextColor(CommonUtils.getColorCompat(mContext, R.color.white));
                //直接添加，不添加线
                addView(textView);
            } else if (i < nowStep + 1) {
                //已完成步骤，前面加一条橙色线
                lp.leftMargin = marginLeft;
                textView.setBackgroundResource(R.mipmap.claim_step_orange);
                textView.setTextColor(CommonUtils.getColorCompat(mContext, R.color.white));
                //添加一条橙色线
                addOrangeLine();
                // The line is added before its circle so it appears to the circle's left.
                addView(textView);
            } else if (i == nowStep + 1) {
                //当前步骤，橙色和灰色各一半
                lp.leftMargin = marginLeft;
                textView.setBackgroundResource(R.mipmap.claim_step_gray);
                textView.setTextColor(CommonUtils.getColorCompat(mContext, R.color.gray_cccccc));
                //添加一条包含橙色和灰色各一半的线
                addOrangeGrayLine();
                addView(textView);
            } else {
                //未完成步骤
                lp.leftMargin = marginLeft;
                textView.setBackgroundResource(R.mipmap.claim_step_gray);
                textView.setTextColor(CommonUtils.getColorCompat(mContext, R.color.gray_cccccc));
                //添加一条灰色的线
                addGrayLine();
                addView(textView);
            }

        }
    }

    /**
     * 线是橙色的
     */
    private void addOrangeLine() {
        TextView textView = new TextView(mContext);
        //参数分别是(width, height)
        LinearLayout.LayoutParams lp = new LayoutParams(lineWidth, lineHeight);
        //垂直居中
        lp.gravity = Gravity.CENTER_VERTICAL;
        // This margin, plus the one on the following circle, spaces the line evenly between two
        // circles.
        lp.leftMargin = marginLeft;
        textView.setLayoutParams(lp);
        textView.setBackgroundColor(CommonUtils.getColorCompat(mContext, R.color.dialog_button_text_color_org));
        addView(textView);
    }

    /**
     * 线是灰色的
     */
    private void addGrayLine() {
        TextView textView = new TextView(mContext);
        LinearLayout.LayoutParams lp = new LayoutParams(lineWidth, lineHeight);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = marginLeft;
        textView.setLayoutParams(lp);
        textView.setBackgroundColor(CommonUtils.getColorCompat(mContext, R.color.gray_cccccc));
        addView(textView);
    }

    /**
     * 线是橙色灰色各一半的
     */
    private void addOrangeGrayLine() {
        //橙色的部分
        TextView textView = new TextView(mContext);
        // Integer division drops any remainder: a 55px lineWidth gives two 27px halves, so this
        // connector is 1px shorter than a full one.
        LinearLayout.LayoutParams lp = new LayoutParams(lineWidth / 2, lineHeight);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = marginLeft;
        textView.setLayoutParams(lp);
        textView.setBackgroundColor(CommonUtils.getColorCompat(mContext, R.color.dialog_button_text_color_org));
        addView(textView);
        //灰色的部分
        TextView textView2 = new TextView(mContext);
        LinearLayout.LayoutParams lp2 = new LayoutParams(lineWidth / 2, lineHeight);
        lp2.gravity = Gravity.CENTER_VERTICAL;
        // No left margin here, so the gray half butts directly against the orange half.
        textView2.setLayoutParams(lp2);
        textView2.setBackgroundColor(CommonUtils.getColorCompat(mContext, R.color.gray_cccccc));
        addView(textView2);
    }

    /**
     * 对外方法：随时重置步骤
     */
    public void setStep(int nowStep, int maxStep) {
        // initView only appends, so the old children must go first or the new row would follow the
        // old one.
        if (getChildCount() > 0) {
            removeAllViews();
        }
        // The size fields used here come from the attribute read at inflation and are not changed
        // by setStep.
        initView(nowStep, maxStep);
    }


}
