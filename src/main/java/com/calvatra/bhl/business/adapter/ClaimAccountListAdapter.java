/*
 * Fills a list with the user's bank cards and passbooks for claim payouts, one row per
 * BankCardDTO. Each row shows the bank icon fetched over the network, the masked number, the
 * account type, whether the card is the default and whether its bank is in the supported list.
 * Cards and the support list arrive through the constructor and setData, while setSelectedIndex
 * marks a row as default and redraws the list. Taps on the delete text, the default area and the
 * card body are not handled here; each is passed as the row position to a SingleCallback that the
 * host registers.
 */
package com.calvatra.bhl.business.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvatra.bhl.R;
import com.calvatra.bhl.callback.SingleCallback;
import com.calvatra.bhl.dto.BankCardDTO;
import com.calvatra.bhl.dto.BankSupportDTO;
import com.calvatra.bhl.util.ValueUtils;

import java.util.List;

public class ClaimAccountListAdapter  extends BaseAdapter {
    //银行卡数据源
    List<BankCardDTO> data;
    //支持类别数据源
    List<BankSupportDTO> supportData;
    //上下文对象
    Context context;
    //不支持卡种提示位置
    int notSupportPosition = -1;

    //删除按钮监听
    SingleCallback<Integer> deleteListener;
    //设置为默认卡种监听
    SingleCallback<Integer> defaultListener;

    //当前被选中的卡种位置
    private  int selectedIndex;

    /**
     * Flag set together with selectedIndex by setSelectedIndex. While it is set, every row is
     * compared against selectedIndex; setData clears it, so fresh cards show their own flag.
     */
    private boolean isDefault;

    public List<BankCardDTO> getData() {
        return data;
    }

    /**
     * Sets only the card list. supportData stays null until setData is called, so rows skip the
     * support styling until then.
     */
    public ClaimAccountListAdapter(Context context, List<BankCardDTO> data) {
        this.context = context;
        this.data = data;
    }

