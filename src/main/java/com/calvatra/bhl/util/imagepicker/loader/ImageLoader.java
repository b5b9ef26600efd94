/*
 * How the picker screens draw an image. util/imageloader/PhotoPickerImageLoader is the app's
 * implementation (Glide); callers hand it to ImagePicker.setImageLoader. uploadStatus and the
 * second address come from ImageItem.badImage and ImageItem.thumPath, so the same call shows a
 * local file or a picture already on the server.
 */
package com.calvatra.bhl.util.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * 图片加载器
 */
public interface ImageLoader {

    void displayImage(Activity activity, String path, ImageView imageView, int width, int height, String uploadStatus, String requestUrl);

    void displayImagePreview(Activity activity, String path, ImageView imageView, ProgressBar progressBar, int width, int height, String uploadStatus, String url, String cachePath);

    void clearMemoryCache();
}
