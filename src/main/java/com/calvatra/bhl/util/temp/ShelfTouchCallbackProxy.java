/*
 * Wraps DragHelper around a ShelfTouchCallback and keeps its own reference to that callback, so
 * long-press drag and swipe can be switched on it later.
 */
package com.calvatra.bhl.util.temp;

import android.support.v7.widget.RecyclerView;

import com.calvatra.bhl.util.drag.DragHelper;

public class ShelfTouchCallbackProxy extends DragHelper {
    private ShelfTouchCallback callback;
    public ShelfTouchCallbackProxy(ShelfTouchCallback callback) {
        super(callback);
        this.callback = callback;
    }

    /**
     * Forwards to DragHelper to start a drag on the given holder from code.
     */
    @Override
    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        super.startDrag(viewHolder);
    }
    public void setLongPressDragEnabled(boolean longPressDragEnabled){
        callback.setLongPressDragEnabled(longPressDragEnabled);
    }
    public void setSwipeEnabled(boolean swipeEnabled){
        callback.setSwipeEnabled(swipeEnabled);
    }
}