    //更新数据
    public void setData(List<BankCardDTO> data ,List<BankSupportDTO> supportData ,int position){
        // Replaces the inputs without calling notifyDataSetChanged, so the caller must refresh the
        // list afterwards for the change to show.
        this.data = data;
        // A row is enabled when its bank code matches a bank in this list; a null or empty list
        // skips the support styling altogether.
        this.supportData = supportData;
        // The row that shows the not-supported hint; -1 matches no row because positions start at
        // 0.
        this.notSupportPosition = position;
        this.isDefault = false;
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
        // Ids are the positions, so after setData the same card can get a different id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ClaimAccountViewHolder viewHolder;

        View view;
        // A recycled row carries its ClaimAccountViewHolder as a tag, set when the row was first
        // inflated, so the child lookups happen only once per row view.
        if (convertView != null) {
            viewHolder = (ClaimAccountViewHolder) convertView.getTag();
            view =  convertView;
        } else {

            view = View.inflate(context,R.layout.item_claim_account_list,null);
            viewHolder = new ClaimAccountViewHolder();

            viewHolder.bankIcon = (ImageView) view.findViewById(R.id.item_claim_account_bank_list_icon);
            viewHolder.cardNumber = (TextView) view.findViewById(R.id.item_claim_account_bank_list_number);
            viewHolder.bankName = (TextView) view.findViewById(R.id.item_claim_account_bank_list_name);
            viewHolder.deleteText = (TextView) view.findViewById(R.id.item_claim_account_bank_list_delete);
            viewHolder.defaultImage = (ImageView) view.findViewById(R.id.default_account_img);
            viewHolder.cardBackground = (LinearLayout) view.findViewById(R.id.account_bank_card_bg_rl);
            viewHolder.defaultText = (TextView) view.findViewById(R.id.item_default_account_tv);
            viewHolder.defaultTextOrange = (TextView) view.findViewById(R.id.item_default_account_tv_orange);
            viewHolder.defaultLayout = (LinearLayout) view.findViewById(R.id.item_default_account_ll);
            viewHolder.cardTypeText = (TextView) view.findViewById(R.id.item_claim_account_is_cunzhe_tv);
            viewHolder.supportLayout =  view.findViewById(R.id.claim_account_item_layout_support);

            view.setTag(viewHolder);
        }
        //根据列表内容填充到item中
        BankCardDTO content = data.get(position);

        // When setSelectedIndex has just set isDefault, the row at selectedIndex gets the checked
        // icon and orange label and any other row gets the unchecked look, until setData.
        if (isDefault) {
            if (selectedIndex == position) {
                setColorAndIcon(viewHolder.defaultImage ,viewHolder.defaultText, R.color.alpha_text, R.mipmap.claim_accpunt_check);
                viewHolder.defaultText.setVisibility(View.GONE);
                viewHolder.defaultTextOrange.setVisibility(View.VISIBLE);
            }
            else {
                setColorAndIcon(viewHolder.defaultImage ,viewHolder.defaultText, R.color.black, R.mipmap.claim_accpunt_uncheck);
                viewHolder.defaultText.setVisibility(View.VISIBLE);
                viewHolder.defaultTextOrange.setVisibility(View.GONE);
            }
        }
        else {
            // Flag "2" marks the default card, which gets the checked icon and orange label; any
            // other value, including null, shows the unchecked icon and black label.
            if ("2".equals(content.getFlag())) {
                setColorAndIcon(viewHolder.defaultImage ,viewHolder.defaultText, R.color.alpha_text, R.mipmap.claim_accpunt_check);
                viewHolder.defaultText.setVisibility(View.GONE);
                viewHolder.defaultTextOrange.setVisibility(View.VISIBLE);
            }
            else {
                setColorAndIcon(viewHolder.defaultImage ,viewHolder.defaultText, R.color.black, R.mipmap.claim_accpunt_uncheck);
                viewHolder.defaultText.setVisibility(View.VISIBLE);
                viewHolder.defaultTextOrange.setVisibility(View.GONE);
            }
        }

        // The icon URL is the configured base URL plus a per-bank path. For example, bank code ABC
        // gives base + /h5/public/img/app/bank_ico/bank_ABC.png, which Glide loads asynchronously
        // into the recycled ImageView.
        String imgUrl = context.getResources().getString(R.string.new_base_url)+"/h5/public/img/app/bank_ico/bank_"+content.getBankCode()+".png";
        Glide.with(context).load(imgUrl).into(viewHolder.bankIcon);

        viewHolder.cardNumber.setText(content.getCardBookCodeStar());

        // Type "01" is labelled as a bank card; every other value, including null, is labelled as
        // a passbook.
        if("01".equals(content.getCardBookType())){
            viewHolder.cardTypeText.setText("银行卡");
        }else{
            viewHolder.cardTypeText.setText("存折");
        }

        viewHolder.bankName.setText(content.getBankName());

        // A new listener is attached on every bind so that it captures this row's position. The
        // callback field is read at click time, so a listener set after binding still receives
        // clicks.
        viewHolder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //通知删除操作
                if (getDeleteListener() != null) {
                    getDeleteListener().onCallback(position);
                }
            }
        });

        // Forwards the position to the default callback. The default area is hidden on unsupported
        // rows, so it can only be tapped on supported ones.
        viewHolder.defaultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //通知设置默认账号操作
                if (getDefaultListener() != null) {
                    getDefaultListener().onCallback(position);
                }
            }
        });

        //支持卡种标识
        int isSupport=0;
        // The support check runs only with a non-empty support list and a non-blank bank code.
        // Otherwise isSupport stays 0, and the row's colours, default area and hint keep their
        // current state.
        if(!ValueUtils.isListEmpty(supportData) && !ValueUtils.isBlank(content.getBankCode())){
            //校验是否是支持的银行卡
            for (BankSupportDTO dto : supportData) {
                // A linear scan that stops at the first supported bank whose code equals the
                // card's bank code.
                if(content.getBankCode().equals(dto.getBank())){
                    isSupport=1;
                    break;
                }
            }

            // Supported rows use opaque grey text (alpha 255), a full-opacity icon and show the
            // set-default area. Unsupported rows use alpha 76, about 30% of 255, matching the 0.3
            // icon alpha, and hide the default area.
            if(isSupport>0){
                viewHolder.cardBackground.setBackgroundResource(R.drawable.round_corner_white_alpha_bg_shape10);
                viewHolder.bankName.setTextColor(Color.argb(255, 93, 92, 92));
                viewHolder.cardNumber.setTextColor(Color.argb(255, 93, 92, 92));
                viewHolder.defaultText.setTextColor(Color.argb(255, 93, 92, 92));
                viewHolder.cardTypeText.setTextColor(Color.argb(255, 93, 92, 92));
                viewHolder.bankIcon.setAlpha(1f);
                viewHolder.defaultLayout.setVisibility(View.VISIBLE);
            }else{
                viewHolder.cardBackground.setBackgroundResource(R.drawable.round_corner_white_alpha_bg_shape10);
                viewHolder.bankName.setTextColor(Color.argb(76, 93, 92, 92));
                viewHolder.cardNumber.setTextColor(Color.argb(76, 93, 92, 92));
                viewHolder.defaultText.setTextColor(Color.argb(76, 93, 92, 92));
                viewHolder.cardTypeText.setTextColor(Color.argb(76, 93, 92, 92));
                viewHolder.bankIcon.setAlpha(0.3f);
                viewHolder.defaultLayout.setVisibility(View.GONE);
            }

            //判断不支持提示信息位置
            if(position == notSupportPosition){
                // Only the single row at notSupportPosition shows the hint; the else branch hides
                // it on recycled rows.
                viewHolder.supportLayout.setVisibility(View.VISIBLE);
            }else{
                viewHolder.supportLayout.setVisibility(View.GONE);
            }
        }
        // Copied into a final local so the click listener can read it. A tap on the card body is
        // forwarded only when the bank was found in the support list.
        final int finalSupportIndex = isSupport;
        viewHolder.cardBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(finalSupportIndex>0) {
                    if (getItemClickListener() != null) {
                        getItemClickListener().onCallback(position);
                    }
                }
            }
        });

        return view;
    }

    /**
     * Loads the drawable resource through Glide into the image and applies the colour resource to
     * the text.
     */
    private void setColorAndIcon(ImageView imageView , TextView textView ,int textColor, Integer imgRes){
        Glide.with(context).load(imgRes).into(imageView);
        textView.setTextColor(context.getResources().getColor(textColor));
    }

    public SingleCallback<Integer> getDeleteListener() {
        return deleteListener;
    }

    public SingleCallback<Integer> getDefaultListener() {
        return defaultListener;
    }

    public void setDeleteListener(SingleCallback<Integer> deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setDefaultListener(SingleCallback<Integer> defaultListener) {
        this.defaultListener = defaultListener;
    }

    /**
     * Sets the one-shot isDefault override and redraws the list right away, so the next getView
     * pass picks up selectedIndex.
     */
    public void setSelectedIndex(int selectedIndex,boolean isDefault) {
        this.selectedIndex = selectedIndex;
        this.isDefault = isDefault;
        notifyDataSetChanged();
    }

    /**
     * Receives the position of a tapped card body, but only for supported rows.
     */
    SingleCallback<Integer> itemClickListener;

    public SingleCallback<Integer> getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(SingleCallback<Integer> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Holds the row's child views found at inflate time and is reused through the row view's tag.
     */
    private class ClaimAccountViewHolder {
        ImageView bankIcon;
        TextView cardNumber;
        TextView bankName;
        TextView deleteText;
        ImageView defaultImage;
        LinearLayout cardBackground;
        TextView defaultText;
        LinearLayout defaultLayout;
        TextView defaultTextOrange;
        TextView cardTypeText;
        View supportLayout;
    }
}
