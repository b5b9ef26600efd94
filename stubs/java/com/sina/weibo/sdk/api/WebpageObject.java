/*
 * Stand-in for the web page card of the old Sina Weibo share SDK (com.sina.weibo.sdk.api.WebpageObject).
 */
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
}
