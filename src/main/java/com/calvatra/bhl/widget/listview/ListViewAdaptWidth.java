/*
 * ListView whose wrap_content width is that of its widest row, so a popup list is as wide as
 * its longest entry instead of the whole screen.
 */
package com.calvatra.bhl.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 宽度自适应的ListView
 */
public class ListViewAdaptWidth extends ListView {

    public ListViewAdaptWidth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact width from the layout is kept; only wrap-style specs are replaced by the widest
        // row.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            // Widest row plus padding; under AT_MOST it is capped, e.g. a 300px row with 16px
            // padding on each side gives 332, limited to 320 by a 320px spec.
            int width = getMaxRowWidth() + getPaddingLeft() + getPaddingRight();
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
                width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
            }
            // Passing EXACTLY makes ListView use this width unchanged.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int getMaxRowWidth() {
        ListAdapter adapter = getAdapter();
        if (adapter == null) {
            return 0;
        }
        int maxWidth = 0;
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            // A new row view is built for every item on each measure pass, with no convertView, so
            // the cost grows with getCount.
            View row = adapter.getView(i, null, this);
            if (row.getLayoutParams() == null) {
                // Rows without layout params get wrap_content so measure has params to read.
                row.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            // Unspecified on both axes yields each row's natural width.
            row.measure(unspecified, unspecified);
            maxWidth = Math.max(maxWidth, row.getMeasuredWidth());
        }
        return maxWidth;
    }
}
