/*
 * Stand-in for the picture part of the old Sina Weibo share SDK (com.sina.weibo.sdk.api.ImageObject).
 * No Weibo client runs here to receive a message, so setImageObject keeps nothing.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

    public void setImageObject(Bitmap bitmap) {
    }
}
