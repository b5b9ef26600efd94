/*
 * Lists MasterListDTO entries, each showing an icon, a name and a profile, and can enlarge or
 * shrink the two texts. The constructor builds the image options and reads a scale factor from
 * preferences, defaulting to 1.0. setMasterList supplies the rows, and onBindViewHolder fills each
 * holder from the item's getMasterConfig(). updateOldMode rereads the factor, writes a mode string
 * into every item and calls notifyDataSetChanged(). On each bind, the item's mode is compared with
 * AppConstants.oldOpenKey or oldCloseKey to decide whether the original text sizes are multiplied
 * by the factor or kept. Row clicks report the position to the SingleCallback from setListener.
 */
package com.calvatra.bhl.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.callback.SingleCallback;
import com.calvatra.bhl.business.adapter.BaseRecyclerAdapter;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.dto.MasterListDTO;
import com.calvatra.bhl.util.LogUtils;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.widget.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class MasterListAdapter extends BaseRecyclerAdapter {

    private Context context;
    private List<MasterListDTO> masterList;
    private DisplayImageOptions displayOptions;
    private SingleCallback<Integer> listener;
    /**
     * This factor is read from the "old_size" key of the "hrinsurance_common" preferences. When
     * the key is unset it is 1.0, and then both enlarging and shrinking leave the sizes as they
     * are.
     */
    private float textScale;

    public MasterListAdapter(Context context) {
        this.context = context;
        initDisplayOptions();
        textScale = PrefsUtil.getFloat(context, "hrinsurance_common",
                "old_size", 1.0f);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new MasterViewHolder(LayoutInflater.from(context).inflate(R.layout.find_master_item, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, final int position) {
        MasterViewHolder holder = (MasterViewHolder) viewHolder;
        // Binding assumes masterList is set and that every item has a non-null getMasterConfig().
        // getItemCount returns 0 for a null list, so no bind happens before setMasterList.
        MasterListDTO item = masterList.get(position);
        holder.name.setText(item.getMasterConfig().getMasterName());
        if (!ValueUtils.isBlank(item.getMasterConfig().getMasterProfile())) {
            holder.profile.setText(item.getMasterConfig().getMasterProfile());
        } else {
            holder.profile.setText("");
        }

        // A null or empty icon URL, a failed load and the time spent loading all show the
        // zhanwei_find_talk image, as configured in initDisplayOptions.
        ImageLoader.getInstance().displayImage(item.getMasterConfig().getMasterIconUrl(), holder.image, displayOptions);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener() != null) {
                    getListener().onCallback(position);
                }
            }
        });
        // Only the first row hides its divider. Visibility is set in both branches because holders
        // are reused across positions.
        if (position == 0) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        // Sizes are computed from the holder's original pixel size. For example, with a 40px
        // name and a textScale of 1.5, the open key sets 60px and the close key restores 40px.
        if (AppConstants.oldOpenKey.equals(item.getOldMode())) {
            LogUtils.log(this, "字体放大了！！！！" + holder.name.getTextSize());
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.nameBaseSize * textScale);
            holder.profile.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.profileBaseSize * textScale);
        } else if (AppConstants.oldCloseKey.equals(item.getOldMode())) {
            LogUtils.log(this, "字体缩小了！！！！" + holder.name.getTextSize());
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.nameBaseSize);
            holder.profile.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.profileBaseSize);
        } else {
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.nameBaseSize);
            holder.profile.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.profileBaseSize);
        }

    }

    @Override
    public int getItemCount() {
        return ValueUtils.isListEmpty(masterList) ? 0 : masterList.size();
    }


    public List<MasterListDTO> getMasterList() {
        return masterList;
    }

    public void setMasterList(List<MasterListDTO> masterList) {
        this.masterList = masterList;
    }

    public SingleCallback<Integer> getListener() {
        return listener;
    }

    public void setListener(SingleCallback<Integer> listener) {
        this.listener = listener;
    }

    /**
     * Builds one options object that every row shares: full-colour ARGB_8888 bitmaps, caching in
     * memory and on disk, and one placeholder for the empty, loading and failure cases.
     */
    private void initDisplayOptions() {
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.zhanwei_find_talk)
                .showImageOnFail(R.mipmap.zhanwei_find_talk)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.mipmap.zhanwei_find_talk)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * Looks up the five row views once per inflated layout. The profile text is the view with id
     * master_item_tv_id, and the divider is a TextView.
     */
    private class MasterViewHolder extends BaseViewHolder {

        RoundImageView image;
        TextView name;
        TextView profile;
        View itemLayout;
        TextView divider;
        float nameBaseSize;
        float profileBaseSize;

        public MasterViewHolder(View view) {
            super(view);
            image = (RoundImageView) view.findViewById(R.id.master_item_image);
            name = (TextView) view.findViewById(R.id.master_item_tv_name);
            profile = (TextView) view.findViewById(R.id.master_item_tv_id);
            itemLayout = view.findViewById(R.id.master_item_layout);
            divider = (TextView) view.findViewById(R.id.master_item_tv_diver);
            nameBaseSize = name.getTextSize();
            profileBaseSize = profile.getTextSize();
        }
    }

    /**
     * Rereads the factor so that a value changed in preferences since construction is used. The
     * new mode is written into every DTO, and later binds choose their branch from each item's
     * oldMode. When no list is set, only the factor is refreshed.
     */
    public void updateOldMode(String oldMode) {
        textScale = PrefsUtil.getFloat(context, "hrinsurance_common",
                "old_size", 1.0f);
        if (masterList != null) {
            for (int i = 0; i < masterList.size(); i++) {
                masterList.get(i).setOldMode(oldMode);
            }
            LogUtils.log(this, "设置字体开始");
            notifyDataSetChanged();
        }
    }
}
