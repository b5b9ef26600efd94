/*
 * Always shows exactly one row for the single ClaimCont given at construction: the product name
 * and the claim's start and end values joined by "至". A tap on that row reaches clickListener with
 * the tapped View. PersonalListAdapter swaps that View for the claim. It reuses the row layout and
 * view ids of RiskListAdapter.
 */
package com.calvatra.bhl.business.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.business.dto.ClaimCont;
import com.calvatra.bhl.callback.SingleCallback;

public class ProductAdapter extends BaseRecyclerAdapter{

    Context context;
    ClaimCont claim;
    SingleCallback clickListener;

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ProductAdapter(Context context,ClaimCont claim) {
        this.context = context;
        this.claim = claim;
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ProductHolder(LayoutInflater.from(context).inflate(R.layout.policy_personal_item_item,parent,false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        ProductHolder productHolder = (ProductHolder) holder;
        productHolder.typeView.setText(claim.getProductName());
        // The two values are concatenated as returned by the getters, with none of the date
        // formatting RiskListAdapter applies.
        productHolder.dateView.setText(claim.getCvaliDate()+"至"+claim.getEndData());
        productHolder.layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null){
                    // Passes the View, not the claim, so a caller that needs the claim must
                    // capture it itself.
                    clickListener.onCallback(v);
                }
            }
        });
    }

    /*—————————————————————————————————————— getter and setter —————————————————————————————————————— */

    public SingleCallback getClickListener() {
        return clickListener;
    }

    public void setClickListener(SingleCallback clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // Fixed at 1 whatever the claim holds, so position is always 0 and the bind ignores it.
        return 1;
    }

    @Override
    public long getItemId(int i) {
        // Ids equal positions, and with one row the only id is 0.
        return i;
    }

    /*—————————————————————————————————————— viewhodler —————————————————————————————————————— */

    private class ProductHolder extends BaseViewHolder {
        TextView typeView;
        TextView dateView;
        TextView dividerView;
        View layoutView;

        public ProductHolder(View itemView) {
            super(itemView);
            typeView = (TextView) itemView.findViewById(R.id.policy_personal_item_tv_type);
            dateView = (TextView) itemView.findViewById(R.id.policy_personal_item_tv_date);
            dividerView = (TextView) itemView.findViewById(R.id.policy_group_item_diver);
            layoutView = itemView.findViewById(R.id.policy_personal_item_layout);
        }
    }
}
