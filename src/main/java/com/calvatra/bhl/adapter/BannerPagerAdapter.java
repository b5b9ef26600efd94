/*
 * Feeds a banner ViewPager that reports Integer.MAX_VALUE pages. instantiateItem creates a
 * full-size, centre-cropped ImageView for each page, adds it to the container and loads its image
 * into it through ImageLoader, using the options from initDisplayOptions. destroyItem removes that
 * same view again. isViewFromObject matches pages by identity, because the object returned for a
 * page is its view.
 */
package com.calvatra.bhl.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.widget.viewpager.AutoScrollViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private DisplayImageOptions displayOptions;
    private List<String> images;
    private ImageLoader imageLoader;
    private Context context;

    public BannerPagerAdapter(Context context, List<String> images) {
        this.context = context;
        this.images = images;
        imageLoader = ImageLoader.getInstance();
        initDisplayOptions();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = new ImageView(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        view.setMaxWidth(20);
        view.setMaxHeight(60);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(view);
        // The pages cycle through the images; with no images every page gets the same drawable.
        imageLoader.displayImage(ValueUtils.isListEmpty(images) ? "drawable://2131558741" : images.get(position % images.size()), view, displayOptions);
        return view;
    }

    /**
     * DisplayOptions
     */
    private void initDisplayOptions() {
        // Each view is reset before loading. Images are decoded as RGB_565, stretched to the view
        // size, turned according to EXIF orientation and cached in memory and on disk. The Handler
        // binds to the looper of the thread that runs this constructor.
        displayOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true).cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).handler(new Handler())
                .build();
    }

    @Override
    public int getCount() {
        //设置成最大，使无限循环
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    /**
     * The container is cast to AutoScrollViewPager and the object to ImageView. This only works
     * inside that pager and with the views returned by instantiateItem; anything else throws a
     * ClassCastException.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((AutoScrollViewPager) container).removeView((ImageView) object);
    }
}
