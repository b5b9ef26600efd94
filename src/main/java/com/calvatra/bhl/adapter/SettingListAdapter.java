/*
 * Backs the settings screen list, where each CommonListDTO row drives a left icon, a title,
 * optional middle and right texts, a right arrow and an optional toggle. One
 * OnCheckedChangeListener set by the caller is shared by all toggles, which carry their row index
 * as a tag. An enlarged-text mode scales the three texts by oldSize, a factor read from
 * preferences; setOldMode rereads that factor, records the mode on every row and redraws so
 * getView applies it.
 */
package com.calvatra.bhl.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.calvatra.bhl.R;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.dto.CommonListDTO;
import com.calvatra.bhl.service.AppConfigHelper;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ValueUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * 维护设置界面的ListView
 */
public class SettingListAdapter extends BaseAdapter {

	Context context;
	List<CommonListDTO> list;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	private OnCheckedChangeListener onCheckedChangeListener;
	/**
	 * Text scale factor from the old_size preference in hrinsurance_common, 1 when unset.
	 */
	private float oldSize;

	public SettingListAdapter(Context context, List<CommonListDTO> list) {
		this.context = context;
		this.list = list;
		imageLoader = ImageLoader.getInstance();
		initImageOptions();
		oldSize = PrefsUtil.getFloat(context,"hrinsurance_common","old_size",1);
	}

	@Override
	public int getCount() {
		return ValueUtils.isListEmpty(list)? 0 : list.size();
	}

	@Override
	public Object getItem(int i) {
		return getList().get(i);
	}

	@Override
	public long getItemId(int i) {
        return i;
    }

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		CommonListDTO dto = (CommonListDTO) getList().get(i);
		SettingItemHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.setting_list_item, null);
			holder = new SettingItemHolder();
			holder.leftIcon = (ImageView) view.findViewById(R.id.setting_list_item_left_icon);
			holder.valueView = (TextView) view.findViewById(R.id.setting_list_item_value);
			holder.rightIcon = (TextView) view.findViewById(R.id.setting_list_item_right_icon);
			holder.rightValueView = (TextView) view.findViewById(R.id.setting_list_item_right_value);
			holder.switchButton = (ToggleButton) view.findViewById(R.id.setting_list_item_tb_switch);
			holder.midText = (TextView) view.findViewById(R.id.setting_list_item_mid_text);
			holder.valueBaseSize = holder.valueView.getTextSize();
			holder.midBaseSize = holder.midText.getTextSize();
			holder.rightValueBaseSize = holder.rightValueView.getTextSize();
			view.setTag(holder);
		} else {
			holder = (SettingItemHolder) view.getTag();
		}

		// Icon source priority: a remote URL built against the domianImg host, then a local
		// drawable id above zero; otherwise the icon is hidden.
		if (!ValueUtils.isBlank(dto.getIconUrl())) {
			holder.leftIcon.setVisibility(View.VISIBLE);
			imageLoader.displayImage(AppConfigHelper.buildUrl(dto.getIconUrl(),
					AppConfigHelper.getConfigValue("domianImg", context)), holder.leftIcon, options);
		} else if (dto.getIconResouceId() > 0){
			holder.leftIcon.setVisibility(View.VISIBLE);
			holder.leftIcon.setBackgroundResource(dto.getIconResouceId());
		} else {
			holder.leftIcon.setVisibility(View.GONE);
		}
		// A rightIconId of 1 hides the right arrow; every other value shows it.
		if (dto.getRightIconId() == 1) {
			holder.rightIcon.setVisibility(View.GONE);
		} else {
			holder.rightIcon.setVisibility(View.VISIBLE);
		}
		if(!ValueUtils.isBlank(dto.getMidText())) {
			holder.midText.setVisibility(View.VISIBLE);
			holder.midText.setText(dto.getMidText());
		} else {
			holder.midText.setVisibility(View.GONE);
		}
		holder.valueView.setText(dto.getItemValue());
		String rightValue = dto.getRightValue();
		if(!ValueUtils.isBlank(rightValue)) {
			holder.rightValueView.setText(rightValue);
		} else {
			holder.rightValueView.setText("");
		}
		// The row index travels on the toggle so the shared listener can tell rows apart; it is
		// set before setChecked, so a listener left on a reused toggle already reads the new
		// index.
		holder.switchButton.setTag(i);
		if (dto.getRightTbVisible() == 0){
			holder.switchButton.setVisibility(View.GONE);
		} else{
			holder.switchButton.setVisibility(View.VISIBLE);
			holder.switchButton.setChecked(dto.getRightTbValue());
			holder.switchButton.setOnCheckedChangeListener(getOnCheckedChangeListener());
		}

		// Scaling is relative to the size the views were inflated with: with 16px text and oldSize
		// 1.25 an open row goes to 20px, while a close row or any other mode uses 16px.
		if(AppConstants.oldOpenKey.equals(dto.getOldMode())){
			holder.valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX,holder.valueBaseSize*oldSize);
			holder.midText.setTextSize(TypedValue.COMPLEX_UNIT_PX,holder.midBaseSize*oldSize);
			holder.rightValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX,holder.rightValueBaseSize*oldSize);
		}else if(AppConstants.oldCloseKey.equals(dto.getOldMode())){
			holder.valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX,holder.valueBaseSize);
			holder.midText.setTextSize(TypedValue.COMPLEX_UNIT_PX,holder.midBaseSize);
			holder.rightValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX,holder.rightValueBaseSize);
		}else{
			holder.valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX,holder.valueBaseSize);
			holder.midText.setTextSize(TypedValue.COMPLEX_UNIT_PX,holder.midBaseSize);
			holder.rightValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX,holder.rightValueBaseSize);
		}

        return view;
	}

	class SettingItemHolder {
		ImageView leftIcon;
		TextView valueView;
		TextView rightIcon;
		TextView rightValueView;
		ToggleButton switchButton;
		TextView midText;
		float valueBaseSize, midBaseSize, rightValueBaseSize;
	}

	/**
	 * Images are stretched to the view, cached in memory and on disk and decoded as ARGB_8888; the
	 * Handler binds to the Looper of the thread that builds the adapter.
	 */
	private void initImageOptions() {
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new SimpleBitmapDisplayer()).handler(new Handler()).build();
	}

	public List<CommonListDTO> getList() {
		return list;
	}

	public void setList(List<CommonListDTO> list) {
		this.list = list;
	}

	public OnCheckedChangeListener getOnCheckedChangeListener() {
		return onCheckedChangeListener;
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
		this.onCheckedChangeListener = onCheckedChangeListener;
	}

	/**
	 * Row index 2 holds the toggle that mirrors the mode, so the list needs at least three rows;
	 * oldSize is reread first so the redraw uses the current factor.
	 */
	public void setOldMode(String mode){
		oldSize = PrefsUtil.getFloat(context,"hrinsurance_common","old_size",1);
		if(AppConstants.oldOpenKey.equals(mode)){
			list.get(2).setRightTbValue(true);
		}else{
			list.get(2).setRightTbValue(false);
		}
         for(int i=0;i<list.size();i++){
			 list.get(i).setOldMode(mode);
		 }
		notifyDataSetChanged();
	}
}
