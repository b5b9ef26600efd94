/*
 * Shows a list of strings, each with a toggle button, and keeps each row's checked state in a map
 * from position to boolean. Callers reach that map through getIsSelected. getView reads the map on
 * every bind, so a caller flips entries and then calls notifyDataSetChanged to redraw.
 */
package com.calvatra.bhl.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calvatra.bhl.R;
import com.calvatra.bhl.util.ValueUtils;

import java.util.HashMap;
import java.util.List;

public class CommonListRadioAdapter extends BaseAdapter{

    Context context;
    List<String> data;
    HashMap<Integer, Boolean> isSelected;//用来控制ToggleButton的选中状况

    public CommonListRadioAdapter(Context context, List<String> data) {
        this.data = data;
        this.context = context;

        init();
    }

    // 初始化isSelected的数据
    private void init() {
        // Every position present at construction starts unchecked; nothing here rebuilds the map
        // later, so it covers only the rows that existed then.
        isSelected = new HashMap<>();
        for (int i = 0; i < data.size(); i++) {
            isSelected.put(i, false);
        }
    }

    @Override
    public int getCount() {
        return ValueUtils.isListEmpty(data) ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommonListRadioViewHolder holder;

        if (convertView == null) {
            holder = new CommonListRadioViewHolder();
            convertView = View.inflate(context, R.layout.common_list_radio_item, null);
            holder.value = ((TextView)convertView.findViewById(R.id.list_radio_value));
            holder.toggle = (ToggleButton)convertView.findViewById(R.id.list_radio_toggle);

            convertView.setTag(holder);
        } else {
            holder = (CommonListRadioViewHolder) convertView.getTag();
        }


        // The checked state and the check or unchecked background both come from the same map
        // entry, so the look and the state always agree.
        holder.toggle.setChecked(isSelected.get(position));
        if(isSelected.get(position)){
            holder.toggle.setBackgroundResource(R.mipmap.check);
        } else {
            holder.toggle.setBackgroundResource(R.mipmap.unchecked);
        }

        holder.value.setText(data.get(position));

        return convertView;
    }

    private class CommonListRadioViewHolder {
        TextView value;
        ToggleButton toggle;
    }

    /**
     * Returns the live map, so changes the caller makes show up on the next bind.
     */
    public HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }
}
