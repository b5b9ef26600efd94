/*
 * Stand-in for the share API interface of the old Sina Weibo share SDK
 * (com.sina.weibo.sdk.api.share.IWeiboShareAPI), with the calls the app makes.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {

    boolean registerApp();

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response);

    boolean isWeiboAppSupportAPI();

    boolean sendRequest(Activity activity, BaseRequest request);
}
