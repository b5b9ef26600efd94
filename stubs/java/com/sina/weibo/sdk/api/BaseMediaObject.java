/*
 * Stand-in for the media card base of the old Sina Weibo share SDK
 * (com.sina.weibo.sdk.api.BaseMediaObject): the fields the app fills. No Weibo client runs here to
 * receive a message, so setThumbImage keeps nothing.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public abstract class BaseMediaObject {

    public String identify;
    public String title;
    public String description;
    public String actionUrl;

    public final void setThumbImage(Bitmap bitmap) {
    }
}
