/*
 * Lists claims as cards, each holding a nested RecyclerView that ProductAdapter fills with a
 * single product row for that claim. A tap on that row reaches clickListener with the card's
 * ClaimCont, not the tapped view. Call setClaims before the list can show anything, because
 * getItemCount reports 0 while ValueUtils.isListEmpty says the list is empty.
 */
package com.calvatra.bhl.business.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.business.dto.ClaimCont;
import com.calvatra.bhl.callback.SingleCallback;
import com.calvatra.bhl.util.ValueUtils;

import java.util.List;

public class PersonalListAdapter extends BaseRecyclerAdapter {
    Context context;
    List<ClaimCont> claims;
    SingleCallback<ClaimCont> clickListener;

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every holder is a ClaimListHolder and the cast in
        // onBindViewHolder always holds.
        return createHolder(parent, viewType);
    }

    public PersonalListAdapter(Context context) {
        this.context = context;
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ClaimListHolder(LayoutInflater.from(context).inflate(R.layout.policy_personal_item,parent,false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        final ClaimCont claim = claims.get(position);
        ClaimListHolder listHolder = (ClaimListHolder) holder;
        // A fresh ProductAdapter and layout manager on each bind keep a recycled card from showing
        // the previous claim.
        ProductAdapter adapter = new ProductAdapter(context, claim);
        adapter.setClickListener(new SingleCallback() {
            @Override
            public void onCallback(Object t) {
                // The View passed up by ProductAdapter is dropped in favour of this card's claim;
                // the listener is read at tap time, so one set later still applies.
                getClickListener().onCallback(claim);
            }
        });
        listHolder.productList.setLayoutManager(new LinearLayoutManager(context));
        listHolder.productList.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return ValueUtils.isListEmpty(claims)?0:claims.size();
    }

    /*—————————————————————————————————————— getter and setter —————————————————————————————————————— */

    public List<ClaimCont> getClaims() {
        return claims;
    }

    /**
     * Stores the reference as given without notifying the RecyclerView, so the caller must request
     * a refresh afterwards.
     */
    public void setClaims(List<ClaimCont> claims) {
        this.claims = claims;
    }

    public SingleCallback<ClaimCont> getClickListener() {
        return clickListener;
    }

    public void setClickListener(SingleCallback<ClaimCont> clickListener) {
        this.clickListener = clickListener;
    }

    /*—————————————————————————————————————— viewhodler —————————————————————————————————————— */
    private class ClaimListHolder extends BaseViewHolder{
        TextView dateView;
        RecyclerView productList;

        public ClaimListHolder(View itemView) {
            super(itemView);
            productList = (RecyclerView) itemView.findViewById(R.id.policy_personal_item_list);
        }
    }
}
