/*
 * Builds the cells of a share dialog from ShareChannelDTO entries. Each entry gives a channel
 * type, an optional image path and an optional button title. getView inflates dialog_share_item
 * once per recycled view and keeps its icon and text in a ShareDialogViewHolder stored as the view
 * tag. It then picks the icon and label by comparing the type with the names of the
 * CommonEnum.ENUM_SHARE_CHANNEL constants. Remote icons are loaded through the shared ImageLoader
 * with options built once in the constructor, and oldSize above 1 enlarges the label text.
 */
package com.calvatra.bhl.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.constants.CommonEnum;
import com.calvatra.bhl.dto.ShareChannelDTO;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.ValueUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class ShareDialogAdapter extends BaseAdapter {
	
	private Context context;

	private ImageLoader imageLoader;
	
	private DisplayImageOptions options;
	
	private List<ShareChannelDTO> data;
	
	/**
	 * Prefix joined to each imgHref by plain concatenation with no separator added, so a domain
	 * "D/" and an href "a.png" load "D/a.png".
	 */
	private String domainImg = "";
	
	/**
	 * Text-size multiplier that only takes effect above 1; a value of 1 or less keeps the label at
	 * the layout's size.
	 */
	private float oldSize;
	
	public ShareDialogAdapter(Context context, List<ShareChannelDTO> data, String domainImg, float old) {
		this.context = context;
		this.data = data;
		this.domainImg = domainImg;
		imageLoader = ImageLoader.getInstance();
		initOptions();
		oldSize = old;
	}

	/**
	 * new Handler() binds to the Looper of the thread running the constructor, so the adapter must
	 * be created on a thread that has one, normally the main thread. Images are cached in memory
	 * and on disk and stretched to the view size.
	 */
	private void initOptions() {
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.displayer(new SimpleBitmapDisplayer()).handler(new Handler()).build();
	}
	
	@Override
	public int getCount() {
		// Returns 0 whenever ValueUtils.isListEmpty reports the list empty, so an empty channel
		// list produces no cells.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ShareDialogViewHolder viewHolder = null;
		ShareChannelDTO channel = data.get(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.dialog_share_item, null);
			viewHolder = new ShareDialogViewHolder();
			viewHolder.text = (TextView) convertView.findViewById(R.id.dialog_share_item_text);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.dialog_share_item_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ShareDialogViewHolder) convertView.getTag();
		}
		// With a blank type neither icon nor text is set, so a reused view keeps whatever it
		// showed last.
		if (!ValueUtils.isBlank(channel.getType()))
		{
			// Every known type follows one pattern. A non-blank imgHref is loaded from the server,
			// otherwise a bundled mipmap is shown, and a non-blank btnTitle takes priority over
			// the enum's value as the label.
			if (channel.getType().equals(CommonEnum.ENUM_SHARE_CHANNEL.QQ_FRIENDS.getName())) {
				if (!ValueUtils.isBlank(channel.getImgHref())) {
					// The loaded bitmap becomes the ImageView's content, whereas the fallback
					// branches set its background.
					imageLoader.displayImage(domainImg + channel.getImgHref(), viewHolder.icon, options);
				} else {
					imageLoader.cancelDisplayTask(viewHolder.icon);
					viewHolder.icon.setImageDrawable(null);
					viewHolder.icon.setBackgroundResource(R.mipmap.share_channel_qq);
				}
				if (!ValueUtils.isBlank(channel.getBtnTitle())) {
					viewHolder.text.setText(channel.getBtnTitle());
				} else {
					viewHolder.text.setText(CommonEnum.ENUM_SHARE_CHANNEL.QQ_FRIENDS.getValue());
				}
			} else if (channel.getType().equals(CommonEnum.ENUM_SHARE_CHANNEL.QQ_SPACE.getName())) {
				if (!ValueUtils.isBlank(channel.getImgHref())) {
					imageLoader.displayImage(domainImg + channel.getImgHref(), viewHolder.icon, options);
				} else {
					imageLoader.cancelDisplayTask(viewHolder.icon);
					viewHolder.icon.setImageDrawable(null);
					viewHolder.icon.setBackgroundResource(R.mipmap.share_channel_qq_space);
				}
				if (!ValueUtils.isBlank(channel.getBtnTitle())) {
					viewHolder.text.setText(channel.getBtnTitle());
				} else {
					viewHolder.text.setText(CommonEnum.ENUM_SHARE_CHANNEL.QQ_SPACE.getValue());
				}
			} else if (channel.getType().equals(CommonEnum.ENUM_SHARE_CHANNEL.WX_FRIENDS.getName())) {
				if (!ValueUtils.isBlank(channel.getImgHref())) {
					imageLoader.displayImage(domainImg + channel.getImgHref(), viewHolder.icon, options);
				} else {
					imageLoader.cancelDisplayTask(viewHolder.icon);
					viewHolder.icon.setImageDrawable(null);
					viewHolder.icon.setBackgroundResource(R.mipmap.share_channel_wx);
				}
				if (!ValueUtils.isBlank(channel.getBtnTitle())) {
					viewHolder.text.setText(channel.getBtnTitle());
				} else {
					viewHolder.text.setText(CommonEnum.ENUM_SHARE_CHANNEL.WX_FRIENDS.getValue());
				}
			} else if (channel.getType().equals(CommonEnum.ENUM_SHARE_CHANNEL.WX_SPACE.getName())) {
				if (!ValueUtils.isBlank(channel.getImgHref())) {
					imageLoader.displayImage(domainImg + channel.getImgHref(), viewHolder.icon, options);
				} else {
					imageLoader.cancelDisplayTask(viewHolder.icon);
					viewHolder.icon.setImageDrawable(null);
					viewHolder.icon.setBackgroundResource(R.mipmap.share_channel_wx_space);
				}
				if (!ValueUtils.isBlank(channel.getBtnTitle())) {
					viewHolder.text.setText(channel.getBtnTitle());
				} else {
					viewHolder.text.setText(CommonEnum.ENUM_SHARE_CHANNEL.WX_SPACE.getValue());
				}
			} else if (channel.getType().equals(CommonEnum.ENUM_SHARE_CHANNEL.SINA.getName())) {
				if (!ValueUtils.isBlank(channel.getImgHref())) {
					imageLoader.displayImage(domainImg + channel.getImgHref(), viewHolder.icon, options);
				} else {
					imageLoader.cancelDisplayTask(viewHolder.icon);
					viewHolder.icon.setImageDrawable(null);
					viewHolder.icon.setBackgroundResource(R.mipmap.share_channel_sina);
				}
				if (!ValueUtils.isBlank(channel.getBtnTitle())) {
					viewHolder.text.setText(channel.getBtnTitle());
				} else {
					viewHolder.text.setText(CommonEnum.ENUM_SHARE_CHANNEL.SINA.getValue());
				}
			} else if (channel.getType().equals(CommonEnum.ENUM_SHARE_CHANNEL.MESSAGE.getName())) {
				if (!ValueUtils.isBlank(channel.getImgHref())) {
					imageLoader.displayImage(domainImg + channel.getImgHref(), viewHolder.icon, options);
				} else {
					imageLoader.cancelDisplayTask(viewHolder.icon);
					viewHolder.icon.setImageDrawable(null);
					viewHolder.icon.setBackgroundResource(R.mipmap.share_channel_message);
				}
				if (!ValueUtils.isBlank(channel.getBtnTitle())) {
					viewHolder.text.setText(channel.getBtnTitle());
				} else {
					viewHolder.text.setText(CommonEnum.ENUM_SHARE_CHANNEL.MESSAGE.getValue());
				}
			} else {
				// Unknown types get only the raw btnTitle; the icon is left untouched.
				viewHolder.text.setText(channel.getBtnTitle());
			}
		}
		// Example: if dimension x24 is 20 px and oldSize is 1.5, setTextSize receives
		// 30 px. When oldSize is 1 or less, no size is set here.
		if (oldSize > 1) {
			float size = context.getResources().getDimension(R.dimen.x24);
			viewHolder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * oldSize);
		}
		return convertView;
	}

	public List<ShareChannelDTO> getData() {
		return data;
	}

	/**
	 * Only swaps the reference; callers must call notifyDataSetChanged for the cells to redraw.
	 */
	public void setData(List<ShareChannelDTO> data) {
		this.data = data;
	}
	
	/**
	 * Caches the two child views of dialog_share_item so findViewById runs once per inflated view.
	 */
	class ShareDialogViewHolder {
		
		ImageView icon;		
		
		TextView text;
		
		public ShareDialogViewHolder() {
		}
	}

}
