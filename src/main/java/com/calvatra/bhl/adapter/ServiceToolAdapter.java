/*
 * Shows PageContentDTO entries as clickable icons. When the mode given to setItems equals
 * AppConstants.oldOpenKey, each entry's enlarged-mode image is used instead of the normal one.
 * Before a list is set, three placeholder rows appear. Once a list is set, each bind shifts the
 * icon left, turns a URL that is not absolute into one based on the new_base_url string resource,
 * and loads it into the icon. Clicks report the view and the position to the ItemClickListener
 * from setListener.
 */
package com.calvatra.bhl.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.calvatra.bhl.R;
import com.calvatra.bhl.callback.ItemClickListener;
import com.calvatra.bhl.business.adapter.BaseRecyclerAdapter;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.dto.PageContentDTO;
import com.calvatra.bhl.util.DensityUtils;
import com.calvatra.bhl.util.ValueUtils;

import java.util.List;

public class ServiceToolAdapter extends BaseRecyclerAdapter {
    private Context context;
    private List<PageContentDTO> items;
    private ItemClickListener listener;

    /**
     * Only equality with AppConstants.oldOpenKey matters; any other value, null included, selects
     * getImgsrc.
     */
    private String oldMode;

    public ServiceToolAdapter(Context context) {
        this.context = context;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new ServiceToolViewHolder(LayoutInflater.from(context).inflate(R.layout.home_service_tool_item, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, final int position) {
        ServiceToolViewHolder holder = (ServiceToolViewHolder) viewHolder;
        // Both views are set in each branch because reused holders may last have been bound in the
        // other state. A null or empty list attaches no click handler.
        if (ValueUtils.isListEmpty(items)) {
            holder.placeholder.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.GONE);
        } else {
            holder.placeholder.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);

            // The icon's parent must be a LinearLayout, because its layout params are cast to
            // LinearLayout.LayoutParams. The margin is assigned, not added, so rebinding a reused
            // holder keeps it at minus 4dp in pixels.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
            lp.leftMargin = -(DensityUtils.dpToPx(context, 4.0F));
            holder.icon.setLayoutParams(lp);


            String url = null;
            if (AppConstants.oldOpenKey.equals(oldMode)) {
                url = items.get(position).getImgsrcOld();
            } else {
                url = items.get(position).getImgsrc();
            }

            // A blank URL, or one not starting with "http", gets the new_base_url string put in
            // front of it. For example, "img/a.png" becomes that base followed by "img/a.png".
            // URLs starting with "https" also pass the "http" check and are used unchanged.
            Glide.with(context).load(ValueUtils.isBlank(url) || !url.startsWith("http") ? context.getResources().getString(R.string.new_base_url) + url : url)
                    .placeholder(R.mipmap.zhanwei_home_sell)
                    .crossFade(0)
                    .into(holder.icon);

            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after binding still gets the
                    // click.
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
        // A null or empty list gives three placeholder rows; otherwise there is one row per entry.
        return ValueUtils.isListEmpty(items) ? 3 : items.size();
    }

    private class ServiceToolViewHolder extends BaseViewHolder {

        View placeholder;
        LinearLayout container;
        ImageView icon;

        /**
         * Only the icon and the placeholder are looked up from the inflated row.
         */
        public ServiceToolViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.home_item_tool_img_tv);
            placeholder = view.findViewById(R.id.home_top_sale_zhanwei_rl);
        }
    }

    public ItemClickListener getListener() {
        return listener;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public List<PageContentDTO> getItems() {
        return items;
    }


    /**
     * The list and the mode are replaced together, so the mode always belongs to the list it came
     * with. No refresh is triggered here.
     */
    public void setItems(List<PageContentDTO> items, String oldMode) {
        this.items = items;
        this.oldMode = oldMode;
    }

}
