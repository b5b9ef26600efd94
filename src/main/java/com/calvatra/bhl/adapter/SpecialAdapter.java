/*
 * Shows a list of image URLs as a RecyclerView of clickable images. onCreateViewHolder inflates
 * find_special_item into a SpecialViewHolder, and onBindViewHolder loads the URL at that position
 * into the holder's image and attaches a click handler. getItemCount sizes the list from the same
 * imageUrls field that the constructor and setImageUrls fill. Each click reports the bound
 * position to the SingleCallback given through setListener.
 */
package com.calvatra.bhl.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.callback.SingleCallback;
import com.calvatra.bhl.business.adapter.BaseRecyclerAdapter;
import com.calvatra.bhl.util.ValueUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SpecialAdapter extends BaseRecyclerAdapter {
    private Context context;
    private List<String> imageUrls;
    private SingleCallback<Integer> listener;

    public SpecialAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new SpecialViewHolder(LayoutInflater.from(context).inflate(R.layout.find_special_item, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, final int position) {
        SpecialViewHolder holder = (SpecialViewHolder) viewHolder;
        // The list must hold an entry for every position that getItemCount reports, because the
        // URL is read directly by index.
        String imgUrl = imageUrls.get(position);
        // Only a non-blank URL is passed to the shared ImageLoader instance; a blank one skips the
        // load and sets no image here.
        if (!ValueUtils.isBlank(imgUrl)) {
            ImageLoader.getInstance().displayImage(imgUrl, holder.image);
        }
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the click happens, so a callback set after binding
                // still gets the click; with none set, the click does nothing.
                if (getListener() != null) {
                    getListener().onCallback(position);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows, so the adapter can be created and attached before
        // any data exists.
        return ValueUtils.isListEmpty(imageUrls) ? 0 : imageUrls.size();
    }


    public List<String> getImageUrls() {
        return imageUrls;
    }

    /**
     * Only the reference is swapped; no refresh is triggered here.
     */
    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }


    private class SpecialViewHolder extends BaseViewHolder {

        ImageView image;

        public SpecialViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.special_item_image);

        }
    }

    public SingleCallback<Integer> getListener() {
        return listener;
    }

    public void setListener(SingleCallback<Integer> listener) {
        this.listener = listener;
    }
}
