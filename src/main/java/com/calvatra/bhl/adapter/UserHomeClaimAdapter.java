/*
 * Lists claim entries from ClaimAddDTO items. Each row shows the product name, the person's name
 * after a fixed label, a clickable add area and a divider hidden under the last row. Clicks on the
 * add area report the row position through the SingleCallback set with setOnClickListenr. Text
 * sizes come from two dimensions converted by CommonUtils.spToPx. They are multiplied by oldSize
 * when the item's oldMode equals AppConstants.oldOpenKey or when oldSwitch is on. oldSize and
 * oldSwitch are read from the "hrinsurance_common" preferences only in setData and setOldMode, so
 * the constructor alone leaves them at 1 and false.
 */
package com.calvatra.bhl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.callback.SingleCallback;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.dto.ClaimAddDTO;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.widget.NoDoubleClickListener;

import java.util.List;

public class UserHomeClaimAdapter extends BaseAdapter {

	Context context;
	
	List<ClaimAddDTO> data;
	
	/**
	 * The default of 1 makes the multiplication a no-op until the preferences are read.
	 */
	float oldSize = 1f;
	
	SingleCallback<Integer> onClickListenr;
	
	private boolean oldSwitch;
	
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public List<ClaimAddDTO> getData() {
		return data;
	}

	/**
	 * Reads the preferences through context, so context must already be set. This method does not
	 * call notifyDataSetChanged.
	 */
	public void setData(List<ClaimAddDTO> data) {
		this.data = data;
		oldSwitch = PrefsUtil.getBoolean(context, "hrinsurance_common", "old_switch", false);
		oldSize= PrefsUtil.getFloat(context, "hrinsurance_common", "old_size", 1f);
	}

	public UserHomeClaimAdapter(Context mContext, List<ClaimAddDTO> data) {
		context = mContext;
		this.data = data;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ClaimViewHolder viewHolder = null;
		if (convertView == null) {
			// Inflating with the parent but attachToRoot false gives the row the parent's layout
			// params without attaching it.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.user_home_claim_item, parent, false);
			viewHolder = new ClaimViewHolder();
			viewHolder.addView = (RelativeLayout) convertView.findViewById(R.id.user_home_claim_add_view);
			viewHolder.add = (TextView) convertView.findViewById(R.id.user_home_claim_add);
			viewHolder.diver = (TextView) convertView.findViewById(R.id.user_home_claim_diver);
			viewHolder.insuranceName = (TextView) convertView.findViewById(R.id.user_home_claim_insurance_name);
			viewHolder.name = (TextView) convertView.findViewById(R.id.user_home_claim_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ClaimViewHolder) convertView.getTag();
		}
		ClaimAddDTO dto = data.get(position);
		viewHolder.insuranceName.setText(dto.getProductName());
		viewHolder.name.setText("被保人："+dto.getName());
		// The per-item oldMode is checked before the global oldSwitch. Example: with oldSize 1.2
		// and an x22 conversion of 20, the name and add texts get 24, and the x28 size is scaled
		// the same way.
		if (AppConstants.oldOpenKey.equals(dto.getOldMode())) {
			float size = CommonUtils.spToPx(context, context.getResources().getDimension(R.dimen.x22));
			viewHolder.name.setTextSize(oldSize * size);
			size = CommonUtils.spToPx(context, context.getResources().getDimension(R.dimen.x28));
			viewHolder.insuranceName.setTextSize(oldSize * size);
			size = CommonUtils.spToPx(context, context.getResources().getDimension(R.dimen.x22));
			viewHolder.add.setTextSize(oldSize * size);
		} else if (oldSwitch) {
			float size = CommonUtils.spToPx(context, context.getResources().getDimension(R.dimen.x22));
			viewHolder.name.setTextSize(oldSize * size);
			size = CommonUtils.spToPx(context, context.getResources().getDimension(R.dimen.x28));
			viewHolder.insuranceName.setTextSize(oldSize * size);
			size = CommonUtils.spToPx(context, context.getResources().getDimension(R.dimen.x22));
			viewHolder.add.setTextSize(oldSize * size);
		} else {
			// The unscaled sizes are set explicitly so that a recycled row that was enlarged
			// returns to normal.
			float size = CommonUtils.spToPx(context, context.getResources().getDimension(R.dimen.x22));
			viewHolder.name.setTextSize(size);
			size = CommonUtils.spToPx(context, context.getResources().getDimension(R.dimen.x28));
			viewHolder.insuranceName.setTextSize(size);
			size = CommonUtils.spToPx(context, context.getResources().getDimension(R.dimen.x22));
			viewHolder.add.setTextSize(size);
		}
		// A new listener is attached on each bind so that it captures this row's position. The
		// callback is looked up at click time, so it may be set after binding.
		viewHolder.addView.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				if (getOnClickListenr() != null) {
					getOnClickListenr().onCallback(position);
				}
			}
		});
		// Example: with three items, only position 2 hides its divider.
		if (position == data.size() - 1) {
			viewHolder.diver.setVisibility(View.GONE);
		} else {
			viewHolder.diver.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	class ClaimViewHolder {
		
		TextView insuranceName;
		
		TextView name;
		
		TextView add;
		
		TextView diver;
		
		RelativeLayout addView;
		
		public ClaimViewHolder() {
		}
	}

	public SingleCallback<Integer> getOnClickListenr() {
		return onClickListenr;
	}

	public void setOnClickListenr(SingleCallback<Integer> onClickListenr) {
		this.onClickListenr = onClickListenr;
	}
	
	public void setOldMode(String mode) {
		// Rereads both preferences, stamps mode onto every item and then redraws. With null data
		// the preferences are still updated, but nothing is redrawn.
		oldSize= PrefsUtil.getFloat(context, "hrinsurance_common", "old_size", 1f);
		oldSwitch = PrefsUtil.getBoolean(context, "hrinsurance_common", "old_switch", false);
		if (getData() != null) {
			for (int i = 0; i < getData().size(); i++) {
				getData().get(i).setOldMode(mode);
			}
			notifyDataSetChanged();
		}
	}
}
