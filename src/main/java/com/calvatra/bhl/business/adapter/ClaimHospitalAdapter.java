/*
 * Shows hospital search results as a list of names, one row per HospitalDataDTO. The font size is
 * picked by the size given to the constructor, and the separator under the last row is hidden.
 */
package com.calvatra.bhl.business.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.business.dto.HospitalDataDTO;
import com.calvatra.bhl.util.ValueUtils;

import java.util.List;

public class ClaimHospitalAdapter extends BaseAdapter {
    Context context;
    List<HospitalDataDTO> list;
    /**
     * Above 1 the names use the x32 dimension, otherwise x26; a value of exactly 1 picks the
     * smaller one.
     */
    float size;

    public ClaimHospitalAdapter(Context context, List<HospitalDataDTO> list,float size) {
        this.context = context;
        this.list = list;
        this.size = size;
    }

    @Override
    public int getCount() {
        return ValueUtils.isListEmpty(list) ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return getList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Indexes the list directly; getCount returns 0 for a null list, so no row is requested
        // then.
        HospitalDataDTO content = getList().get(position);
        View view;
        HospitalViewHolder viewHolder;

        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_claim_search_hospital, null);
            viewHolder = new HospitalViewHolder();
            viewHolder.hospitalName = (TextView) view.findViewById(R.id.hospital_name);
            viewHolder.divider = (TextView) view.findViewById(R.id.item_hospital_diver);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (HospitalViewHolder) view.getTag();
        }

        viewHolder.hospitalName.setText(content.getHospitalName());

        if(size > 1){
            // The dimension is read in pixels and passed to setTextSize as a pixel size.
            // This runs on every bind, so recycled rows also pick up the size.
            viewHolder.hospitalName.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.x32));
        }else{
            viewHolder.hospitalName.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.x26));
        }
        // The separator is hidden only under the last row; with four rows, rows 0, 1 and 2 show it
        // and row 3 does not.
        if(position == getCount() -1){
            viewHolder.divider.setVisibility(View.GONE);
        }else{
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

        return view;
    }

    public List<HospitalDataDTO> getList() {
        return list;
    }

    /**
     * Replaces the list without notifying; the caller must call notifyDataSetChanged.
     */
    public void setList(List<HospitalDataDTO> list) {
        this.list = list;
    }

    class HospitalViewHolder {
        TextView hospitalName;
        TextView divider;
    }
}
