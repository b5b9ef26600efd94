/*
 * Chooses the directions in which shelf tiles may be dragged or swiped from the RecyclerView's
 * layout manager, and passes moves and swipes on to a ShelfMoveListener. Long-press drag and swipe
 * start off and are switched by the setters, which ShelfTouchCallbackProxy forwards.
 */
package com.calvatra.bhl.util.temp;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.calvatra.bhl.util.drag.DragHelper;

public class ShelfTouchCallback extends DragHelper.Callback {
    private ShelfMoveListener moveListener;
    private boolean longPressDragEnabled;
    private boolean swipeEnabled;

    public ShelfTouchCallback(ShelfMoveListener moveListener) {
        this.moveListener = moveListener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // This check comes before LinearLayoutManager because GridLayoutManager is a subclass of
        // it. Grids allow dragging in all four directions and no swipe.
        if (layoutManager instanceof GridLayoutManager) {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                    ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(dragFlags, 0);
        } else if (layoutManager instanceof LinearLayoutManager) {
            int dragFlags = 0;
            int swipeFlags = 0;
            // The value of getOrientation() is compared with the HORIZONTAL and VERTICAL constants, and any
            // other value leaves both flag sets at 0. Swipe runs across the drag axis: a
            // horizontal list drags left or right and swipes up or down.
            int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            } else if (orientation == LinearLayoutManager.VERTICAL) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            }
            return makeMovementFlags(dragFlags, swipeFlags);
        }
        // Other layout managers get no movement flags, so their items can be neither dragged nor
        // swiped.
        return 0;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // With a null moveListener, moves and swipes do nothing. The listener's result is
        // discarded and false is always returned.
        if (moveListener != null) {
            moveListener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (moveListener != null) {
            moveListener.onItemSwiped(viewHolder.getAdapterPosition());
        }
    }

    /**
     * Both flags default to false, so long-press drag and swipe are both reported as disabled
     * until a setter runs.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    public void setLongPressDragEnabled(boolean longPressDragEnabled) {
        this.longPressDragEnabled = longPressDragEnabled;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }
}
