/*
 * Renders one row per RiskListDTO, showing the risk name and a validity range, and hides the
 * divider under the last row. The list is fixed at construction, and getItemCount returns 0 when
 * ValueUtils.isListEmpty reports it empty. A tap on a row reaches itemClickListener with the
 * tapped View, not the DTO. ClaimGroupAdapter relies on this by ignoring the argument and sending
 * its own claim instead.
 */
package com.calvatra.bhl.business.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.business.dto.RiskListDTO;
import com.calvatra.bhl.callback.SingleCallback;
import com.calvatra.bhl.util.DateUtils;
import com.calvatra.bhl.util.ValueUtils;

import java.util.Date;
import java.util.List;

public class RiskListAdapter extends BaseRecyclerAdapter {

    Context context;
    List<RiskListDTO> risks;
    /**
     * A raw SingleCallback, because the only argument it ever receives is a View.
     */
    SingleCallback itemClickListener;

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public RiskListAdapter(Context context, List<RiskListDTO> risks) {
        this.context = context;
        this.risks = risks;
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        return new RiskHolder(LayoutInflater.from(context).inflate(R.layout.policy_personal_item_item,parent,false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        RiskHolder riskHolder = (RiskHolder) holder;
        RiskListDTO dto = risks.get(position);
        riskHolder.typeView.setText(dto.getName());
        // The start and end values go through new Date(long), so they are epoch milliseconds; each
        // is formatted as yyyy-MM-dd and the two are joined with "至".
        riskHolder.dateView.setText(DateUtils.formatDate(new Date(dto.getCvaliDate()),"yyyy-MM-dd")
                +"至"+ DateUtils.formatDate(new Date(dto.getEndDate()),"yyyy-MM-dd"));
        // With three risks, positions 0 and 1 show the divider and position 2 hides it. INVISIBLE
        // keeps the row height unchanged, and both branches are needed because holders are
        // recycled.
        if(position + 1 == risks.size()){
            riskHolder.dividerView.setVisibility(View.INVISIBLE);
        }else{
            riskHolder.dividerView.setVisibility(View.VISIBLE);
        }
        riskHolder.layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null){
                    itemClickListener.onCallback(v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return ValueUtils.isListEmpty(risks)?0:risks.size();
    }

    /*—————————————————————————————————————— getter and setter —————————————————————————————————————— */

    public SingleCallback getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(SingleCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public long getItemId(int i) {
        // Ids equal positions, so a row's id changes whenever the list order changes.
        return i;
    }

    /*—————————————————————————————————————— viewhodler —————————————————————————————————————— */

    private class RiskHolder extends BaseViewHolder {
        TextView typeView;
        TextView dateView;
        TextView dividerView;
        View layoutView;

        public RiskHolder(View itemView) {
            super(itemView);
            typeView = (TextView) itemView.findViewById(R.id.policy_personal_item_tv_type);
            dateView = (TextView) itemView.findViewById(R.id.policy_personal_item_tv_date);
            // The divider is found by an id from the group layout's naming but inside
            // policy_personal_item_item, so that layout must hold a TextView with this id.
            dividerView = (TextView) itemView.findViewById(R.id.policy_group_item_diver);
            layoutView = itemView.findViewById(R.id.policy_personal_item_layout);
        }
    }
}
