/*
 * Stand-in for the text part of the old Sina Weibo share SDK (com.sina.weibo.sdk.api.TextObject).
 */
package com.sina.weibo.sdk.api;

public class TextObject {

    public String text;
}
