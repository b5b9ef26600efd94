/*
 * Shows a user's bank cards in a dialog list, dimming and disabling cards whose bank code is
 * missing from the supported-bank list or whose isValid value is not "0". The caller builds the
 * adapter or calls setData, then calls notifyChange, which rebuilds the per-row checked map and
 * the icon host before redrawing. getView reads that map for each toggle, matches the card against
 * supportData, styles the row, loads its icon and reports taps on usable rows as the row position
 * through the SingleCallback.
 */
package com.calvatra.bhl.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calvatra.bhl.R;
import com.calvatra.bhl.callback.SingleCallback;
import com.calvatra.bhl.dto.BankCardDTO;
import com.calvatra.bhl.dto.BankSupportDTO;
import com.calvatra.bhl.service.AppConfigHelper;
import com.calvatra.bhl.util.ValueUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 维护银行卡List
 */
public class DialogBankListAdapter extends BaseAdapter {

	List<BankCardDTO> data;
	List<BankSupportDTO> supportData;
	Context context;
	/**
	 * Maps row position to checked state; it is built only in init, so it stays null until
	 * notifyChange first runs.
	 */
	HashMap<Integer, Boolean> isSelected;
	SingleCallback<Integer> onItemClickListner;
	private int defaultPosition;
	/**
	 * Icon host from the domianBankIconImg config entry; a card's icon URL is this value followed
	 * by its bank code and ".png".
	 */
	String domainImg;

	public void notifyChange(){
		init();
		notifyDataSetChanged();
	}

	public DialogBankListAdapter(List<BankCardDTO> data, Context context, List<BankSupportDTO> supportData, int defaultPosition){
		this.data = data;
		this.context = context;
		this.supportData = supportData;
		this.defaultPosition = defaultPosition;
	}

	/**
	 * Marks at most one row checked: with 3 cards and defaultPosition 1 the map becomes {0=false,
	 * 1=true, 2=false}, and a defaultPosition outside the list leaves every row unchecked.
	 */
	private void init(){
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < DialogBankListAdapter.this.data.size(); i++) {
			isSelected.put(i, i==defaultPosition);
		}
		domainImg = AppConfigHelper.getConfigValue("domianBankIconImg", context);
	}

	@Override
	public int getCount() {
		return ValueUtils.isListEmpty(data)? 0 : data.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		final BankCardDTO dto = data.get(position);
		final DialogBankItemHolder holder;
		if (view == null){
			holder = new DialogBankItemHolder();
			view = LayoutInflater.from(context).inflate(R.layout.dialog_bank_item, null);
			holder.checkView = (ToggleButton)view.findViewById(R.id.bank_item_check);
			holder.codeView = (TextView)view.findViewById(R.id.bank_item_tv_code);
			holder.nameView = (TextView)view.findViewById(R.id.bank_item_tv_name);
			holder.imageView = (ImageView)view.findViewById(R.id.bank_item_image);
			holder.layoutView = (RelativeLayout) view.findViewById(R.id.bank_item_layout);
			view.setTag(holder);
		} else{
			holder = (DialogBankItemHolder)view.getTag();
		}
		holder.nameView.setText(dto.getBankName());
		holder.codeView.setText("（" + dto.getCardBookCodeSub() + "）");
		holder.checkView.setChecked(isSelected.get(position));

		//判断是否支持
		boolean flag = false;
		// Without support data or a bank code the row returns early below with only name, code and
		// toggle bound and the click listener cleared; background, colours, toggle visibility and
		// icon stay as the reused view had them.
		if (!ValueUtils.isListEmpty(supportData) && !ValueUtils.isBlank(dto.getBankCode())){
			for (BankSupportDTO supportDTO : supportData){
				if (dto.getBankCode().equals(supportDTO.getBank())){
					flag = true;
					break;
				}
			}
			// Only supported cards with isValid "0" are usable; all others get text alpha 76 of
			// 255 (about 30%) and a hidden toggle, and flag ends false so taps are ignored.
			if (flag){
				if ("0".equals(dto.getIsValid())){
					holder.layoutView.setBackgroundResource(R.drawable.round_corner_white_alpha_bg_shape10);
					holder.nameView.setTextColor(Color.argb(255, 93, 92, 92));
					holder.codeView.setTextColor(Color.argb(255, 93, 92, 92));
					holder.checkView.setVisibility(View.VISIBLE);
				} else{
					holder.layoutView.setBackgroundResource(R.drawable.round_corner_white_alpha_bg_shape10);
					holder.nameView.setTextColor(Color.argb(76, 93, 92, 92));
					holder.codeView.setTextColor(Color.argb(76, 93, 92, 92));
					holder.checkView.setVisibility(View.GONE);
					flag = false;
				}
			} else{
				holder.layoutView.setBackgroundResource(R.drawable.round_corner_white_alpha_bg_shape10);
				holder.nameView.setTextColor(Color.argb(76, 93, 92, 92));
				holder.codeView.setTextColor(Color.argb(76, 93, 92, 92));
				holder.checkView.setVisibility(View.GONE);
			}
		} else{
			holder.layoutView.setOnClickListener(null);
			return view;
		}

		// 加载银行图标，失败时改用默认图标
		String imageUrl = domainImg + dto.getBankCode() + ".png";
		// The first listener callback runs when the card's own icon fails and starts a load of
		// bank_default.png from new_base_url into the same view; both callbacks return false, so
		// the request's normal result handling still runs.
		com.bumptech.glide.Glide.with(context).load(imageUrl).listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
			@Override
			public boolean onException(Exception e, String s, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> mVar, boolean b) {
				com.bumptech.glide.Glide.with(context)
						.load(context.getResources().getString(R.string.new_base_url) + "/h5/public/img/app/bank_ico/bank_default.png")
						.into(holder.imageView);
				return false;
			}

			@Override
			public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable bVar, String s, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> mVar, boolean b, boolean b1) {
				return false;
			}
		}).into(holder.imageView);
		// Copied to a final local for the click listener, which forwards the position only for
		// supported, valid cards.
		final boolean finalFlag = flag;
		holder.layoutView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (finalFlag){
					getOnItemClickListner().onCallback(position);
				}
			}
		});
		return view;
	}

	private class DialogBankItemHolder {
		RelativeLayout layoutView;
		TextView nameView;
		TextView codeView;
		ToggleButton checkView;
		ImageView imageView;
	}

	public HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		this.isSelected = isSelected;
	}

	public SingleCallback<Integer> getOnItemClickListner() {
		return onItemClickListner;
	}

	public void setOnItemClickListner(SingleCallback<Integer> onItemClickListner) {
		this.onItemClickListner = onItemClickListner;
	}

	public List<BankCardDTO> getData() {
		return data;
	}

	/**
	 * Neither rebuilds the checked map nor redraws; call notifyChange afterwards so isSelected
	 * matches the new list and defaultPosition.
	 */
	public void setData(List<BankCardDTO> data, List<BankSupportDTO> supportData, int defaultPosition) {
		this.data = data;
		this.defaultPosition = defaultPosition;
		this.supportData = supportData;
	}
}
