/*
 * Receives the holder whose icon was long-pressed; the holder then reports the press as consumed.
 */
package com.calvatra.bhl.util.temp;

import android.support.v7.widget.RecyclerView;

public interface ShelfLongPressListener {
    void onLongPress(RecyclerView.ViewHolder holder);
}
