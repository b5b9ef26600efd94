/*
 * Shares content described by a ShareChannelDTO to Sina Weibo and reports the outcome with a
 * toast. onCreate registers the Weibo API and reads the channel and an optional local image path
 * from the intent. shareContent then picks text, image or web-page parts by share type and sends
 * one multi-message request. Weibo's reply arrives through handleWeiboResponse, called from
 * onNewIntent or from onCreate when the activity is recreated, and onResponse closes the page.
 * Network images load asynchronously, so for those types the request is sent from the load
 * callback.
 */
package com.calvatra.bhl.activity.nat.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.calvatra.bhl.R;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.dto.ShareChannelDTO;
import com.calvatra.bhl.service.AppConfigHelper;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.ImageUtils;
import com.calvatra.bhl.util.Validator;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

/**
 * 描          述：新浪微博分享
 */
public class ShareSinaActivity extends Activity implements IWeiboHandler.Response {

	private IWeiboShareAPI weiboApi;
	private ShareChannelDTO shareChannel;
	private String imagePath;
	private static String appId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_layout);
		appId = getResources().getString(R.string.third_sina_appid);
		weiboApi = WeiboShareSDK.createWeiboAPI(this, appId);
		weiboApi.registerApp();
		// A saved state means the activity was recreated, so the launching intent is passed to
		// Weibo for any pending reply.
		if (savedInstanceState != null) {
			weiboApi.handleWeiboResponse(getIntent(), this);
		}
		shareChannel = (ShareChannelDTO) getIntent().getSerializableExtra("share_channel");
		try{
			imagePath = getIntent().getStringExtra("share_img");
		}catch (Exception e){
			e.printStackTrace();
		}
		shareContent();
	}

	@Override
	public void onResponse(BaseResponse baseResponse) {
		// errCode 0 sets RESULT_OK, while 1 and 2 only show a toast. Any non-null response closes
		// the page, whatever its code.
		if (baseResponse != null) {
			switch (baseResponse.errCode) {
				case 0:
					Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
					setResult(RESULT_OK);
					break;
				case 1:
					Toast.makeText(this, "分享取消", Toast.LENGTH_LONG).show();
					break;
				case 2:
					Toast.makeText(this, "分享失败", Toast.LENGTH_LONG).show();
					break;
			}
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		weiboApi.handleWeiboResponse(intent, this);
	}

	/**
	 * Replaces every {sec} placeholder with paramStr, and a null or empty paramStr leaves the URL
	 * unchanged. For example, "a{sec}b" with "42" gives "a42b".
	 */
	private String fillShareParam(String originUrl, String paramStr) {
		String url;
		if (Validator.isNullOrEmpty(paramStr)) {
			url = originUrl;
		} else {
			url = originUrl.replace("{sec}", paramStr);
		}
		return url;
	}

	private void shareContent() {
		if (null == shareChannel)
			return;
		String shareType = shareChannel.getShareType();
		String sec = shareChannel.getParamStr();
		final String url = fillShareParam(shareChannel.getUrl(), sec);
		final String title = shareChannel.getTitle();
		final String description = shareChannel.getDescription();
		final String text = shareChannel.getText();
		final Bitmap image;
		final String imageUrl;
		final String imagePath;
		// Types 2, 4 and 6 use a network image URL built with the domianImg config value. Types 3,
		// 5 and 7 decode the local file passed as share_img, and any other type has no image.
		if (shareType.equals("2") || shareType.equals("4") || shareType.equals("6")) {
			imageUrl = AppConfigHelper.buildUrl(shareChannel.getImage(), AppConfigHelper.getConfigValue("domianImg", this));
			imagePath = null;
			image = null;
		} else if (shareType.equals("3") || shareType.equals("5") || shareType.equals("7")) {
			imageUrl = null;
			// This local imagePath hides the field of the same name and takes its value here.
			imagePath = this.imagePath;
			image = BitmapFactory.decodeFile(imagePath);
			if (image == null) {
				// Without a readable local image nothing is sent and the page closes.
				finish();
				return;
			}
		} else {
			imageUrl = null;
			imagePath = null;
			image = null;
		}

		// 检查微博客户端环境是否正常，如果未安装微博，提示并关闭页面
		if (weiboApi.isWeiboAppSupportAPI()) {
			final WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
			// 分享文字
			if (!(shareType.equals("2") || shareType.equals("3"))) {
				TextObject textObject = new TextObject();
				textObject.text = text;
				weiboMessage.textObject = textObject;
			}
			// 分享网络图片，加载完成后再发送
			if (shareType.equals("2") || shareType.equals("4") || shareType.equals("6")) {
				// The request is built and sent only after the bitmap arrives. If the load fails,
				// the page closes without sending.
				ImageUtils.loadBitmapAsync(imageUrl, new ResultCallback() {
					@Override
					public void onSuccess(Object o) {
						handleBitmap((Bitmap)o);
					}

					public void handleBitmap(Bitmap bitmap){
						ImageObject imageObject = null;
						// Type 6 sends a web-page card with a title, description, link and a
						// 150x150 thumbnail. Types 2 and 4 attach the picture itself, scaled to
						// 150x150.
						if (!shareType.equals("6")) {
							imageObject = new ImageObject();
							imageObject.setImageObject(Bitmap.createScaledBitmap(bitmap, 150, 150, true));
							weiboMessage.imageObject = imageObject;
						} else {
							WebpageObject mediaObject = new WebpageObject();
							mediaObject.identify = Utility.generateGUID();
							mediaObject.title = title;
							mediaObject.description = description;
							Bitmap thumbBitmap2 = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
							mediaObject.setThumbImage(thumbBitmap2);
							mediaObject.actionUrl = url;
							weiboMessage.mediaObject = mediaObject;
						}
						SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
						// The current time in milliseconds serves as the transaction id.
						request.transaction = String.valueOf(System.currentTimeMillis());
						request.multiMessage = weiboMessage;
						weiboApi.sendRequest(ShareSinaActivity.this, request);
					}

					@Override
					public void onFail(ErrorDTO errorDTO) {
						finish();
					}
				});
			} else {
				// Type 7 sends a web-page card whose thumbnail comes from the decoded local image,
				// and types 3 and 5 attach that image. Any other type sends text only.
				if (shareType.equals("7")) {
					WebpageObject mediaObject = new WebpageObject();
					mediaObject.identify = Utility.generateGUID();
					mediaObject.title = title;
					mediaObject.description = description;
					Bitmap thumbBitmap2 = Bitmap.createScaledBitmap(image, 150, 150, true);
					mediaObject.setThumbImage(thumbBitmap2);
					mediaObject.actionUrl = url;
					weiboMessage.mediaObject = mediaObject;
				}

				if (shareType.equals("3") || shareType.equals("5")) {
					ImageObject imageObject = new ImageObject();
					imageObject.setImageObject(Bitmap.createScaledBitmap(image, 150, 150, true));
					weiboMessage.imageObject = imageObject;
				}

				SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
				request.transaction = String.valueOf(System.currentTimeMillis());
				request.multiMessage = weiboMessage;
				weiboApi.sendRequest(this, request);
			}
		} else {
			// Without a Weibo client that supports the API, nothing is sent and the page closes.
			CommonUtils.showToast(this, "请先安装微博");
			finish();
		}
	}
}
