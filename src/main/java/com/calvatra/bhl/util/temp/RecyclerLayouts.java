/*
 * Static helpers that install a vertical or horizontal LinearLayoutManager, or a vertical
 * GridLayoutManager, on a RecyclerView, none of them in reverse layout. ShelfTouchCallback chooses
 * drag and swipe directions from whichever of these managers is installed.
 */
package com.calvatra.bhl.util.temp;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class RecyclerLayouts {
    public static void applyVerticalLayout(Context context, RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    public static void applyHorizontalLayout(Context context, RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * spanCount here is the number of grid columns, unlike the adapter's spanCount, which selects
     * a tile mode.
     */
    public static void applyGridLayout(Context context, int spanCount, RecyclerView recyclerView) {
        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }
}
