/*
 * Renders generic rows from CommonListDTO entries, each with a left icon, main text, an optional
 * right indicator and right-hand text. The icon comes from a remote path joined to a configured
 * image domain, or from a local resource, and is hidden when neither exists. Every field is set on
 * each bind, so a recycled row does not show old values.
 */
package com.calvatra.bhl.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.dto.CommonListDTO;
import com.calvatra.bhl.service.AppConfigHelper;
import com.calvatra.bhl.util.ValueUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class CommonListAdapter extends BaseAdapter {
	Context context;
	List<CommonListDTO> list;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	public CommonListAdapter(Context context, List<CommonListDTO> list) {
		this.context = context;
		this.list = list;
		imageLoader = ImageLoader.getInstance();
		initImageOptions();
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
		CommonListDTO dto = getList().get(position);
		CommonListViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.common_list_item, null);
			holder = new CommonListViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.list_item_left_icon);
			holder.value = (TextView) convertView.findViewById(R.id.list_item_value);
			holder.rightIcon = (TextView) convertView.findViewById(R.id.list_item_right_icon);

				holder.rightValue = (TextView) convertView.findViewById(R.id.list_item_right_value);

			convertView.setTag(holder);
		} else {
			holder = (CommonListViewHolder) convertView.getTag();
		}

		if (!ValueUtils.isBlank(dto.getIconUrl())) {
			holder.icon.setVisibility(View.VISIBLE);
			// AppConfigHelper.buildUrl combines the relative icon path with the domianImg config
			// value before loading.
			imageLoader.displayImage(
					AppConfigHelper.buildUrl(dto.getIconUrl(),AppConfigHelper
							.getConfigValue("domianImg", context)), holder.icon,options);
		} else if(dto.getIconResouceId()>0) {
			holder.icon.setVisibility(View.VISIBLE);
			imageLoader.cancelDisplayTask(holder.icon);
			holder.icon.setImageDrawable(null);
			holder.icon.setBackgroundResource(dto.getIconResouceId());
		} else{
			holder.icon.setVisibility(View.GONE);
		}
		// A rightIconId of exactly 1 hides the right indicator; any other value, 0 included, shows
		// it.
		if(dto.getRightIconId() == 1) {
			holder.rightIcon.setVisibility(View.GONE);
		}else {
			holder.rightIcon.setVisibility(View.VISIBLE);
		}
		holder.value.setText(dto.getItemValue());
		String right = dto.getRightValue();
		// Blank right text is set to an empty string rather than skipped, so a recycled row drops
		// its previous value.
		if (!ValueUtils.isBlank(right)) {
			holder.rightValue.setText(right);
		} else {
			holder.rightValue.setText("");
		}


		return convertView;
	}

	/**
	 * Caches icons in memory and on disk and stretches them to the exact view size.
	 */
	private void initImageOptions(){
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new SimpleBitmapDisplayer())
				.handler(new Handler()).build();
	}

	public List<CommonListDTO> getList() {
		return list;
	}

	public void setList(List<CommonListDTO> list) {
		this.list = list;
	}

	class CommonListViewHolder {
		ImageView icon;
		TextView value;
		TextView rightIcon;
		TextView rightValue;
	}
}
