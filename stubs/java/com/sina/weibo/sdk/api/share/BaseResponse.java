/*
 * Stand-in for the share response of the old Sina Weibo share SDK
 * (com.sina.weibo.sdk.api.share.BaseResponse): errCode 0 = sent, 1 = cancelled, 2 = failed.
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

    public int errCode;
}
