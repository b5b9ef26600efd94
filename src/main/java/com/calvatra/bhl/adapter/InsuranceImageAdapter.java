/*
 * Shows images from a list of URL strings in a RecyclerView. Each item is inflated from
 * find_insurance_item and loaded by the shared ImageLoader with its default options. Tapping an
 * image reports its position through the SingleCallback set with setOnClickCallback.
 */
package com.calvatra.bhl.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.business.adapter.BaseRecyclerAdapter;
import com.calvatra.bhl.callback.SingleCallback;
import com.calvatra.bhl.util.ValueUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class InsuranceImageAdapter extends BaseRecyclerAdapter {

	private Context context;
	
	private List<String> imageUrls;
	
	private SingleCallback<Integer> onClickCallback;
	
	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		return createItemViewHolder(parent, viewType);
	}

	public InsuranceImageAdapter(Context mContext, List<String> urls) {
		this.context = mContext;
		this.imageUrls = urls;
	}
	
	public BaseRecyclerAdapter.BaseViewHolder createItemViewHolder(
			ViewGroup parent, int viewType) {
		InsuranceImageViewHolder viewHolder = new InsuranceImageViewHolder(LayoutInflater.from(context).inflate(R.layout.find_insurance_item, parent, false));
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(BaseRecyclerAdapter.BaseViewHolder holder,
			final int position) {
		InsuranceImageViewHolder viewHolder = (InsuranceImageViewHolder) holder;
		String url = imageUrls.get(position);
		// A blank URL skips the load, so no request is made for that position.
		if (!ValueUtils.isBlank(url)) {
			ImageLoader.getInstance().displayImage(url, viewHolder.image);
		}
		// The callback is looked up at click time, so it may be set or changed after binding.
		viewHolder.image.setOnClickListener(new View.OnClickListener() {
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
		// Returns 0 whenever ValueUtils.isListEmpty reports the list empty.
		return ValueUtils.isListEmpty(imageUrls) ? 0 : imageUrls.size();
	}

	public List<String> getData() {
		return imageUrls;
	}

	/**
	 * Replaces the list reference only; notifyDataSetChanged is needed to show the new images.
	 */
	public void setData(List<String> data) {
		this.imageUrls = data;
	}

	private class InsuranceImageViewHolder extends BaseViewHolder {
		ImageView image;
		
		public InsuranceImageViewHolder(View itemView) {
			super(itemView);
			image = (ImageView) itemView.findViewById(R.id.insurance_item_image);
		}
	}

	public SingleCallback<Integer> getOnClickCallback() {
		return onClickCallback;
	}

	public void setOnClickCallback(SingleCallback<Integer> onClickCallback) {
		this.onClickCallback = onClickCallback;
	}
}
