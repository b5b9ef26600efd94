/*
 * Implements the picker's ImageLoader with Glide, choosing between a local file and a remote URL
 * by an upload status string. When the status is "0", or when the status or URL is null, the image
 * comes from the local path; any other status loads the URL. The grid method falls back to the
 * local path when a download fails. The preview method instead shows a downscaled cached file as a
 * placeholder and drives a progress bar's alpha from the request listener. Both show a
 * network-error toast on failure.
 */
package com.calvatra.bhl.util.imageloader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.calvatra.bhl.R;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.imagepicker.loader.ImageLoader;
import com.calvatra.bhl.util.FileUtils;

import java.io.File;

/**
 * 自定义图案加载器
 */
public class PhotoPickerImageLoader implements ImageLoader {

    @Override
    public void displayImage(final Activity activity, final String 
    path, final ImageView imageView, int width, int height , final String uploadStatus, final String requestUrl) {
        // Both status and URL must be non-null for the remote copy to be considered; otherwise the
        // else branch loads the local file.
        if(uploadStatus!=null && requestUrl!=null) {

            // Status "0" uses the local file even though a URL is present.
            if (uploadStatus.equals("0")) {
                Glide.with(activity)
                        .load(Uri.fromFile(new File(path)))
                        .error(R.drawable.ic_default_image)
                        .placeholder(R.drawable.ic_default_image)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            } else {
                // Any other status, such as "1", loads requestUrl; DiskCacheStrategy.ALL keeps
                // both the source and the transformed copy on disk.
                Glide.with(activity)
                        .load(requestUrl)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                // On failure the toast is shown and the local path is loaded into
                                // the same view through displayThum; returning false still lets
                                // Glide run its own failure handling.
                                CommonUtils.showToast(activity, activity.getResources().getString(R.string.common_net_error));
                                displayThum(activity, path, imageView);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                                           boolean isFromMemoryCache, boolean isFirstResource) {
                                // Returning false lets Glide set the resource on the target as
                                // usual.
                                return false;
                            }
                        })
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            }
        }else{
            Glide.with(activity)
                    .load(Uri.fromFile(new File(path)))
                    .error(R.drawable.ic_default_image)
                    .placeholder(R.drawable.ic_default_image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        }
    }

    @Override
    public void displayImagePreview(final Activity activity, String path, final ImageView imageView, final ProgressBar progressBar, int width, int height, final String uploadStatus, final String url, final String cachePath) {
        if(uploadStatus!=null && url!=null) {
            if (uploadStatus.equals("0")) {
                Glide.with(activity)
                        .load(Uri.fromFile(new File(path)))
                        .override(width, height)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            } else {
                // The placeholder is decoded from externalMediaDir/bhl/cachePath at sample size 2,
                // so a 4000x3000 cached file becomes a 2000x1500 bitmap shown while the network
                // image loads.
                final Bitmap bitmap = BitmapFactory.decodeFile(FileUtils.getExternalMediaDir(activity).getAbsolutePath() + "/bhl/" + cachePath,
                        getBitmapOption(2));
                final BitmapDrawable placeholder = new BitmapDrawable(bitmap);
                // The progress bar is shown and hidden through alpha rather than visibility;
                // onResourceReady and onException set it back to 0.
                progressBar.setAlpha(1.0f);

                Glide.with(activity).load(url).placeholder(placeholder).dontAnimate().listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        CommonUtils.showToast(activity, activity.getResources().getString(R.string.common_net_error));
                        progressBar.setAlpha(0.0f);
                        // Cancels and clears the Glide request bound to imageView after the toast.
                        Glide.clear(imageView);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                     boolean isFromMemoryCache, boolean isFirstResource) {
                        progressBar.setAlpha(0.0f);
                        return false;
                    }
                }).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
            }

        }else{
            // Without both status and URL, the preview loads the local file resized to the
            // requested width and height.
            Glide.with(activity)
                    .load(Uri.fromFile(new File(path)))
                    .override(width, height)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        }
    }

    /**
     * 显示本地路径的图片
     * @param activity
     * @param imagePath
     * @param ivDh
     */
    private void displayThum(Activity activity, String imagePath, ImageView ivDh) {
        // Loads the path as a string model; this is the fallback used when the remote load in
        // displayImage fails.
        Glide.with(activity)
                .load(imagePath)
                .into(ivDh);
    }

    @Override public void clearMemoryCache() {
        //这里是清除缓存的方法,根据需要自己实现
    }
    /**
     * 生成图片解码选项
     * @param inSampleSize
     * @return
     */
    private BitmapFactory.Options getBitmapOption(int inSampleSize){
        // Requests a garbage collection before each decode. inPurgeable lets the decoded pixels be
        // reclaimed under memory pressure on platform versions that honor it, and an inSampleSize
        // of n decodes 1/n of each dimension.
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }


}
