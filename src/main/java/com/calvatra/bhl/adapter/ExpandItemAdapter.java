/*
 * Binds PageContentDTO items into find_expand_item cards for a RecyclerView. Each card shows an
 * image and a description held to a fixed width, and it reports its position through
 * onClickCallback when its layout is tapped. The image path is appended to baseUrl, which
 * createItemViewHolder reads from the new_base_url string each time a holder is made, so it is set
 * before any bind. applyOldMode stores a mode on every item and reloads oldSize, and the next bind
 * resizes the text by that factor.
 */
package com.calvatra.bhl.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.business.adapter.BaseRecyclerAdapter;
import com.calvatra.bhl.callback.SingleCallback;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.dto.PageContentDTO;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ValueUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ExpandItemAdapter extends BaseRecyclerAdapter {

	private Context context;
	
	private List<PageContentDTO> data;
	
	private String baseUrl = "";
	
	private SingleCallback<Integer> onClickCallback;
	
	/**
	 * Passed to TextView.setWidth, so the value is in pixels.
	 */
	private int width = 0;
	
	/**
	 * Assigned only in applyOldMode, from the "hrinsurance_common" preferences with a default of
	 * 1.
	 */
	private float oldSize;
	
	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		return createItemViewHolder(parent, viewType);
	}

	public ExpandItemAdapter(Context mContext, List<PageContentDTO> dtos, int w) {
		this.context = mContext;
		this.data = dtos;
		width = w;
	}
	
	public BaseRecyclerAdapter.BaseViewHolder createItemViewHolder(
			ViewGroup parent, int viewType) {
		baseUrl = context.getResources().getString(R.string.new_base_url);
		ExpandItemViewHolder viewHolder = new ExpandItemViewHolder(LayoutInflater.from(context).inflate(R.layout.find_expand_item, parent, false));
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(BaseRecyclerAdapter.BaseViewHolder holder,
			final int position) {
		ExpandItemViewHolder viewHolder = (ExpandItemViewHolder) holder;
		PageContentDTO dto = data.get(position);
		// A non-blank imgsrc takes priority, then a non-zero resource id. With neither, the image
		// is cleared.
		if (!ValueUtils.isBlank(dto.getImgsrc())) {
			ImageLoader.getInstance().displayImage(baseUrl + dto.getImgsrc(), viewHolder.image);
		} else if (dto.getResourceId() != 0) {
			viewHolder.image.setImageResource(dto.getResourceId());
		} else {
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.image);
			viewHolder.image.setImageDrawable(null);
		}
		viewHolder.content.setText(dto.getDesc());
		viewHolder.content.setWidth(width);
		// Scales the base text size up when the old mode is on, and restores it otherwise
		if (AppConstants.oldOpenKey.equals(dto.getOldMode())) {
			// Example: a base size of 30 px with oldSize 1.5 becomes 45 px here, and the
			// closing branch restores 30 px. Both branches work from the holder's base text
			// size, not from the view's current size.
			viewHolder.content.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					oldSize * viewHolder.baseTextSize);
		} else if (AppConstants.oldCloseKey.equals(dto.getOldMode())) {
			viewHolder.content.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					viewHolder.baseTextSize);
		} else {
			viewHolder.content.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					viewHolder.baseTextSize);
		}
		// The callback is read at click time, so it can be set after the list is shown.
		viewHolder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getOnClickCallback() != null) {
					getOnClickCallback().onCallback(position);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return ValueUtils.isListEmpty(data) ? 0 : data.size();
	}

	public List<PageContentDTO> getData() {
		return data;
	}

	public void setData(List<PageContentDTO> data) {
		this.data = data;
	}

	private class ExpandItemViewHolder extends BaseViewHolder {
		ImageView image;
		
		TextView content;
		
		float baseTextSize;
		
		TextView diver;
		
		View layout;
		
		
		public ExpandItemViewHolder(View itemView) {
			super(itemView);
			image = (ImageView) itemView.findViewById(R.id.expand_item_img);
			content = (TextView) itemView.findViewById(R.id.expand_item_content);
			baseTextSize = content.getTextSize();
			diver = (TextView) itemView.findViewById(R.id.expand_item_diver);
			layout = (View) itemView.findViewById(R.id.expand_item_layout);
		}
	}

	public SingleCallback<Integer> getOnClickCallback() {
		return onClickCallback;
	}

	public void setOnClickCallback(SingleCallback<Integer> onClickCallback) {
		this.onClickCallback = onClickCallback;
	}
	
	public void applyOldMode(String mode) {
		// With null data the new oldSize is kept, but no items are marked and nothing is redrawn.
		oldSize= PrefsUtil.getFloat(context, "hrinsurance_common", "old_size", 1f);
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				data.get(i).setOldMode(mode);
			}
			notifyDataSetChanged();
		}
	}
}
