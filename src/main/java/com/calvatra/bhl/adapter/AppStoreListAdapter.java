/*
 * Binds a list of AppInfoDTO entries to rows that show each app's icon drawable and name, reusing
 * inflated rows through a holder kept in the row's tag. The list is held by reference, and setList
 * swaps it; the row count follows whatever list is current, and a null or empty list gives zero
 * rows.
 */
package com.calvatra.bhl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.dto.AppInfoDTO;
import com.calvatra.bhl.util.ValueUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class AppStoreListAdapter extends BaseAdapter {
	Context context;
	List<AppInfoDTO> list;
	DisplayImageOptions options;

	public AppStoreListAdapter(Context context, List<AppInfoDTO> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null or empty list counts as zero rows, so the list view asks for no row at all.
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
			AppInfoDTO dto = getList().get(position);
			AppStoreViewHolder holder;
			// Only a new row is inflated and searched for its child views; a recycled row brings
			// its holder back through its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(
								context)
								.inflate(R.layout.item_list_to_appstore,
										null);
				holder = new AppStoreViewHolder();
				//左边应用图标
				holder.icon = (ImageView) convertView
						.findViewById(R.id.appstore_left_icon);
				//左边应用名称
				holder.name = (TextView) convertView
						.findViewById(R.id.appstore_item_name_tv);
				convertView.setTag(holder);
			} else {
				holder = (AppStoreViewHolder) convertView.getTag();
			}
			// The icon is shown only when the drawable's string form is non-blank, and this branch
			// only ever makes it visible.
			if (!ValueUtils.isBlank(dto.getAppIcon().toString())) {
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageDrawable(dto.getAppIcon());
			}
			holder.name.setText(dto.getAppName());
		return convertView;
	}
	class AppStoreViewHolder {
		ImageView icon;
		TextView name;
	}
	public List<AppInfoDTO> getList() {
		return list;
	}

	public void setList(List<AppInfoDTO> list) {
		this.list = list;
	}
}
