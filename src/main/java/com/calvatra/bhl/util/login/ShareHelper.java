/*
 * Sends the content described by a ShareChannelDTO to WeChat, QQ, Qzone or the SMS app. A caller
 * must call setShareChannel before any share method, because each one reads the share type, title,
 * URL, description and text from that field. WeChat shares build one SendMessageToWX request and
 * send it in one of two ways: at once for text and local screenshot files, or from an async bitmap
 * load for images named by the channel and resolved against baseUrl. QQ and Qzone results arrive
 * at qqListener, which only hears them if the hosting activity forwards its results through
 * onActivityResult; on success the listener calls the optional callback.
 */
package com.calvatra.bhl.util.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.widget.Toast;

import com.calvatra.bhl.R;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.callback.SingleCallback;
import com.calvatra.bhl.constants.CommonEnum;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.dto.ShareChannelDTO;
import com.calvatra.bhl.service.AppConfigHelper;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.ImageUtils;
import com.calvatra.bhl.util.Validator;
import com.calvatra.bhl.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ShareHelper {
    private Context context;
    private IWXAPI wxApi;
    private Tencent tencentApi;
    private ShareChannelDTO shareChannel;
    private SingleCallback<String> callback;
    /**
     * Static, so every new instance overwrites both IDs from resources; the constructor sets them
     * before either API is created from them.
     */
    private static String wxAppId;
    private static String qqAppId;

    /**
     * Byte limit for WeChat thumbnails: 32768 minus 2000, that is 30768 bytes, which compressThumb
     * tries to get under by lowering JPEG quality.
     */
    public static final int MAX_THUMB_BYTES = 32 * 1024 - 2000;

    public ShareHelper(Context context) {
        this.context = context;
        qqAppId = context.getResources().getString(R.string.third_qq_id);
        wxAppId = context.getResources().getString(R.string.third_wx_appid);
        // The IDs must already be read at this point, since both init methods create their APIs
        // from the static ID fields.
        initWxApi();
        initTencentApi();
    }

    //初始化微信api
    private void initWxApi() {
        // The third argument turns on the WeChat SDK's signature check, and the app must be
        // registered before any sendReq.
        wxApi = WXAPIFactory.createWXAPI(context, wxAppId, true);
        // 将该app注册到微信
        wxApi.registerApp(wxAppId);
    }

    //初始化腾讯api
    private void initTencentApi() {
        tencentApi = Tencent.createInstance(qqAppId, context);
    }

    //分享给微信
    public void shareToWx(String filePath, String baseUrl) {
        // A missing API or a missing WeChat app ends the call with a toast, and no request is
        // built.
        if (wxApi == null || !wxApi.isWXAppInstalled()) {
            CommonUtils.showToast(context, "请先安装微信");
            return;
        }
        // Sets WXEntryActivity's static page field to the share marker before any request goes
        // out.
        WXEntryActivity.page = "from_share";
        String shareType = shareChannel.getShareType();
        String title = shareChannel.getTitle();
        String url = shareChannel.getUrl();
        String description = shareChannel.getDescription();
        String text = shareChannel.getText();
        // Every branch below fills this one request, including the async callbacks, which set
        // transaction and message only after their bitmap loads.
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The scene is set only for the friends and timeline channel types; any other channel type
        // leaves the request's default scene.
        if (shareChannel.getType().equals(CommonEnum.ENUM_SHARE_CHANNEL.WX_FRIENDS.getName())) {//发送到好友
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (shareChannel.getType().equals(CommonEnum.ENUM_SHARE_CHANNEL.WX_SPACE.getName())) {//发送到朋友圈
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }

        //分享文本及截屏
        if (shareType.equals(CommonEnum.ENUM_SHARE_TYPE.SHARE_TEXT.getName()) ||
                shareType.equals(CommonEnum.ENUM_SHARE_TYPE.SHARE_SCREEN_IMAGE.getName()) ||
                shareType.equals(CommonEnum.ENUM_SHARE_TYPE.SHARE_TEXT_SCREEN_URL.getName())) {
            //初始化WXTextObject对象
            if (shareType.equals(CommonEnum.ENUM_SHARE_TYPE.SHARE_TEXT.getName())) {
                // Text, screenshot and screenshot-with-link types use only local data, so all
                // three fill the request synchronously and share the single sendReq at the end of
                // this branch.
                WXTextObject textObj = new WXTextObject();
                textObj.text = text;
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = textObj;
                // 发送文本类型的消息时，也可以将文本内容设置给description
                msg.description = text;
                // The transaction is the type word followed by the current milliseconds, so two
                // shares get different IDs whenever they start in different milliseconds.
                req.transaction = appendTimestamp("text");// transaction字段用于唯一标识一个请求
                req.message = msg;
            }
            //分享截屏
            if (shareType.equals(CommonEnum.ENUM_SHARE_TYPE.SHARE_SCREEN_IMAGE.getName())) {
                // filePath here is the caller's local screenshot file, decoded at full size for
                // the image object.
                Bitmap bmp = BitmapFactory.decodeFile(filePath);
                if (bmp == null) {
                    // Without a readable local image nothing is sent.
                    return;
                }
                WXImageObject imgObj = new WXImageObject(bmp);
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;
                // Scaled to a fixed 150 by 150 whatever the aspect ratio; compressThumb recycles
                // this copy, so only the full bitmap is recycled here, after the thumbnail exists.
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                msg.thumbData = compressThumb(thumbBmp);
                bmp.recycle();
                req.transaction = appendTimestamp("img");
                req.message = msg;
            }
            //分享截屏加链接
            if (shareType.equals(CommonEnum.ENUM_SHARE_TYPE.SHARE_TEXT_SCREEN_URL.getName())) {
                Bitmap bmp = BitmapFactory.decodeFile(filePath);
                if (bmp == null) {
                    return;
                }
                WXWebpageObject webPage = new WXWebpageObject();
                webPage.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage(webPage);
                msg.title = title;
                // A null or empty description leaves the message description unset, and the title
                // alone is shown.
                if (!Validator.isNullOrEmpty(description)) {
                    msg.description = description;
                }
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                msg.thumbData = compressThumb(thumbBmp);
                bmp.recycle();
                req.transaction = appendTimestamp("webpage");
                req.message = msg;
            }
            wxApi.sendReq(req);
        }
        //分享图片
        else if (shareType.equals(CommonEnum.ENUM_SHARE_TYPE.SHARE_NORMAL_IMAGE.getName()) ||
                shareType.equals(CommonEnum.ENUM_SHARE_TYPE.SHARE_TEXT_IMAGE_URL.getName())) {
            // For these image types the caller's filePath is replaced by the channel's image
            // resolved against baseUrl.
            filePath = AppConfigHelper.buildUrl(shareChannel.getImage(), baseUrl);
            //分享图片
            if (shareType.equals(CommonEnum.ENUM_SHARE_TYPE.SHARE_NORMAL_IMAGE.getName())) {
                final WXMediaMessage msg = new WXMediaMessage();
                // The request is sent only from this callback; onFail has no body, so no request
                // is sent when the load fails.
                ImageUtils.loadBitmapAsync(filePath, new ResultCallback() {
                    @Override
                    public void onSuccess(Object bitmapObj) {
                        handleBitmap((Bitmap) bitmapObj);
                    }

                    public void handleBitmap(Bitmap bitmap) {
                        // A null bitmap reported as success falls back to the bundled icon_white
                        // image, so a share still goes out.
                        if (bitmap != null) {
                            WXImageObject imgObj = new WXImageObject(bitmap);
                            msg.mediaObject = imgObj;
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                            msg.thumbData = compressThumb(thumbBmp);
                            bitmap.recycle();
                            req.transaction = appendTimestamp("img");
                            req.message = msg;
                            wxApi.sendReq(req);
                        } else {
                            Bitmap defBitmap=BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_white);
                            WXImageObject imgObj = new WXImageObject(defBitmap);
                            msg.mediaObject = imgObj;
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(defBitmap, 150, 150, true);
                            msg.thumbData = compressThumb(thumbBmp);
                            defBitmap.recycle();
                            req.transaction = appendTimestamp("img");
                            req.message = msg;
                            wxApi.sendReq(req);
                        }
                    }

                    @Override
                    public void onFail(ErrorDTO errorDTO) {

                    }
                });
            }
            // The web page, title and description are fixed before the load starts; the loaded
            // bitmap only supplies the thumbnail.
            if (shareType.equals(CommonEnum.ENUM_SHARE_TYPE.SHARE_TEXT_IMAGE_URL.getName())) {
                WXWebpageObject webPage = new WXWebpageObject();
                webPage.webpageUrl = url;
                final WXMediaMessage msg = new WXMediaMessage(webPage);
                msg.title = title;
                if (!Validator.isNullOrEmpty(description)) {
                    msg.description = description;
                }
                ImageUtils.loadBitmapAsync(filePath, new ResultCallback() {
                    @Override
                    public void onSuccess(Object bitmapObj) {
                        handleBitmap((Bitmap) bitmapObj);
                    }

                    public void handleBitmap(Bitmap bitmap) {
                        if (bitmap != null) {
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                            msg.thumbData = compressThumb(thumbBmp);
                            bitmap.recycle();
                            req.transaction = appendTimestamp("webpage");
                            req.message = msg;
                            wxApi.sendReq(req);
                        } else {
                            Bitmap defBitmap=BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_white);
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(defBitmap, 150, 150, true);
                            msg.thumbData = compressThumb(thumbBmp);
                            defBitmap.recycle();
                            req.transaction = appendTimestamp("webpage");
                            req.message = msg;
                            wxApi.sendReq(req);
                        }

                    }

                    @Override
                    public void onFail(ErrorDTO errorDTO) {

                    }
                });
            }
        }
    }


    //分享给QQ好友
    public void shareToQq(String filePath, String baseUrl) {
        // QQ is detected by scanning installed packages, not through the Tencent API.
        if (!isQqInstalled(context)) {
            CommonUtils.showToast(context, "请先安装QQ");
            return;
        }
        String shareType = shareChannel.getShareType();
        String title = shareChannel.getTitle();
        String url = shareChannel.getUrl();
        String description = shareChannel.getDescription();
        String text = shareChannel.getText();
        Bundle params = new Bundle();
        // filePath ends up as a network URL for channel image types, the caller's local path for
        // screenshot types, and null for any other type.
        if (shareType.equals(CommonEnum.ENUM_SHARE_TYPE.SHARE_NORMAL_IMAGE.getName()) ||
                shareType.equals(CommonEnum.ENUM_SHARE_TYPE.SHARE_TEXT_IMAGE.getName()) ||
                shareType.equals(CommonEnum.ENUM_SHARE_TYPE.SHARE_TEXT_IMAGE_URL.getName())) {//图片类分享
            filePath = AppConfigHelper.buildUrl(shareChannel.getImage(), baseUrl);
        } else if (shareType.equals(CommonEnum.ENUM_SHARE_TYPE.SHARE_SCREEN_IMAGE.getName()) ||
                shareType.equals(CommonEnum.ENUM_SHARE_TYPE.SHARE_SCREEN_TEXT.getName()) ||
                shareType.equals(CommonEnum.ENUM_SHARE_TYPE.SHARE_TEXT_SCREEN_URL.getName())) {
            // 截屏类分享沿用传入的文件路径
        } else {
            filePath = null;
        }
        // Link shares use req_type 1 with target URL and title; the image URL is added only for
        // the two literal share type codes checked below.
        if (shareType.equals(CommonEnum.ENUM_SHARE_TYPE.SHARE_TEXT_IMAGE_URL.getName())||
                shareType.equals(CommonEnum.ENUM_SHARE_TYPE.SHARE_TEXT_SCREEN_URL.getName())) {
            params.putInt("req_type", 1);
            params.putString("targetUrl", url);
            params.putString("title", title);
            if (!Validator.isNullOrEmpty(description)) {
                params.putString("summary", description);
            }
            if (shareType.equals("6")||shareType.equals("7")) {//存在图片
                params.putString("imageUrl", filePath);
            }
            tencentApi.shareToQQ((Activity) context, params, qqListener);
        }
        // Image-only shares use req_type 5 with a local image path; a share type that matches
        // neither this block nor the link block sends nothing.
        if(shareType.equals(CommonEnum.ENUM_SHARE_TYPE.SHARE_NORMAL_IMAGE.getName())||
                shareType.equals(CommonEnum.ENUM_SHARE_TYPE.SHARE_SCREEN_IMAGE.getName())){
            params.putInt("req_type", 5);
            if(shareType.equals(CommonEnum.ENUM_SHARE_TYPE.SHARE_NORMAL_IMAGE.getName())){
                // A network image is first downloaded and written to the pictures folder, because
                // this request takes imageLocalUrl; params is completed and sent from the
                // callback.
                ImageUtils.loadBitmapAsync(filePath, new ResultCallback() {
                    @Override
                    public void onSuccess(Object bitmap) {
                        handleBitmap((Bitmap) bitmap);
                    }

                    public void handleBitmap(Bitmap bitmap){
                        String localPath=ImageUtils.saveBitmapToPictures(context, bitmap);
                        params.putString("imageLocalUrl", localPath);
                        tencentApi.shareToQQ((Activity) context, params, qqListener);
                    }
                    @Override
                    public void onFail(ErrorDTO errorDTO) {

                    }
                });
            }else {
                // Screenshots already exist locally, so the caller's path is sent unchanged.
                params.putString("imageLocalUrl", filePath);
                tencentApi.shareToQQ((Activity) context, params, qqListener);
            }
        }
    }

    //分享到QQ空间
    public void shareToQzone(String baseUrl) {
        if (!isQqInstalled(context)) {
            CommonUtils.showToast(context, "请先安装QQ");
            return;
        }
        String shareType = shareChannel.getShareType();
        String title = shareChannel.getTitle();
        String url = shareChannel.getUrl();
        String description = shareChannel.getDescription();
        // Only SHARE_TEXT_IMAGE_URL resolves an image; for every other type the image list still
        // holds one entry, which is null.
        String filePath = null;
        if (shareType.equals(CommonEnum.ENUM_SHARE_TYPE.SHARE_TEXT_IMAGE_URL.getName())) {
            filePath = AppConfigHelper.buildUrl(shareChannel.getImage(), baseUrl);
        }
        Bundle params = new Bundle();
        // Qzone is always sent as a link share with req_type 1, whatever the share type.
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("targetUrl", url);
        if (!Validator.isNullOrEmpty(description)) {
            params.putString("summary", description);
        }
        ArrayList<String> imageList = new ArrayList<String>();
        imageList.add(filePath);
        params.putStringArrayList("imageUrl", imageList);

        tencentApi.shareToQzone((Activity) context, params, qqListener);
    }

    /**
     * Serves both QQ and Qzone shares and both activity-result forwarders; it only shows toasts,
     * and on success it also calls the optional callback with null.
     */
    IUiListener qqListener=new IUiListener(){

        @Override
        public void onCancel() {
            Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();// 分享取消
        }

        @Override
        public void onComplete(Object arg0) {
            Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();// 分享成功
            if (getCallback() != null) {
                getCallback().onCallback(null);
            }
        }

        @Override
        public void onError(UiError arg0) {
            Toast.makeText(context, arg0.b+","+arg0.a + "分享失败"+arg0.c, Toast.LENGTH_SHORT).show();// 分享失败
        }

    };

    //短信分享
    public void shareBySms() {
        // Only the text and text-image-URL types set sms_body, the latter as text and URL joined
        // with no separator; other types open the SMS app with no body.
        String shareType = shareChannel.getShareType();
        String url = shareChannel.getUrl();
        String text = shareChannel.getText();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (shareType.equals(CommonEnum.ENUM_SHARE_TYPE.SHARE_TEXT.getName())) {
            intent.putExtra("sms_body", text);
        } else if (shareType.equals(CommonEnum.ENUM_SHARE_TYPE.SHARE_TEXT_IMAGE_URL.getName())) {
            intent.putExtra("sms_body", text + url);
        }
        // The MIME type alone, with no data URI, picks the messaging app to open.
        intent.setType("vnd.android-dir/mms-sms");
        context.startActivity(intent);
    }

    public ShareChannelDTO getShareChannel() {
        return shareChannel;
    }

    public void setShareChannel(ShareChannelDTO shareChannel) {
        this.shareChannel = shareChannel;
    }

    /**
     * The hosting activity must forward its results here, or QQ and Qzone outcomes never reach
     * qqListener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
    }

    /**
     * Does the same forwarding as onActivityResult, for callers that route share results through a
     * separate method.
     */
    public void onShareActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
    }

    /**
     * 判断qq是否已安装
     */
    private boolean isQqInstalled(Context context) {
        // Looks for an exact match on the QQ package name among all installed packages; a null
        // list counts as not installed.
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> installedPackages = pm.getInstalledPackages(0);
        if (installedPackages != null) {
            for (int i = 0; i < installedPackages.size(); i++) {
                PackageInfo pi = installedPackages.get(i);
                if (pi.packageName.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    private String appendTimestamp(String type) {
        // A null type yields just the millisecond clock value as a string.
        if (type == null) {
            return System.currentTimeMillis() + "";
        }
        return type + System.currentTimeMillis();
    }

    public SingleCallback<String> getCallback() {
        return callback;
    }

    public void setCallback(SingleCallback<String> callback) {
        this.callback = callback;
    }

    /**
     * 分享图片时面积限制
     */
    private Bitmap limitBitmapArea(Bitmap origin) {
        // maxSide is the square root of 25000, about 158.1. A 1000 by 500 bitmap gets scale
        // max(0.158, 0.316) = 0.316, about 316 by 158, so the shorter side lands on maxSide; a
        // bitmap with both sides at or under 158.1 is returned as is.
        final int MAX_AREA = 25000;
        final double maxSide = Math.sqrt(MAX_AREA);
        if (origin.getWidth() > maxSide || origin.getHeight() > maxSide) {
            Matrix m = new Matrix();
            float scaleRadio = (float) Math.max(maxSide / origin.getWidth(), maxSide / origin.getHeight());
            m.postScale(scaleRadio, scaleRadio);
            Bitmap newBitmap = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(),
                    origin.getHeight(), m, true);
            return newBitmap;
        }
        return origin;
    }

    /**
     * 将缩略图压缩为JPEG，逐步降低质量直到不超过MAX_THUMB_BYTES，并回收该Bitmap
     */
    private byte[] compressThumb(Bitmap thumb) {
        // Qualities tried are 100, then 100 again, 90, 80 and so on down to 20; the loop stops at
        // the first result at or under MAX_THUMB_BYTES, or once options reaches 10, and returns
        // whatever the last pass produced.
        int start = 100, end = 10;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = start;
        while (baos.toByteArray().length > MAX_THUMB_BYTES && options != end) {
            baos.reset();
            thumb.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        // The given thumbnail is recycled here, so callers must not use it after this call.
        thumb.recycle();
        return baos.toByteArray();
    }

}
