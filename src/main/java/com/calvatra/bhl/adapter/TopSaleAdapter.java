/*
 * Shows a ranked list of image URLs, each with a 1-based rank number. Before setItems supplies a
 * list, getItemCount reports three rows, and binding shows a placeholder view instead of the item
 * layout. Once a list is set, each bind loads the URL at that position into the image, sets the
 * rank and attaches click handlers. Clicks report the view and the position to the
 * ItemClickListener given through setListener.
 */
package com.calvatra.bhl.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvatra.bhl.R;
import com.calvatra.bhl.callback.ItemClickListener;
import com.calvatra.bhl.business.adapter.BaseRecyclerAdapter;
import com.calvatra.bhl.util.ValueUtils;

import java.util.List;

public class TopSaleAdapter extends BaseRecyclerAdapter {
    private Context context;
    private List<String> titles;
    private List<String> items;
    private ItemClickListener listener;

    public TopSaleAdapter(Context context) {
        this.context = context;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new TopSaleViewHolder(LayoutInflater.from(context).inflate(R.layout.home_top_sale_item, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, final int position) {
        TopSaleViewHolder holder = (TopSaleViewHolder) viewHolder;
        // A null or empty list means no data yet. The placeholder takes the place of the item layout, and
        // no click handler is attached in this branch.
        if(ValueUtils.isListEmpty(items)){
            holder.placeholder.setVisibility(View.VISIBLE);
            holder.itemLayout.setVisibility(View.GONE);
        }else {
            holder.placeholder.setVisibility(View.GONE);
            // Both views are set in each branch because a reused holder may last have been bound
            // in the other state.
            holder.itemLayout.setVisibility(View.VISIBLE);
            Glide.with(context).load(items.get(position))
                    .placeholder(R.mipmap.zhanwei_home_sell)
                    .crossFade(500)
                    .into(holder.image);

            // Ranks are 1-based: position 0 shows "1" and position 2 shows "3".
            holder.number.setText(""+(position+1));

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after binding still gets the
                    // click; with none set, the click does nothing.
                    if (getListener() != null) {
                        getListener().onItemClick(v, position);
                    }
                }
            });
            holder.placeholder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getListener() != null) {
                        getListener().onItemClick(v, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives three rows, which is how many placeholders appear before data
        // arrives; otherwise there is one row per URL.
        return ValueUtils.isListEmpty(items) ? 3 : items.size();
    }

    /**
     * Resolves the image, the rank text, the item layout and the placeholder once per inflated
     * row.
     */
    private class TopSaleViewHolder extends BaseViewHolder {

        ImageView image;
        TextView number;
        TextView title;
        View itemLayout;
        View placeholder;

        public TopSaleViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.home_item_ad_img_tv);
            number = (TextView) view.findViewById(R.id.top_sale_number_tv);
            itemLayout = view.findViewById(R.id.home_top_item_layout);
            placeholder=view.findViewById(R.id.home_top_sale_zhanwei_rl);
        }
    }

    public ItemClickListener getListener() {
        return listener;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public List<String> getItems() {
        return items;
    }

    /**
     * Only the reference is swapped, and no refresh is triggered here. Passing null brings back
     * the three placeholder rows.
     */
    public void setItems(List<String> items) {
        this.items = items;
    }
}
