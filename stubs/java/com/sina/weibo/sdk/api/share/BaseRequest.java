/*
 * Stand-in for the share request base of the old Sina Weibo share SDK
 * (com.sina.weibo.sdk.api.share.BaseRequest).
 */
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {

    public String transaction;
}
