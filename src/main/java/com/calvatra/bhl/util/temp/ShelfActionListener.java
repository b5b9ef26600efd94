/*
 * Callbacks that a BookShelfViewHolder fires with itself and its bound IconInfoDTO: a tile or icon
 * tap, a delete overlay tap and an add overlay tap.
 */
package com.calvatra.bhl.util.temp;

import android.support.v7.widget.RecyclerView;

import com.calvatra.bhl.dto.IconInfoDTO;

public interface ShelfActionListener {
    void onItemClick(RecyclerView.ViewHolder holder, IconInfoDTO iconInfo);
    void onDeleteClick(RecyclerView.ViewHolder holder, IconInfoDTO iconInfo);
    void onAddClick(RecyclerView.ViewHolder holder, IconInfoDTO iconInfo);
}
