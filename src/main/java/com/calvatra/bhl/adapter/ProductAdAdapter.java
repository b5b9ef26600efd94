/*
 * Shows product advertisement images, one ImageView per row, from PageContentDTO items supplied
 * through setData; getCount is zero until then. Each bind loads new_base_url plus the item's
 * imgsrc through the Universal Image Loader singleton, which must already be initialised.
 */
package com.calvatra.bhl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calvatra.bhl.R;
import com.calvatra.bhl.dto.PageContentDTO;
import com.calvatra.bhl.util.ValueUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 产品广告列表.
 *
 */
public class ProductAdAdapter extends BaseAdapter {
    private Context context;
    private List<PageContentDTO> data;
    public ProductAdAdapter(Context context){
        this.context = context;
    }
    @Override
    public int getCount() {
        return ValueUtils.isListEmpty(data)? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PageContentDTO dto = data.get(i);
        ProductAdItemHolder holder;
        if (view == null){
            holder = new ProductAdItemHolder();
            view = LayoutInflater.from(context).inflate(R.layout.product_ad_item, viewGroup, false);
            holder.image = (ImageView)view.findViewById(R.id.ad_item_image);
            view.setTag(holder);
        } else {
            holder = (ProductAdItemHolder)view.getTag();
        }

        // With a blank imgsrc nothing is loaded, so a reused row is cleared of the image it last
        // showed.
        if (!ValueUtils.isBlank(dto.getImgsrc())){
            //加载网络图片
            ImageLoader.getInstance().displayImage(context.getResources().getString(R.string.new_base_url)+dto.getImgsrc(), holder.image);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(holder.image);
            holder.image.setImageDrawable(null);
        }
        return view;
    }

    /**
     * Holds the row's ImageView; it is attached with setTag so reused rows skip the lookup.
     */
    private class ProductAdItemHolder {
        ImageView image;
    }

    public List<PageContentDTO> getData() {
        return data;
    }

    public void setData(List<PageContentDTO> data) {
        this.data = data;
    }
}
