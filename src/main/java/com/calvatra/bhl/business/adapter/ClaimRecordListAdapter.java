/*
 * Lists a user's claim records, one row per RecordDTO, showing case number, insured name, report
 * date and a status badge drawn as the background image of a text view. The status code picks the
 * badge, and completed claims ("07") also show their take time. Views are recycled through a
 * holder stored as the row tag, so each bind resets every part an earlier record may have changed.
 */
package com.calvatra.bhl.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.business.dto.RecordDTO;
import com.calvatra.bhl.callback.SingleCallback;
import com.calvatra.bhl.util.ValueUtils;

import java.util.List;

public class ClaimRecordListAdapter extends BaseAdapter {
    Context context;
    /**
     * The records shown; getCount treats null as empty, but getItem and getView index the list
     * directly.
     */
    List<RecordDTO> list;

    private SingleCallback<RecordDTO> onItemClickListener;

    public ClaimRecordListAdapter(Context context, List<RecordDTO> list) {
        this.context = context;
        this.list = list;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RecordDTO content = getList().get(position);
        View view;
        RecordListViewHolder viewHolder;

        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_claim_record_activity, null);
            viewHolder = new RecordListViewHolder();

            viewHolder.caseNumberText = (TextView) view.findViewById(R.id.case_number_content_tv);
            viewHolder.userNameText = (TextView) view.findViewById(R.id.claim_record_content_user_name_tv);
            viewHolder.dateText = (TextView) view.findViewById(R.id.claim_record_content_date_tv);
            viewHolder.statusText = (TextView) view.findViewById(R.id.claim_record_content_status_tv);

            view.setTag(viewHolder);

            // Looked up after setTag, which still works because the tag refers to the same holder
            // object being filled.
            viewHolder.timeText = (TextView) view.findViewById(R.id.claim_record_tv_time);
            viewHolder.timeLayout = (View) view.findViewById(R.id.claim_record_layout_time);
        } else {
            view = convertView;
            viewHolder = (RecordListViewHolder) view.getTag();
        }
        boolean needSupplement = "1".equals(content.getImageFlag());

        // Reset first so that a recycled row that showed a time for a completed claim does not
        // keep it for another status.
        viewHolder.timeLayout.setVisibility(View.GONE);

        // Codes are compared as exact strings, so "7" or a null status matches no branch and falls
        // through to hiding the badge.
        if ("05".equals(content.getClaimStatus())) {
            //受理失败
            setStatus(viewHolder.statusText, R.mipmap.claim_record_accept_failed);

        } else if ("06".equals(content.getClaimStatus())) {
            //审核未通过
            setStatus(viewHolder.statusText, R.mipmap.claim_record_check_failed);

        }else if ("07".equals(content.getClaimStatus())){
            //完成赔付
            setStatus(viewHolder.statusText, R.mipmap.claim_record_pay_ed);

            // The time row appears only for status 07 with a non-blank take time.
            if (!ValueUtils.isBlank(content.getTakeTime())) {

                viewHolder.timeLayout.setVisibility(View.VISIBLE);
                viewHolder.timeText.setText(content.getTakeTime());
            } else {
                viewHolder.timeLayout.setVisibility(View.GONE);
            }

        } else if ("02".equals(content.getClaimStatus())){
            //受理中
            setStatus(viewHolder.statusText, R.mipmap.claim_record_accept_ing);

        } else  if ("03".equals(content.getClaimStatus())){
            //审核中
            setStatus(viewHolder.statusText, R.mipmap.claim_record_check_ing);

        } else if ("04".equals(content.getClaimStatus())){
            //理赔给付中
            setStatus(viewHolder.statusText, R.mipmap.claim_record_pay_ing);

        }else if ("16".equals(content.getClaimStatus())){
            //完结赔付
            setStatus(viewHolder.statusText, R.mipmap.claim_record_over);

        }else if ("17".equals(content.getClaimStatus())){
            //待修改
            setStatus(viewHolder.statusText, R.mipmap.claim_record_modify_need);

        }else if ("18".equals(content.getClaimStatus())){
            //已修改
            setStatus(viewHolder.statusText, R.mipmap.claim_record_modify_ed);

        }else if ("08".equals(content.getClaimStatus())){
            //赔付失败
            setStatus(viewHolder.statusText, R.mipmap.claim_record_pay_failed);

        }else{
            // An unknown or null status hides the badge; setStatus makes it visible again when the
            // row is reused for a known status.
            viewHolder.statusText.setVisibility(View.GONE);
        }

        viewHolder.caseNumberText.setText(content.getRgtNo());
        viewHolder.userNameText.setText(content.getInsuredName());
        viewHolder.dateText.setText(content.getRptDate());

        return view;
    }

    /**
     * Shows the badge and sets the status image as its background, leaving its text unchanged.
     */
    private void setStatus(TextView textView, int id) {
        textView.setVisibility(View.VISIBLE);
        textView.setBackgroundResource(id);
    }

    /**
     * Replaces the list without notifying; the caller must call notifyDataSetChanged.
     */
    public void setList(List<RecordDTO> list) {
        this.list = list;
    }

    public List<RecordDTO> getList() {
        return list;
    }

    class RecordListViewHolder {
        //案件号
        TextView caseNumberText;
        //客户姓名
        TextView userNameText;
        //报案日期
        TextView dateText;
        //状态
        TextView statusText;

        //时间
        TextView timeText;
        //时间布局
        View timeLayout;

    }

    public SingleCallback getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(SingleCallback onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
