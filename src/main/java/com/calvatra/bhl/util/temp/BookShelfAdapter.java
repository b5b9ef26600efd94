/*
 * Shows a grid of shelf icons in a RecyclerView, with an optional trailing "more" tile, and sends
 * taps, long presses and add or delete taps to listener interfaces supplied by the caller. The
 * adapter holds the icon list, the display mode (kept in spanCount) and the text scale read from
 * preferences. onBindViewHolder hands all of these to BookShelfViewHolder.bind, which sets the
 * text size, image, overlay visibility and click handlers for one tile. Callers call setIcons to
 * load data and preference values, then setSpanCount or applyOldMode to switch mode or text scale;
 * each of these redraws every tile.
 */
package com.calvatra.bhl.util.temp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.calvatra.bhl.R;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.dto.IconInfoDTO;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.widget.NoDoubleClickListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class BookShelfAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_BOOK = 0;
    private static final int TYPE_ADD = 1;
    /**
     * These values are stored in spanCount and compared in BookShelfViewHolder.bind: 0 hides both
     * overlays, 1 shows the delete overlay, and 2 (STATE_ADDABLE) shows the add overlay for icons
     * whose isVisible is true.
     */
    private static final int MODE_NORMAL = 0;
    private static final int MODE_EDIT = 1;
    private static final int STATE_ADDABLE = 2;
    /**
     * Held by reference: setIcons stores the caller's list and getIcons returns that same object,
     * so outside changes appear after the next notify.
     */
    private List<IconInfoDTO> icons = new ArrayList<>();
    private ShelfLongPressListener longPressListener;
    private ShelfActionListener actionListener;
    /**
     * A built tile with app code "my_more", bound at position icons.size() when showAddItem adds
     * one extra row.
     */
    private IconInfoDTO moreItem;
    private Context context;
    /**
     * Used as the tile mode selector (see MODE_NORMAL, MODE_EDIT, STATE_ADDABLE) rather than as a
     * column count.
     */
    private int spanCount;
    private boolean showAddItem;
    float textSize;
    int screenWidth;
    /**
     * oldSwitch and oldSize come from the "hrinsurance_common" preferences. oldSize multiplies the
     * label size when large-text mode applies; its default of 1 leaves the size unchanged.
     */
    private boolean oldSwitch;
    float oldSize = 1f;

    int columnCount;

    public BookShelfAdapter(Context context, ShelfLongPressListener longPressListener,
                            int spanCount, ShelfActionListener actionListener, float textSize
            , int screenWidth, boolean showAddItem) {
        this.context = context;
        this.longPressListener = longPressListener;
        this.spanCount = spanCount;
        this.actionListener = actionListener;
        this.textSize = textSize;
        this.screenWidth = screenWidth;
        // screenWidth must be assigned before this call, because computeColumnCount reads the
        // field.
        this.columnCount = computeColumnCount();
        this.showAddItem = showAddItem;
        moreItem = createMoreItem();
    }

    /**
     * Resets the more tile's old mode to null so its text size follows oldSwitch again, and
     * rereads both preference values before redrawing.
     */
    public void setIcons(List<IconInfoDTO> icons) {
        this.icons = icons;
        moreItem.setOldMode(null);
        oldSwitch = PrefsUtil.getBoolean(context, "hrinsurance_common", "old_switch", false);
        oldSize = PrefsUtil.getFloat(context, "hrinsurance_common", "old_size", 1f);
        notifyDataSetChanged();
    }

    public List<IconInfoDTO> getIcons() {
        return icons;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
        notifyDataSetChanged();
    }

    private IconInfoDTO createMoreItem() {
        IconInfoDTO iconInfoDTO = new IconInfoDTO();
        iconInfoDTO.setAppCode("my_more");
        return iconInfoDTO;

    }

    /**
     * Divides screenWidth by 165/160 rounded half-up to two places (1.03), rounds the quotient to
     * two places and truncates it to an int. For a width of 1080 this gives 1048.54, so the result
     * is 1048.
     */
    private int computeColumnCount() {
        BigDecimal unit = new BigDecimal(165)
                .divide(new BigDecimal(160), 2, BigDecimal.ROUND_HALF_UP);
        return new BigDecimal(screenWidth)
                .divide(unit, 2, BigDecimal.ROUND_HALF_UP)
                .intValue();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_BOOK) {
            View contentView = LayoutInflater.from(context)
                    .inflate(R.layout.recycler_item_book_shelf, parent, false);
            return new BookShelfViewHolder(contentView, longPressListener, actionListener);
        }else {
            View contentView = LayoutInflater.from(context)
                    .inflate(R.layout.recycler_item_book_shelf, parent, false);
            return new BookShelfAddViewHolder(contentView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_BOOK) {
            // The position equal to the list size (0 when the list is null or empty) is the extra
            // last row that getItemCount adds when showAddItem is set. That row shows the more
            // tile instead of indexing icons.
            if (position == (ValueUtils.isListEmpty(icons)?0:icons.size())) {
                ((BookShelfViewHolder) holder).bind(moreItem, spanCount, position, textSize, columnCount, screenWidth, context, oldSize, oldSwitch);
            }else {
                ((BookShelfViewHolder) holder).bind(icons.get(position), spanCount, position, textSize, columnCount, screenWidth, context, oldSize, oldSwitch);
            }
        }
    }

    @Override
    public int getItemCount() {
        // With showAddItem the count is one more than the number of icons, which reserves the last
        // position for the more tile; without it, a null or empty list gives 0.
        if (showAddItem) {
            return ValueUtils.isListEmpty(icons) ? 1 : (1 + icons.size());
        }else {
            return ValueUtils.isListEmpty(icons) ? 0 : icons.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_BOOK;
    }

    /**
     * Stamps oldMode on every icon and on the more tile, so bind takes the text size from it
     * instead of from oldSwitch; only oldSize is reread here. When icons is null, nothing is
     * stamped and no redraw happens.
     */
    public void applyOldMode(String oldMode) {
        oldSize = PrefsUtil.getFloat(context, "hrinsurance_common", "old_size", 1f);
        if (icons != null) {
            for (int i = 0; i < icons.size(); i++) {
                icons.get(i).setOldMode(oldMode);
            }
            moreItem.setOldMode(oldMode);
            notifyDataSetChanged();
        }
    }

    public static class BookShelfViewHolder extends
            RecyclerView.ViewHolder{
        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.tv_book_name)
        TextView tvBookName;
        @BindView(R.id.iv_book_rl)
        RelativeLayout fatherView;
        @BindView(R.id.edit_layout_add)
        RelativeLayout layoutAdd;
        @BindView(R.id.edit_layout_delete)
        RelativeLayout layoutDelete;
        @BindView(R.id.item_content_layout)
        RelativeLayout itemLayout;
        ShelfLongPressListener longPressListener;
        ShelfActionListener actionListener;
        /**
         * The icon from the latest bind. Click handlers read this field when tapped, so a recycled
         * holder reports the item it currently shows.
         */
        IconInfoDTO info;

        public BookShelfViewHolder(View itemView,
                                   ShelfLongPressListener longPressListener,
                                   ShelfActionListener actionListener) {
            super(itemView);
            // ButterKnife.bind fills the @BindView fields through the generated
            // BookShelfAdapter$BookShelfViewHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
            this.longPressListener = longPressListener;
            this.actionListener = actionListener;

        }

        /**
         * For text size, the icon's old mode wins when it matches the open or close key; otherwise
         * oldSwitch decides. textSize is in pixels (the callers derive it from the column width), so
         * with textSize 24 and oldSize 1.2 the size is 28.8px when large text is on.
         */
        private void bind(IconInfoDTO iconInfo, int spanCount, int position, float textSize
                , int columnCount, int screenWith , Context context, float oldSize, boolean oldSwitch) {
            info = iconInfo;
            if (AppConstants.oldOpenKey.equals(iconInfo.getOldMode())) {
                tvBookName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize*oldSize);
            }else if (AppConstants.oldCloseKey.equals(iconInfo.getOldMode())) {
                tvBookName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }else {
                if (oldSwitch) {
                    tvBookName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize*oldSize);
                } else {
                    tvBookName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
            }
            // The more tile gets a fixed icon and label and hides both overlays; only real icons
            // get the long-press, add and delete handlers below.
            if ("my_more".equals(iconInfo.getAppCode())) {
                Glide
                        .with(context).load(R.mipmap.moreicon).into(ivIcon);
                ivIcon.setOnLongClickListener(null);
                tvBookName.setText("更多");
                layoutDelete.setVisibility(View.INVISIBLE);
                layoutAdd.setVisibility(View.INVISIBLE);
            }else {
                ivIcon.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Returns true, consuming the long press, only when a listener exists;
                        // otherwise the event is left to the view.
                        if (longPressListener != null) {
                            longPressListener.onLongPress(BookShelfViewHolder.this);
                            return true;
                        }
                        return false;
                    }
                });
                tvBookName.setText(iconInfo.getAppName());
                // An empty image URL skips loading and leaves the image view as it was. A URL that
                // does not start with "http" is treated as relative and prefixed with the
                // new_base_url string resource.
                if (!TextUtils.isEmpty(iconInfo.getImageUrl())) {
                    String imgUrl = "";
                    if (iconInfo.getImageUrl().startsWith("http")) {
                        imgUrl = iconInfo.getImageUrl();
                    }else {
                        imgUrl = context.getResources().getString(R.string.new_base_url) +
                                iconInfo.getImageUrl();
                    }

                    // Clears any background before Glide draws the loaded image.
                    ivIcon.setBackgroundResource(0);
                    Glide.with(context)
                            .load(imgUrl).into(ivIcon);
                }
                // A spanCount other than 0, 1 or 2 leaves both overlays as the view last had them.
                if (spanCount == STATE_ADDABLE) {
                    if (info.isVisible()) {
                        layoutAdd.setVisibility(View.VISIBLE);
                    }else {
                        layoutAdd.setVisibility(View.INVISIBLE);
                    }
                    layoutDelete.setVisibility(View.INVISIBLE);
                }else {
                    if (spanCount == MODE_NORMAL) {
                        layoutDelete.setVisibility(View.INVISIBLE);
                        layoutAdd.setVisibility(View.INVISIBLE);
                    } else if (spanCount == MODE_EDIT) {
                        layoutDelete.setVisibility(View.VISIBLE);
                        layoutAdd.setVisibility(View.INVISIBLE);
                    }
                }
                // Delete and add taps pass this holder and the current info to actionListener
                // through onNoDoubleClick, so actionListener must be non-null.
                layoutDelete.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        actionListener.onDeleteClick(BookShelfViewHolder.this,info);
                    }
                });
                layoutAdd.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        actionListener.onAddClick(BookShelfViewHolder.this,info);
                    }
                });
            }

            // Tapping either the tile container or the icon reports the same onItemClick, and this
            // includes the more tile.
            fatherView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    actionListener.onItemClick(BookShelfViewHolder.this,info);
                }
            });

            ivIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onItemClick(BookShelfViewHolder.this,info);
                }
            });
        }
    }

    public static class BookShelfAddViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.tv_book_name)
        TextView tvBookName;
        private View rootView;

        public BookShelfAddViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            ButterKnife.bind(this, itemView);
        }
    }
}
