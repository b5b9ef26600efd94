/*
 * Builds one tab view per string for a flow layout and highlights the tab at selectedPosition. For
 * each position, method a inflates product_tabs_item and sets its text. It then picks the selected
 * or unselected background and text colour and attaches a click handler that reports the tab view
 * and its position to the ItemClickListener. Changing selectedPosition affects only the views
 * built after the change.
 */
package com.calvatra.bhl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.callback.ItemClickListener;
import com.calvatra.bhl.util.CommonUtils;
import com.zhy.view.flowlayout.b;
import com.zhy.view.flowlayout.d;

import java.util.List;

public class TabFlowAdapter extends d {

    List<String> items;
    Context context;
    /**
     * This starts at 0, so the first tab is highlighted until setSelectedPosition is called; a
     * value outside the list highlights no tab.
     */
    int selectedPosition;
    private ItemClickListener listener;

    public TabFlowAdapter(List<String> datas, Context context) {
        super(datas);
        this.items = datas;
        this.context = context;
    }

    @Override
    public View a(b parent, final int position, Object o) {
        View transfer = LayoutInflater.from(context).inflate(R.layout.product_tabs_item, parent, false);
        TextView tvTab = (TextView) transfer.findViewById(R.id.product_tabs_item_tv);
        tvTab.setText(items.get(position));
        // Both branches set both the background and the text colour, so every view ends in one
        // defined state.
        if (position == selectedPosition) {
            tvTab.setBackgroundResource(R.drawable.product_tab_selected_background);
            tvTab.setTextColor(CommonUtils.getColorCompat(context, R.color.category_tab_highlight_text));
        } else {
            tvTab.setBackgroundResource(R.drawable.product_tab_un_selected_background);
            tvTab.setTextColor(CommonUtils.getColorCompat(context, R.color.category_tab_text));
        }
        tvTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tab click does nothing.
                if (getListener() != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
        return transfer;
    }

    public ItemClickListener getListener() {
        return listener;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
