/*
 * Gap after every RecyclerView item but the last: bottomSpace below it (vertical lists) and
 * rightSpace to its right (horizontal lists), both in pixels.
 */
package com.calvatra.bhl.widget.listview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 条目间隔
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int bottomSpace;
    private int rightSpace;

    public SpaceItemDecoration(int bottomSpace, int rightSpace) {
        this.bottomSpace = bottomSpace;
        this.rightSpace = rightSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        if (position >= 0 && position < count - 1) {
            outRect.bottom = bottomSpace;
            outRect.right = rightSpace;
        }
    }
}
