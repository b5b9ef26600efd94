/*
 * Loads each banner picture with Glide, centre-cropped to the banner's image view. With a corner
 * radius (in pixels) above 0 the picture is shown through a RoundedBitmapDrawable with that
 * radius; with 0 it is shown square.
 */
package com.calvatra.bhl.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.youth.banner.loader.ImageLoader;

public class BannerImageLoader extends ImageLoader {

    private final int cornerRadius;

    public BannerImageLoader(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    @Override
    public void displayImage(final Context context, Object path, final ImageView imageView) {
        if (cornerRadius > 0) {
            Glide.with(context).load(path).asBitmap().centerCrop().into(new BitmapImageViewTarget(imageView) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                    drawable.setCornerRadius(cornerRadius);
                    imageView.setImageDrawable(drawable);
                }
            });
        } else {
            Glide.with(context).load(path).centerCrop().into(imageView);
        }
    }
}
