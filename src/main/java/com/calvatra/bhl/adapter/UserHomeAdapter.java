/*
 * Renders user home menu rows from CommonListDTO items. Each row has a left icon, a main text, a
 * right icon view, a right value and a divider. getView inflates user_list_item once per recycled
 * view and caches its children in a UserHomeViewHolder kept as the tag. It then sets every child's
 * visibility or text on each bind, so a reused row never keeps state from an earlier position.
 * Remote icons are loaded through the shared ImageLoader with options built in the constructor.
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

public class UserHomeAdapter extends BaseAdapter {
	
	Context context;
	
	List<CommonListDTO> list;
	
	DisplayImageOptions options;
	
	ImageLoader imageLoader;
	
	
	public UserHomeAdapter(Context contex, List<CommonListDTO> dto) {
		this.context = contex;
		list = dto;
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
		UserHomeViewHolder viewHolder = null;
		CommonListDTO listDto = getList().get(position);
		 if (convertView == null) {
	            convertView = LayoutInflater.from(context).inflate(
	                    R.layout.user_list_item, null);
	            viewHolder = new UserHomeViewHolder();
	            viewHolder.icon = (ImageView) convertView.findViewById(R.id.list_item_left_icon);
	            viewHolder.value = (TextView) convertView.findViewById(R.id.list_item_value);
	            viewHolder.rightIcon = (TextView) convertView.findViewById(R.id.list_item_right_icon);
	            viewHolder.rightValue = (TextView) convertView.findViewById(R.id.list_item_right_value);
	            viewHolder.line = convertView.findViewById(R.id.user_list_line);
	            convertView.setTag(viewHolder);
	        } else {
	            viewHolder = (UserHomeViewHolder) convertView.getTag();
	        }
		 	// The divider is hidden only under the last row. With three items, position 2 hides it
		 	// and positions 0 and 1 show it.
		 	if (position == getList().size()-1) {
		 		viewHolder.line.setVisibility(View.GONE);
		 	} else {
		 		viewHolder.line.setVisibility(View.VISIBLE);
		 	}
			// Icon source order: a non-blank iconUrl first, then a resource id above 0, otherwise
			// the icon is hidden.
			if (!ValueUtils.isBlank(listDto.getIconUrl())) {
				viewHolder.icon.setVisibility(View.VISIBLE);
				// The image domain is read from the app config under the key "domianImg" on every
				// bind and combined with the item's path by AppConfigHelper.buildUrl.
				String domain = AppConfigHelper.getConfigValue("domianImg", context);
				imageLoader.displayImage(AppConfigHelper.buildUrl(listDto.getIconUrl(), domain), viewHolder.icon, options);
			} else {
				if (listDto.getIconResouceId() > 0) {
					viewHolder.icon.setVisibility(View.VISIBLE);
					imageLoader.cancelDisplayTask(viewHolder.icon);
					viewHolder.icon.setImageDrawable(null);
					viewHolder.icon.setBackgroundResource(listDto.getIconResouceId());
				} else {
					viewHolder.icon.setVisibility(View.GONE);
				}
			}
			// A rightIconId of exactly 1 hides the right icon; any other value, including 0, shows
			// it.
			if (listDto.getRightIconId() == 1) {
				viewHolder.rightIcon.setVisibility(View.GONE);
			} else {
				viewHolder.rightIcon.setVisibility(View.VISIBLE);
			}
			viewHolder.value.setText(listDto.getItemValue());
			String rightValue = listDto.getRightValue();
			if (!ValueUtils.isBlank(rightValue)) {
				viewHolder.rightValue.setText(rightValue);
			} else {
				viewHolder.rightValue.setText("");
			}
			// The y34 dimension is truncated to an int and applied as a pixel size to the main
			// text on every bind.
			viewHolder.value.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					(int) context.getResources().getDimension(R.dimen.y34));
		return convertView;
	}
	
	/**
	 * new Handler() ties the options to the constructing thread's Looper, so the adapter must be
	 * built on a thread that has one.
	 */
	private void initImageOptions() {
		options = new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.displayer(new SimpleBitmapDisplayer())
		.handler(new Handler())
		.build();
	}

	public List<CommonListDTO> getList() {
		return list;
	}

	/**
	 * Replaces the list reference only; notifyDataSetChanged is still needed to refresh the rows.
	 */
	public void setList(List<CommonListDTO> list) {
		this.list = list;
	}
	
	class UserHomeViewHolder {   
		
		public UserHomeViewHolder() {
		}
		
		ImageView icon;
		
		TextView value;
		
		TextView rightIcon;
		
		TextView rightValue;
		
		View line;
	}
}
