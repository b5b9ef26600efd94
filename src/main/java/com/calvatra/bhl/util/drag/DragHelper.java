/*
 * The RecyclerView drag-and-swipe helper of the icon editing screen: an ItemTouchHelper driven by
 * a DragHelper.Callback (ItemTouchHelper.Callback), which ShelfTouchCallback implements.
 * ShelfTouchCallbackProxy extends it to switch long-press drag and swipe on its callback and to
 * start drags from code.
 */
package com.calvatra.bhl.util.drag;

import android.support.v7.widget.helper.ItemTouchHelper;

public class DragHelper extends ItemTouchHelper {

    public DragHelper(Callback callback) {
        super(callback);
    }
}
