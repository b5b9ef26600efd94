/*
 * Shows the user's bank cards. Each row has the bank name, a masked card number, a partial card
 * number, a bank logo loaded over the network, and a delete action reported through a callback.
 * getView fills the text, enlarges fonts when asked, and loads the logo with a fallback image.
 * When support data is present, it then dims cards whose bank code is not in the supported list.
 * setData replaces the cards, the supported banks and the index of the row that shows a support
 * notice all at once. The owning screen must then call notifyDataSetChanged to redraw.
 */
package com.calvatra.bhl.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.callback.SingleCallback;
import com.calvatra.bhl.dto.BankCardDTO;
import com.calvatra.bhl.dto.BankSupportDTO;
import com.calvatra.bhl.util.ValueUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class BankListAdapter extends BaseAdapter {
    Context context;
    List<BankCardDTO> data;
    private ImageLoader imageLoader;
    DisplayImageOptions options;
    private String domainImg;
    /**
     * Font scale given by the caller; above 1, getView switches the row texts to the larger
     * dimension sizes.
     */
    private float oldSize;
    SingleCallback<Integer> deleteListner;
    List<BankSupportDTO> supportData;
    /**
     * Index of the one row whose support notice is shown; the default of -1 matches no position,
     * so every notice stays hidden.
     */
    int notSupportPostion = -1;

    public BankListAdapter(Context context, List<BankCardDTO> data, String domainImg, float oldSize) {
        this.context = context;
        this.data = data;

        this.domainImg = domainImg;
        imageLoader = ImageLoader.getInstance();
        // The options are built in the constructor, so the Handler inside them is bound to the
        // thread that creates the adapter.
        initImageOptions();
        this.oldSize = oldSize;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BankViewHolder holder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.user_bank_list_item, null);

            holder = new BankViewHolder();

            holder.name = (TextView) convertView.findViewById(R.id.bank_list_item_name);
            holder.number = (TextView) convertView.findViewById(R.id.bank_list_item_number);
            holder.delete = (TextView) convertView.findViewById(R.id.bank_list_item_delete);
            holder.type = (TextView) convertView.findViewById(R.id.bank_list_item_type);
            holder.icon = (ImageView) convertView.findViewById(R.id.bank_list_item_icon);
            holder.supportLayout = convertView.findViewById(R.id.bank_item_layout_support);
            holder.infoLayout = convertView.findViewById(R.id.bank_item_layout_info);
            convertView.setTag(holder);
        } else {
            holder = (BankViewHolder) convertView.getTag();
        }

        final BankCardDTO dto = data.get(position);

        holder.name.setText(dto.getBankName());
        holder.number.setText(dto.getCardBookCodeStar());
        // The bank_list_code format string is filled with the card's code suffix.
        holder.type.setText(String.format(context.getResources().getString(R.string.bank_list_code), dto.getCardBookCodeSub()));

        // Only a scale above 1 changes the sizes; at 1 or less the layout's own text sizes apply.
        if (oldSize > 1) {
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.y32));
            holder.number.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.y30));
            holder.delete.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.y28));
            holder.type.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.y28));
        }

        final BankViewHolder finalHolder = holder;
        // The logo URL is domainImg, then the bank code, then .png, so code X under domain D
        // requests D + X + .png; any separator the path needs must already be at the end of
        // domainImg.
        imageLoader.displayImage(domainImg+
                        dto.getBankCode() + ".png",
                holder.icon,
                options,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        // On failure, a default bank icon under the new_base_url string resource
                        // is loaded into the same icon; finalHolder exists because the anonymous
                        // listener can only capture an effectively final variable.
                        imageLoader.displayImage(context.getResources().getString(R.string.new_base_url)+"/h5/public/img/app/bank_ico/bank_default.png",
                                finalHolder.icon);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });

        // A new listener is set on every bind, so the position it reports always matches the card
        // currently shown, recycled rows included.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getDeleteListner() != null)
                    getDeleteListner().onCallback(position);
            }
        });


        // With no support data or no bank code there is nothing to compare, so the row gets the
        // normal styling and the support notice is hidden.
        if (ValueUtils.isListEmpty(supportData) || ValueUtils.isBlank(dto.getBankCode())) {
            holder.infoLayout.setBackgroundResource(R.drawable.round_corner_white_alpha_bg_shape10);
            holder.name.setTextColor(Color.argb(255, 93, 92, 92));
            holder.number.setTextColor(Color.argb(255, 93, 92, 92));
            holder.icon.setAlpha(1.0f);
            holder.supportLayout.setVisibility(View.GONE);
            return convertView;
        }
        boolean isSupport = false;

        // Linear scan: the first supported entry whose bank equals this card's code marks the card
        // as supported.
        for (BankSupportDTO tmp : supportData) {
            if (dto.getBankCode().equals(tmp.getBank())) {
                isSupport = true;
                break;
            }
        }
        if (isSupport) {
            holder.infoLayout.setBackgroundResource(R.drawable.round_corner_white_alpha_bg_shape10);
            ((TextView) holder.name).setTextColor(Color.argb(255, 93, 92, 92));
            ((TextView) holder.number).setTextColor(Color.argb(255, 93, 92, 92));
            holder.icon.setAlpha(1.0f);
        } else {
            holder.infoLayout.setBackgroundResource(R.drawable.bank_not_support_background);
            // 76 of 255 is about 30% opacity, matching the 0.3 icon alpha and the alpha-76 text
            // color used for unsupported cards.
            holder.infoLayout.getBackground().setAlpha(76);
            ((TextView) holder.name).setTextColor(Color.argb(76, 93, 92, 92));
            ((TextView) holder.number).setTextColor(Color.argb(76, 93, 92, 92));
            holder.icon.setAlpha(0.3f);
        }
        // Only the single row at notSupportPostion shows the notice, and every other row hides it.
        if (position == notSupportPostion) {
            holder.supportLayout.setVisibility(View.VISIBLE);
        } else {
            holder.supportLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class BankViewHolder {
        TextView name;
        TextView number;
        TextView delete;
        TextView type;
        ImageView icon;
        View supportLayout;
        View infoLayout;
    }

    public List<BankCardDTO> getData() {
        return data;
    }

    public void setData(List<BankCardDTO> data, List<BankSupportDTO> supportData, int notSupportPostion) {
        this.data = data;
        this.supportData = supportData;
        this.notSupportPostion = notSupportPostion;
    }

    public SingleCallback<Integer> getDeleteListner() {
        return deleteListner;
    }

    public void setDeleteListner(SingleCallback<Integer> deleteListner) {
        this.deleteListner = deleteListner;
    }

    /**
     * Stretches the logo to the view's exact size in full ARGB_8888 color; no caching option is
     * set here.
     */
    private void initImageOptions() {
        options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .handler(new Handler()).build();
    }
}
