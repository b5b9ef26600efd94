/*
 * Lays out a grid of items, each with an icon and a label; the icon is the click target, and its
 * position is reported through onItemClickListner. Data arrives through setData after
 * construction, so the grid has zero cells until it is set. Icons come from a URL through the
 * shared ImageLoader, cached in memory and on disk, or from a resource id when the URL is blank.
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
import com.calvatra.bhl.callback.SingleCallback;
import com.calvatra.bhl.dto.CommonListDTO;
import com.calvatra.bhl.util.ValueUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class CommonGridAdapter extends BaseAdapter
{
	List<CommonListDTO> data;
	Context context;
	DisplayImageOptions options;
	ImageLoader imageLoader ;
	private SingleCallback<Integer> onItemClickListner;
	public CommonGridAdapter(Context context){
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		initImageOptions();
	}
	@Override
	public int getCount() {
		return ValueUtils.isListEmpty(data)?0:data.size();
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
		final CommonListDTO dto = data.get(position);
		CommonGridViewHolder holder;
		if (convertView == null)
		{
			holder  = new CommonGridViewHolder();
			convertView = LayoutInflater.from(context).inflate( R.layout.common_grid_item, null);
			holder.icon = ((ImageView)convertView.findViewById(R.id.common_grid_icon));
			holder.value = ((TextView)convertView.findViewById(R.id.common_grid_value));
			convertView.setTag(holder);
		} else {
			holder = (CommonGridViewHolder) convertView.getTag();
		}

			// These type checks run on every bind, using the item at that position, so a reused
			// cell takes the visibility and enabled state of the item it now shows.
			// TENCENT and WEIBO icons are hidden and unclickable, WX icons are shown and
			// clickable, and other types keep the layout defaults.
			if(data.get(position).getType().equals("TENCENT")){
				holder.icon.setVisibility(View.INVISIBLE);
				holder.icon.setClickable(false);
				holder.icon.setEnabled(false);

			}
			if(data.get(position).getType().equals("WEIBO")){
				holder.icon.setVisibility(View.INVISIBLE);
				holder.icon.setClickable(false);
				holder.icon.setEnabled(false);

			}
			if(data.get(position).getType().equals("WX")){
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setClickable(true);
				holder.icon.setEnabled(true);

			}

		// A blank URL falls back to the resource id, which is set as the background rather than as
		// the image; otherwise the image is loaded from the URL.
		if (ValueUtils.isBlank(dto.getIconUrl())) {
			imageLoader.cancelDisplayTask(holder.icon);
			holder.icon.setImageDrawable(null);
			holder.icon.setBackgroundResource(dto.getIconResouceId());
		} else
			imageLoader.displayImage(dto.getIconUrl(), holder.icon,options);

		holder.value.setText(dto.getItemValue());


		// The listener is set again on every bind so the reported position matches the cell now
		// shown; with no listener registered, a click does nothing.
		holder.icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getOnItemClickListner() != null)
					getOnItemClickListner().onCallback(position);
			}
		});

		return convertView;
	}

	private class CommonGridViewHolder{
		ImageView icon;
		TextView value;

	}

	/**
	 * Stretches icons to the view size in ARGB_8888 and caches them in memory and on disk, so a
	 * grid that scrolls back does not download them again.
	 */
	private void initImageOptions(){
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new SimpleBitmapDisplayer())
				.handler(new Handler()).build();
	}

	public List<CommonListDTO> getData() {
		return data;
	}

	public void setData(List<CommonListDTO> data) {
		this.data = data;
	}

	public SingleCallback<Integer> getOnItemClickListner() {
		return onItemClickListner;
	}

	public void setOnItemClickListner(SingleCallback<Integer> onItemClickListner) {
		this.onItemClickListner = onItemClickListner;
	}
}
