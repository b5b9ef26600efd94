/*
 * Renders insurance products in a list, each row showing name, description, a price whose numeric
 * part is enlarged, an optional struck-through rate price, an optional label, a level-up icon and
 * a product image. setData supplies the rows, and getCount reports zero until then. Every optional
 * view is shown or hidden on each bind so a reused row never keeps another product's state, and
 * dividers are hidden at the list's ends. endIndex finds where the numeric part of a price stops.
 */
package com.calvatra.bhl.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.dto.PageContentDTO;
import com.calvatra.bhl.util.ValueUtils;

import java.util.List;

/**
 * 维护保险的适配类
 */
public class InsuranceListAdapter extends BaseAdapter{
    List<PageContentDTO> data;
    Context context;
    public InsuranceListAdapter(Context context){
        this.context  = context;
    }


    @Override
    public int getCount() {
        return ValueUtils.isListEmpty(data)? 0 : data.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        PageContentDTO dto = data.get(position);
        InsuranceItemHolder holder;
        if (view == null){
            holder = new InsuranceItemHolder();
            view = LayoutInflater.from(context).inflate(R.layout.insurance_list_adapter,viewGroup ,false );
            holder.image = (ImageView)view.findViewById(R.id.insurance_item_image);
            holder.dividerBottom = (TextView)view.findViewById(R.id.insurance_item_diver_bottom);
            holder.dividerTop = (TextView)view.findViewById(R.id.insurance_item_diver_top);
            holder.nameView = (TextView)view.findViewById(R.id.insurance_item_name);
            holder.labelView = (TextView)view.findViewById(R.id.insurance_item_label);
            holder.descView = (TextView)view.findViewById(R.id.insurance_item_tv_des);
            holder.priceView = (TextView)view.findViewById(R.id.insurance_item_tv_price);
            holder.ratePriceView = (TextView)view.findViewById(R.id.insurance_item_tv_rate_price);
            holder.levelUpIcon = (ImageView)view.findViewById(R.id.insurance_guarantee_levelup_iv);
            view.setTag(holder);
        } else{
            holder = (InsuranceItemHolder)view.getTag();
        }
        holder.nameView.setText(dto.getProductName());
        // The level-up icon shows whenever guaranteeTips is anything other than the empty string.
        if(dto.getGuaranteeTips().equals("")){
            holder.levelUpIcon.setVisibility(View.GONE);
        }else{
            holder.levelUpIcon.setVisibility(View.VISIBLE);
        }
        holder.descView.setText(dto.getDesc());
        String price = dto.getProductPrice();

        if (ValueUtils.isBlank(price)){
            holder.priceView.setVisibility(View.GONE);
        } else{
            holder.priceView.setVisibility(View.VISIBLE);
            // Full-width yen becomes the regular ¥ so the contains check below finds it.
            price = price.replace("￥", "¥");
            SpannableString span = new SpannableString(price);
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.2f);
            int i =endIndex(price);
            // Enlarges the amount 1.2 times: the span skips index 0 when the text contains ¥ and
            // stops at the first CJK ideograph or at the end. For "¥99元" endIndex is 3, so "99"
            // spans [1,3); for "¥99" endIndex is -1 and the length 3 gives the same span.
            int start = price.contains("¥") ? 1 : 0;
            span.setSpan(sizeSpan, start,
                    i < 0 ? price.length() : Math.max(i, start) , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.priceView.setText(span);
        }

        if (ValueUtils.isBlank(dto.getRatePrice())){
            holder.ratePriceView.setVisibility(View.GONE);
        }else{
            holder.ratePriceView.setVisibility(View.VISIBLE);
            holder.ratePriceView.setText(dto.getRatePrice());
            // setFlags replaces the paint's flags with the strike-through flag, so the rate price
            // is drawn crossed out.
            holder.ratePriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

        if (ValueUtils.isBlank(dto.getLabel())){
            holder.labelView.setVisibility(View.GONE);
        }else{
            holder.labelView.setVisibility(View.VISIBLE);
            holder.labelView.setText(dto.getLabel());
        }

        // The product image URL is new_base_url followed by the item's imgsrc path.
        com.bumptech.glide.Glide.with(context)
                .load(context.getResources().getString(R.string.new_base_url)+dto.getImgsrc())
                .placeholder(R.mipmap.zhanwei_product).error(R.mipmap.zhanwei_product).into(holder.image);

        // Each row draws both dividers except at the ends: with 3 rows, row 0 hides its top one,
        // row 2 hides its bottom one, and row 1 shows both.
        if (position == 0){
            holder.dividerTop.setVisibility(View.GONE);
        } else{
            holder.dividerTop.setVisibility(View.VISIBLE);
        }
        if (position == data.size() - 1){
            holder.dividerBottom.setVisibility(View.GONE);
        } else{
            holder.dividerBottom.setVisibility(View.VISIBLE);
        }

        // Sizes are reset on every bind from dimension resources, truncated to int and set as
        // pixel sizes.
        holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)context.getResources().getDimension(R.dimen.y30));
        holder.labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)context.getResources().getDimension(R.dimen.y20));
        holder.descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)context.getResources().getDimension(R.dimen.y26));
        holder.priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)context.getResources().getDimension(R.dimen.y22));
        holder.ratePriceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)context.getResources().getDimension(R.dimen.y22));

        return view;
    }

    private class InsuranceItemHolder{
        TextView nameView;
        TextView labelView;
        TextView descView;
        TextView priceView;
        ImageView image;
        TextView dividerBottom;
        TextView dividerTop;
        TextView ratePriceView;
        ImageView levelUpIcon;
    }

    public List<PageContentDTO> getData() {
        return data;
    }

    public void setData(List<PageContentDTO> data) {
        this.data = data;
    }
    /**
     * Keeps the characters from index 1 up to endIndex, so the price must contain a CJK ideograph
     * after its first character.
     */
    private String  getPrice(String price){
        return price.substring(1,endIndex(price));
    }
    /**
     * Returns the length of the text before the first character in U+4E00 to U+9FA5, the common
     * CJK ideograph range, or -1 when there is none.
     */
    private int endIndex(String price){
        String regex = ".*"+"[\u4e00-\u9fa5]"+".*";
        if(price.matches(regex))  {
            String[] temp = price.split("[\u4e00-\u9fa5]", -1);
            return  temp[0].length();
        }
        return -1;

    }

}
