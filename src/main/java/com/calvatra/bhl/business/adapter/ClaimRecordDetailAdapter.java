/*
 * Shows the payout entries of one claim record, with each ClaimDetailItemDTO becoming a block of
 * label rows. Pay state "3999" (failed) picks a layout that lists payee, ID number, account and
 * failure reason; any other state picks one that lists date, amount, payee, ID number and account.
 * A fresh view is inflated on every getView call and convertView is never reused, and each field
 * row is hidden when its value is blank. Top and bottom dividers are switched by position so the
 * entries read as one framed group.
 */
package com.calvatra.bhl.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.business.dto.ClaimDetailItemDTO;
import com.calvatra.bhl.util.ValueUtils;

import java.util.List;

public class ClaimRecordDetailAdapter extends BaseAdapter {
    public static final int TYPE_MONEY_FAILED_OFFLINE = 1;
    public static final int TYPE_MONEY_FAILED_APP = 2;

    public static final int TYPE_MONEY_PAY =3;

    Context context;

    List<ClaimDetailItemDTO> data;

    public ClaimRecordDetailAdapter(Context context, List<ClaimDetailItemDTO> data) {
        this.context = context;
        this.data = data;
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClaimDetailItemDTO claimDetailItemDTO = data.get(position);

        RecordDetailViewHolder holder;
        View view;
        // The layout is chosen per item and convertView is ignored, so each call builds a new view
        // and holder. This keeps a row from reusing a view inflated from the other layout, and no
        // tag is stored.
        if ("3999".equals(claimDetailItemDTO.getPayState())) {
            view = LayoutInflater.from(context).inflate(R.layout.claim_record_detail_failed_item, null);

            holder = new RecordDetailViewHolder();

            holder.nameLayout = (RelativeLayout) view.findViewById(R.id.detail_item_rl_name);
            holder.idLayout = (RelativeLayout) view.findViewById(R.id.detail_item_rl_id);
            holder.reasonLayout = (RelativeLayout) view.findViewById(R.id.detail_item_rl_reason);
            holder.accountLayout = (RelativeLayout) view.findViewById(R.id.detail_item_rl_account);
            holder.nameText = (TextView) view.findViewById(R.id.detail_item_tv_name);
            holder.idText = (TextView) view.findViewById(R.id.detail_item_tv_id);
            holder.reasonText = (TextView) view.findViewById(R.id.detail_item_tv_reason);
            holder.accountText = (TextView) view.findViewById(R.id.detail_item_tv_account);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.claim_record_detail_item, null);

            holder = new RecordDetailViewHolder();

            holder.moneyLayout = (RelativeLayout) view.findViewById(R.id.claim_detail_money_rl);
            holder.dateLayout = (RelativeLayout) view.findViewById(R.id.claim_detail_date_rl);
            holder.payeeNameLayout = (RelativeLayout) view.findViewById(R.id.claim_detail_get_name_rl);
            holder.payeeIdLayout = (RelativeLayout) view.findViewById(R.id.claim_detail_get_num_rl);
            holder.bankLayout = (RelativeLayout) view.findViewById(R.id.claim_detail_bank_rl);
            holder.dateText = (TextView) view.findViewById(R.id.claim_detail_date_tv);
            holder.moneyText = (TextView) view.findViewById(R.id.claim_detail_money_tv);
            holder.payeeNameText = (TextView) view.findViewById(R.id.claim_detail_get_name_tv);
            holder.payeeIdText = (TextView) view.findViewById(R.id.claim_detail_get_num_tv);
            holder.bankText = (TextView) view.findViewById(R.id.claim_detail_bank_tv);

        }

        // Both layouts carry the same divider ids, so these lookups work after either branch.
        holder.bottomDivider = (TextView) view.findViewById(R.id.claim_detail_item_tv_diver_bottom);
        holder.topDivider = (TextView) view.findViewById(R.id.claim_detail_tv_diver_top);

        // The bottom divider shows only on the last row and the top divider on every row but the
        // first. With three rows, row 0 shows neither, row 1 only the top one and row 2 both.
        if (position == data.size() - 1) {
            holder.bottomDivider.setVisibility(View.VISIBLE);
        } else {
            holder.bottomDivider.setVisibility(View.GONE);
        }

        if (position == 0) {
            holder.topDivider.setVisibility(View.GONE);
        } else {
            holder.topDivider.setVisibility(View.VISIBLE);
        }

        //3999	赔付失败
        if ("3999".equals(claimDetailItemDTO.getPayState())) {

            setTextView(claimDetailItemDTO.getPayeeName(), holder.nameText, holder.nameLayout);

            setTextView(claimDetailItemDTO.getPayeeIdNo(), holder.idText, holder.idLayout);

            setTextView(claimDetailItemDTO.getPayAccNo(), holder.accountText, holder.accountLayout);

            setTextView(claimDetailItemDTO.getPayFailReason(), holder.reasonText, holder.reasonLayout);
        } else {
            //赔付时间
            if (!ValueUtils.isBlank(claimDetailItemDTO.getPayDate())) {

                // The date row needs both the raw pay date and its formatted string to be
                // non-blank. A blank raw date hides the row without reading the formatted one.
                String payDateStr = claimDetailItemDTO.getPayDateStr();

                if (!ValueUtils.isBlank(payDateStr)) {
                    holder.dateLayout.setVisibility(View.VISIBLE);

                    holder.dateText.setText(payDateStr);
                } else {
                    holder.dateLayout.setVisibility(View.GONE);
                }
            } else {
                holder.dateLayout.setVisibility(View.GONE);
            }

            //赔付金额
            setTextView(claimDetailItemDTO.getPayMoney(), holder.moneyText, holder.moneyLayout);

            //收款人姓名
            setTextView(claimDetailItemDTO.getPayeeName(), holder.payeeNameText, holder.payeeNameLayout);

            //收款人身份证
            setTextView(claimDetailItemDTO.getPayeeIdNo(), holder.payeeIdText, holder.payeeIdLayout);

            //收款人账号
            setTextView(claimDetailItemDTO.getPayAccNo(), holder.bankText, holder.bankLayout);
        }

        return view;
    }

    /**
     * Shows the row layout and sets the text when the content is non-blank. Null, empty or blank
     * content hides the whole row layout and leaves the text as inflated, so a missing amount,
     * name, ID, account or reason simply drops that row from the block.
     */
    private void setTextView(String content, TextView textView, View view) {
        if (!ValueUtils.isBlank(content)) {
            view.setVisibility(View.VISIBLE);
            textView.setText(content);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * One holder type serves both layouts. The failed layout fills nameLayout through accountText,
     * the normal one fills moneyLayout through bankText, and the other group stays null.
     */
    private class RecordDetailViewHolder {
        RelativeLayout moneyLayout;
        RelativeLayout dateLayout;
        RelativeLayout payeeNameLayout;
        RelativeLayout payeeIdLayout;
        RelativeLayout bankLayout;

        TextView dateText;
        TextView moneyText;
        TextView payeeNameText;
        TextView payeeIdText;
        TextView bankText;

        TextView bottomDivider;
        TextView topDivider;

        RelativeLayout nameLayout;
        RelativeLayout idLayout;
        RelativeLayout reasonLayout;
        RelativeLayout accountLayout;

        TextView nameText;
        TextView idText;
        TextView reasonText;
        TextView accountText;
    }
}
