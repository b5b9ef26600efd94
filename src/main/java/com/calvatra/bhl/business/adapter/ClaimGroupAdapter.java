/*
 * Shows a list of claims as cards, each card holding a nested vertical list built by
 * RiskListAdapter from that claim's risk list. Nothing is shown until setClaims supplies a list,
 * because getItemCount reports 0 while ValueUtils.isListEmpty says the list is empty. Taps on a
 * nested risk row, on the accessory label and on the report label all reach one of three
 * SingleCallback fields, and each gets the whole ClaimCont of the card rather than the tapped row
 * or view. Every bind builds a fresh nested adapter and fresh click listeners, so a recycled card
 * never keeps an earlier claim.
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

public class ClaimGroupAdapter extends BaseRecyclerAdapter {

    Context context;
    List<ClaimCont> claims;
    SingleCallback<ClaimCont> reportListener;
    SingleCallback<ClaimCont> accessoryListener;
    SingleCallback<ClaimCont> itemListener;

    /**
     * viewType is ignored, so GroupHolder is the only holder type and the cast in onBindViewHolder
     * always holds.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ClaimGroupAdapter(Context context) {
        this.context = context;
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself; the layout must
        // contain every id that GroupHolder looks up.
        return new GroupHolder(LayoutInflater.from(context).inflate(R.layout.policy_group_item,parent,false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The claim is final so the anonymous listeners below capture this position's claim;
        // position stays within claims because getItemCount returns claims.size().
        final ClaimCont claim = claims.get(position);
        GroupHolder groupHolder = (GroupHolder) holder;
        // A new nested adapter on every bind keeps a recycled card from showing the previous
        // claim's risks.
        RiskListAdapter adapter = new RiskListAdapter(context,claim.getRiskLst());
        adapter.setItemClickListener(new SingleCallback() {
            @Override
            public void onCallback(Object t) {
                // The View passed up by the nested row is dropped and replaced by this card's
                // claim; the item listener is read at tap time, so one set after binding still
                // receives taps.
                getItemListener().onCallback(claim);
            }
        });
        groupHolder.riskList.setLayoutManager(new LinearLayoutManager(context));
        groupHolder.riskList.setAdapter(adapter);
        //判断附属信息
        String minorInsuredFlag = claim.getMinorInsuredFlag();
        // The accessory label shows only when relationToMainInsured is "00" and minorInsuredFlag
        // is anything but "0", including null: "00" with "1" shows it, "00" with "0" hides it, and
        // any other relation hides it whatever the flag.
        if("00".equals(claim.getRelationToMainInsured())){
            if(!"0".equals(minorInsuredFlag)){
                groupHolder.accessoryView.setVisibility(View.VISIBLE);
            }else{
                groupHolder.accessoryView.setVisibility(View.GONE);
            }
        }else{
            groupHolder.accessoryView.setVisibility(View.GONE);
        }
        // The listener is attached only to a visible label; a recycled holder may keep an older
        // listener, but a GONE view takes no taps.
        if(groupHolder.accessoryView.getVisibility() == View.VISIBLE){
            groupHolder.accessoryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(getAccessoryListener()!= null){
                        getAccessoryListener().onCallback(claim);
                    }
                }
            });
        }
        // Set on every bind so the captured claim always matches the current position; a tap does
        // nothing while no report listener is set.
        groupHolder.reportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(reportListener!=null){
                    getReportListener().onCallback(claim);
                }
            }
        });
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
     * Stores the reference as given, without notifying the RecyclerView, so the caller must
     * trigger a refresh after changing claims.
     */
    public void setClaims(List<ClaimCont> claims) {
        this.claims = claims;
    }

    public SingleCallback<ClaimCont> getReportListener() {
        return reportListener;
    }

    public void setReportListener(SingleCallback<ClaimCont> reportListener) {
        this.reportListener = reportListener;
    }

    public SingleCallback<ClaimCont> getAccessoryListener() {
        return accessoryListener;
    }

    public void setAccessoryListener(SingleCallback<ClaimCont> accessoryListener) {
        this.accessoryListener = accessoryListener;
    }

    public SingleCallback<ClaimCont> getItemListener() {
        return itemListener;
    }

    public void setItemListener(SingleCallback<ClaimCont> itemListener) {
        this.itemListener = itemListener;
    }

    /*—————————————————————————————————————— viewhodler —————————————————————————————————————— */

    private class GroupHolder extends BaseViewHolder{
        TextView reportView;
        TextView accessoryView;
        RecyclerView riskList;
        View itemLayout;

        public GroupHolder(View itemView) {
            super(itemView);
            riskList = (RecyclerView) itemView.findViewById(R.id.policy_group_item_list);
            reportView = (TextView) itemView.findViewById(R.id.policy_group_tv_report);
            accessoryView = (TextView) itemView.findViewById(R.id.policy_group_tv_accessory);
            itemLayout = itemView.findViewById(R.id.policy_group_item_layout);
        }
    }
}
