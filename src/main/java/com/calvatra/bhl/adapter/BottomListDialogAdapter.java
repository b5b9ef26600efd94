/*
 * Feeds a bottom dialog list of text items. Each row can start with an icon taken from a parallel
 * drawable list by position, and the text size is scaled by oldSize on every bind.
 */
package com.calvatra.bhl.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.util.ValueUtils;

import java.util.List;

public class BottomListDialogAdapter extends BaseAdapter {
	Context context;
	List<String> list;
	List<Drawable> imageList;
	float oldSize;

	public BottomListDialogAdapter(Context context, List<String> list,List<Drawable> imageList,float oldSize) {
		this.context = context;
		this.list = list;
		this.imageList =imageList;
		this.oldSize = oldSize;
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
	public void setOldMode(){
	};
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		String dto = getList().get(position);
		BottomListViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(
					context)
					.inflate(R.layout.dialog_bottom_list_item,
							null);
			holder = new BottomListViewHolder();
			holder.text = (TextView) convertView
					.findViewById(R.id.dialog_bottom_tv_content);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.dialog_bottom_image_icon);
			convertView.setTag(holder);
		} else {
			holder = (BottomListViewHolder) convertView.getTag();
		}
		holder.text.setText(dto);
		// The size is the x30 dimension in pixels times oldSize. With oldSize 1.5 the
		// text is one and a half times the base size, and with 1 it is unchanged.
		holder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.x30) * oldSize);
		// Icons pair with texts by index. With three texts and two drawables, row 2 hides its
		// icon, and a null imageList hides every icon.
		if(imageList != null){
			if(position >= imageList.size()){
				holder.icon.setVisibility(View.GONE);
			}else{
				holder.icon.setVisibility(View.VISIBLE);
				Drawable d = imageList.get(position);
				holder.icon.setImageDrawable(d);
			}
		}else{
			holder.icon.setVisibility(View.GONE);
		}
		return convertView;
	}

	public List<String> getList() {
		return list;
	}

	public void setList(List<String> list) {
		this.list = list;
	}

	class BottomListViewHolder {
		TextView text;
		ImageView icon;
	}
}
