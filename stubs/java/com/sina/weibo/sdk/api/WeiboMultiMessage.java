/*
 * Stand-in for the multi-part message of the old Sina Weibo share SDK
 * (com.sina.weibo.sdk.api.WeiboMultiMessage): text, picture and one media card.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}
