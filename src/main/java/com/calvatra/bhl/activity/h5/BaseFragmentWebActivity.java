/*
 * Base of the app's web pages (PrimaryWebActivity, ClaimWebActivity). A subclass sets its layout,
 * calls initHelpers and setupBackButton, hands over its title-bar views (setProgressBar,
 * setTitleLayout, setCloseButtonLayout, setFatherLayout), applies the page config it received as
 * "intent_value_param" (applyPageConfig) and loads the "intent_value" URL with initWebView. The
 * page runs in an X5WebView whose user agent ends in "/hrapp_android" and whose cookies carry
 * token=<token> (AppConfigHelper.syncCookies).
 *
 * Pages call the app through window.jsObj.jsCallAndroid(json) with
 * {"functionName": <AppConstants action>, "dataObject": {...}}. Calls arrive off the UI thread and
 * are handled on it. Where a call expects an answer, dataObject names the page function to call in
 * "jsFunction" and may carry "jsData"; the app answers with
 * javascript:<jsFunction>({"nativeData": {...}, "jsData": <jsData>}), the envelope AppConfigHelper
 * builds. Only the actions whose work the app already implements are served:
 * <ul>
 * <li>naviInit {setVisible: {visibility}, setTitle: {title}}, setTitle {title},
 * setVisible {visibility}: the title bar; back (history, else close), popView (close),
 * appexit (close every screen).</li>
 * <li>share / setShare {channels: [ShareChannelDTO], show}: the share dialog now, or a title-bar
 * button that opens it; WeChat, QQ, Qzone, Weibo and SMS through ShareHelper and
 * ShareSinaActivity; a completed share answers AppConfigHelper.buildShareResponse.</li>
 * <li>wxPayment {partnerid, prepayid, noncestr, timestamp}: WeChat pay signed with
 * AppConfigHelper.signParams; WXPayEntryActivity's broadcast answers buildWxPayResult.</li>
 * <li>getToken, jsGetAccountInfo, systemInfo {nativeType}, getLocation, getPhoneInfomation,
 * getCityCache, getSearchHistory, jsGetBankImage, getNotificationHeight, shouldCallDetection,
 * sharePage {pageName}: answers built from the stored user, config and device data.</li>
 * <li>setCityCache {city}, addSearchHistory {search}, deleteSearchHistory: the city and the search
 * history those answers read.</li>
 * <li>jumpValue {pageCode, url, businessData} through PageRouter (CUSTOMER_LOGIN opens the
 * login), staticPage {pageName}, outBrowser {url}, scanPdf {url}, goGuestBoard.</li>
 * <li>thirdLogin: WeChat login, answered from the login broadcast; notification {notification}:
 * saves the notification settings; dataAnalysis {eventId, pageName}; toast {message};
 * saveImg {url}; setFunction {jsFunction}: called again whenever the page comes back.</li>
 * <li>liveDetection, liveDetectionSuccess, callPhoneGesID: the liveness check and the gesture
 * check, each answered with the screen's result; secureKeyboard: the typed password, which the
 * keyboard broadcasts, answered to jsFunction (else secureKeyboardResult), then the keyboard closes.</li>
 * <li>ocrID {buryingPoint}: the ID-card scan behind its licence check, uploaded, read and confirmed
 * in IDCardResultActivity, answered with the token, the picture (imgList) and the fields;
 * ocrCard: a bank-card photo, answered with its number (bankNum).</li>
 * </ul>
 */
package com.calvatra.bhl.activity.h5;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.activity.nat.common.LivenessPrepareActivity;
import com.calvatra.bhl.activity.nat.common.MessageBoardActivity;
import com.calvatra.bhl.activity.nat.common.PDFWebViewActivity;
import com.calvatra.bhl.activity.nat.common.ShareSinaActivity;
import com.calvatra.bhl.activity.nat.user.HandPwdVerifyActivity;
import com.calvatra.bhl.api.GestureApi;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.api.PageRouter;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.callback.SingleCallback;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.constants.BHLPageCodeEnum;
import com.calvatra.bhl.constants.CommonEnum;
import com.calvatra.bhl.constants.StorageKeys;
import com.calvatra.bhl.dto.CustomerGestureInfoDTO;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.dto.ShareChannelDTO;
import com.calvatra.bhl.service.AppConfigHelper;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.DateUtils;
import com.calvatra.bhl.util.ImageUtils;
import com.calvatra.bhl.util.LogUtils;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ScreenUtils;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.util.imageloader.PhotoPickerImageLoader;
import com.calvatra.bhl.util.imagepicker.ImagePicker;
import com.calvatra.bhl.util.imagepicker.bean.ImageItem;
import com.calvatra.bhl.util.imagepicker.ui.ImageGridActivity;
import com.calvatra.bhl.util.login.ShareHelper;
import com.calvatra.bhl.util.login.ThirdPartyLogin;
import com.calvatra.bhl.widget.NoDoubleClickListener;
import com.calvatra.bhl.widget.dialog.BottomListDialog;
import com.calvatra.bhl.widget.dialog.CommonDialog;
import com.calvatra.bhl.widget.dialog.ShareDialog;
import com.calvatra.bhl.widget.webview.X5WebView;
import com.calvatra.keyboard.KeyboardConstants;
import com.calvatra.keyboard.PwdActivity;
import com.litesuits.http.data.NameValuePair;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.megvii.idcardlib.IDCardResultActivity;
import com.megvii.idcardlib.activity.IDCardDetectActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * H5页面的基类
 */
public abstract class BaseFragmentWebActivity extends BaseFragmentActivity {

    /**
     * Request codes for startActivityForResult. onActivityResult tells the native flows apart only
     * by these numbers, so each must differ from the others.
     */
    private static final int REQUEST_SHARE_SINA = 3001;
    private static final int REQUEST_LIVE_DETECTION = 3003;
    private static final int REQUEST_GESTURE = 3004;
    private static final int REQUEST_ID_CARD = 3005;
    private static final int REQUEST_ID_CARD_RESULT = 3006;
    private static final int REQUEST_BANK_CARD = 3007;

    /**
     * 页面回到前台时要执行的js方法（setFunction）
     */
    protected String pendingSetFunction;

    /**
     * The only web view. initWebView creates it and onDestroy sets it to null, which is why
     * callJs, goBack and onRestart check for null.
     */
    private X5WebView webView;
    /**
     * These three are created in initHelpers and used by handleJsCall, so initHelpers has to run
     * before the page can call the bridge.
     */
    private PageRouter pageRouter;
    private InsuranceApi insuranceApi;
    /**
     * Created on the first share and reused afterwards, so its success callback is attached only
     * once.
     */
    private ShareHelper shareHelper;

    /**
     * Title-bar views passed in by the subclass setters. progressBar, titleLayout and
     * closeButtonLayout are null-checked where used. titleRightText, noNetworkImage and
     * noNetworkRefresh come from initWebView and are needed by showNoNetwork and setShareButton.
     */
    private ProgressBar progressBar;
    private View titleLayout;
    private RelativeLayout closeButtonLayout;
    private View fatherLayout;
    private TextView titleRightText;
    private ImageView noNetworkImage;
    private TextView noNetworkRefresh;
    /**
     * Set once the page has named its title, after which document titles no longer replace it.
     */
    private boolean titleFixed;
    /**
     * The host of the URL the screen was opened with, and the address of the page now shown; the
     * JS bridge serves only a page on that host.
     */
    private String openedHost;
    /**
     * onPageStarted updates this on every navigation. The bridge's host check therefore follows
     * the page shown now: if a screen opened on host A navigates to host B, the bridge ignores B's
     * calls.
     */
    private String pageUrl;

    /**
     * Bound to the thread that runs initHelpers, the UI thread. Bridge calls and network callbacks
     * post to it so their work runs there.
     */
    private Handler jsHandler;
    /**
     * All four receivers are registered in initHelpers and unregistered together in onDestroy.
     */
    private BroadcastReceiver loginReceiver;
    private BroadcastReceiver payReceiver;
    private BroadcastReceiver shareReceiver;
    private BroadcastReceiver keyboardReceiver;

    /**
     * Page functions waiting for an answer that arrives later (broadcast or screen result), with
     * the jsData to echo.
     */
    private String loginFunction;
    private JSONObject loginJsData;
    /**
     * Set by wxPayment just before the request goes to WeChat, and cleared by payReceiver after it
     * answers.
     */
    private String payFunction;
    private JSONObject payJsData;
    /**
     * Set when a share channel is tapped and cleared after the first success answer. If both a
     * broadcast and a callback report the same share, the page is answered only once.
     */
    private String shareFunction;
    private JSONObject shareJsData;
    /**
     * Channel type of the last share. shareTo branches on it, and the share response reports it
     * back.
     */
    private String shareWay;
    /**
     * Shared by the liveness, gesture, ID-card and bank-card flows. A new request overwrites one
     * that is still pending, so only the latest request is answered.
     */
    private String resultFunction;
    private JSONObject resultJsData;
    /**
     * The whole dataObject of the last visible setShare call, kept for the title-bar button. It is
     * null while the button is hidden.
     */
    private JSONObject shareConfig;
    /**
     * The page function that gets the password typed on the secure keyboard; set while the keyboard is open.
     */
    private String keyboardFunction;
    /**
     * Echoed back to the page together with the password.
     */
    private JSONObject keyboardJsData;
    /**
     * The page's tag for the ID-card photo events, carried through IDCardResultActivity as h5buryingPoint.
     */
    private String idCardBuryingPoint;

    /**
     * 初始化帮助类及微信登录、支付、分享的广播
     */
    protected void initHelpers(Activity activity) {
        pageRouter = new PageRouter(activity);
        insuranceApi = new InsuranceApi(activity);
        // new Handler() binds to the calling thread's looper, so initHelpers must be called on the
        // UI thread.
        jsHandler = new Handler();

        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // With no pending thirdLogin call the broadcast is ignored. After answering, the
                // function is cleared so that a later broadcast is not delivered twice.
                if (ValueUtils.isBlank(loginFunction)) {
                    return;
                }
                JSONObject nativeData = new JSONObject();
                try {
                    // -1 when the broadcast carries no option. The two WeChat ids are null when
                    // absent.
                    nativeData.put("login_wx_options", intent.getIntExtra("login_wx_options", -1));
                    nativeData.put("wx_unionid", intent.getStringExtra("wx_unionid"));
                    nativeData.put("wx_openid", intent.getStringExtra("wx_openid"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callJs(loginFunction, buildResponse(nativeData, loginJsData));
                loginFunction = null;
            }
        };
        registerReceiver(loginReceiver, new IntentFilter(AppConstants.loginPackage));

        payReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without a result counts as FAILED.
                int result = intent.getIntExtra("pay_wx_options", CommonEnum.WX_PAY_RESULT.FAILED.getName());
                JSONObject response = AppConfigHelper.buildWxPayResult(result);
                try {
                    // jsData is added only when the pay call sent some. A null response is dropped
                    // later by callJs.
                    if (response != null && payJsData != null) {
                        response.put(AppConstants.jsDataKey, payJsData);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // callJs ignores a blank function name, so a pay broadcast with no pending payment
                // does nothing.
                callJs(payFunction, response);
                payFunction = null;
            }
        };
        registerReceiver(payReceiver, new IntentFilter(AppConstants.wxPayPackage));

        shareReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every broadcast on this action counts as a success. onShareSuccess answers only
                // if a share is pending.
                onShareSuccess();
            }
        };
        registerReceiver(shareReceiver, new IntentFilter(AppConstants.wxSharePackage));

        // The secure keyboard broadcasts the typed password; the page gets it and the keyboard is closed.
        keyboardReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ValueUtils.isBlank(keyboardFunction)) {
                    return;
                }
                // Cleared before the action is checked. An ACTION_END_KEYBOARD broadcast therefore
                // drops the pending call without answering it, and the end broadcast sent below
                // finds nothing pending when it comes back to this receiver.
                String function = keyboardFunction;
                keyboardFunction = null;
                if (KeyboardConstants.ACTION_KEYBOARD.equals(intent.getAction())) {
                    answer(function, KeyboardConstants.EXTRA_PAY_PWD, intent.getStringExtra(KeyboardConstants.EXTRA_PAY_PWD), keyboardJsData);
                    // Tells the keyboard screen to close once the page has the password.
                    sendBroadcast(new Intent(KeyboardConstants.ACTION_END_KEYBOARD));
                }
            }
        };
        // The receiver also listens for the end action, so that an end broadcast clears a pending
        // request.
        IntentFilter keyboardFilter = new IntentFilter(KeyboardConstants.ACTION_KEYBOARD);
        keyboardFilter.addAction(KeyboardConstants.ACTION_END_KEYBOARD);
        registerReceiver(keyboardReceiver, keyboardFilter);
    }

    /**
     * 返回键：网页可以后退时后退，否则关闭页面
     */
    @Override
    public void setupBackButton() {
        // The cast requires the subclass layout to contain common_title_goback as a
        // RelativeLayout.
        RelativeLayout gobackLayout = (RelativeLayout) findViewById(R.id.common_title_goback);
        gobackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Behaves like the hardware back key: steps back through web history first.
                goBack();
            }
        });
    }

    protected void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    protected void setTitleLayout(View titleLayout) {
        this.titleLayout = titleLayout;
    }

    /**
     * 关闭按钮：网页后退过程中显示，点击直接关闭页面
     */
    protected void setCloseButtonLayout(RelativeLayout closeButtonLayout) {
        this.closeButtonLayout = closeButtonLayout;
        // Hidden until onPageFinished finds web history to go back to.
        closeButtonLayout.setVisibility(View.GONE);
        closeButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the screen even when web history remains.
                finish();
            }
        });
    }

    /**
     * 页面根布局，分享截屏时使用
     */
    protected void setFatherLayout(View fatherLayout) {
        this.fatherLayout = fatherLayout;
    }

    /**
     * 页面配置：{setVisible: {visibility}, setTitle: {title}}
     */
    protected void applyPageConfig(JSONObject pageConfig) {
        // The page config is optional. With null, the title bar keeps its layout defaults.
        if (pageConfig == null) {
            return;
        }
        JSONObject titleVisible = pageConfig.optJSONObject("setVisible");
        if (titleVisible != null) {
            // optBoolean returns false when visibility is missing, so a setVisible object without
            // it hides the title bar.
            setTitleBarVisible(titleVisible.optBoolean("visibility"));
        }
        JSONObject titleBarText = pageConfig.optJSONObject("setTitle");
        // A blank title leaves the current title in place and does not fix it, so document titles
        // can still replace it.
        if (titleBarText != null && !ValueUtils.isBlank(titleBarText.optString("title"))) {
            setTitleText(titleBarText.optString("title"));
            // From here on, onReceivedTitle no longer overwrites the title.
            titleFixed = true;
        }
    }

    /**
     * 创建webview并加载url
     */
    protected void initWebView(LinearLayout layout, String url, TextView titleRightText, ImageView titleRightImage,
                               ImageView noNetworkImage, TextView noNetworkRefresh) {
        this.titleRightText = titleRightText;
        this.noNetworkImage = noNetworkImage;
        this.noNetworkRefresh = noNetworkRefresh;
        // The right-hand title controls stay hidden until the page asks for a share button.
        titleRightText.setVisibility(View.GONE);
        titleRightImage.setVisibility(View.GONE);
        showNoNetwork(false);
        noNetworkRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The error views are hidden before the reload. onReceivedError shows them again
                // if the device is still offline.
                showNoNetwork(false);
                webView.reload();
            }
        });

        // When this screen is embedded in a parent activity, the parent is used as the context;
        // otherwise the screen itself.
        webView = new X5WebView(getParent() == null ? this : getParent());
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(new BaseWebViewClient());
        webView.setWebChromeClient(new BaseWebChromeClient());

        String ua = webView.getSettings().getUserAgentString();
        // The suffix is appended to the view's default user agent, so the default user agent is
        // kept in full.
        webView.getSettings().setUserAgentString(ua + "/" + AppConstants.hrAppAndroid);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Pages loaded from file URLs get no access to other origins or to other files.
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        // The cache mode is chosen once, when the view is created. If the device is offline then,
        // cached copies are used even when stale.
        if (CommonUtils.isNetworkAvailable(this)) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // Registered before the first load, so page script can reach the bridge from the start.
        webView.addJavascriptInterface(new JsBridge(), AppConstants.jsObjKey);
        // These names are removed, leaving JsBridge as the only interface added by this code.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        layout.addView(webView);

        // With a blank URL the view stays empty and openedHost and pageUrl stay null, so the
        // bridge ignores every call.
        if (ValueUtils.isBlank(url)) {
            return;
        }
        // Cookies are written before loadUrl so that the first request already carries the token.
        AppConfigHelper.syncCookies(this, url);
        // The host of the opening URL decides which host may use the bridge for the rest of this
        // screen's life.
        openedHost = Uri.parse(url).getHost();
        pageUrl = url;
        webView.loadUrl(url);
    }

    private void setTitleBarVisible(boolean visible) {
        if (titleLayout != null) {
            titleLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Needs both views from initWebView, so it must not run before initWebView has been called.
     */
    private void showNoNetwork(boolean show) {
        noNetworkImage.setVisibility(show ? View.VISIBLE : View.GONE);
        noNetworkRefresh.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void goBack() {
        // Steps back one entry in web history. At the start of the history the screen closes
        // instead.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here and never reaches super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the screen returns from being stopped, not on its first start. For
        // example, with setFunction "refresh", coming back from the PDF screen runs
        // javascript:refresh().
        if (!ValueUtils.isBlank(pendingSetFunction) && webView != null) {
            webView.loadUrl("javascript:" + pendingSetFunction + "()");
        }
    }

    @Override
    protected void onDestroy() {
        // All four receivers are registered together in initHelpers, so loginReceiver stands for
        // all of them. A subclass that never called initHelpers has nothing to unregister.
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
            unregisterReceiver(payReceiver);
            unregisterReceiver(shareReceiver);
            unregisterReceiver(keyboardReceiver);
        }
        if (webView != null) {
            // The view is detached from its layout before destroy() is called.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
            // Set to null so that late broadcasts and network callbacks find no view in callJs and
            // send nothing.
            webView = null;
        }
        super.onDestroy();
    }

    /**
     * 调用js方法，返回 {"nativeData":...,"jsData":...}
     */
    private void callJs(String jsFunction, JSONObject response) {
        // With a blank function name, a null response or a destroyed view, nothing is sent and the
        // page gets no answer.
        if (ValueUtils.isBlank(jsFunction) || response == null || webView == null) {
            return;
        }
        // The response's JSON text becomes the argument. For example, onPay with no jsData
        // produces javascript:onPay({"nativeData":{...},"jsData":""}).
        webView.loadUrl("javascript:" + jsFunction + "(" + response.toString() + ")");
    }

    private JSONObject buildResponse(JSONObject nativeData, JSONObject jsData) {
        JSONObject response = new JSONObject();
        try {
            response.put(AppConstants.nativeDataKey, nativeData);
            // A missing jsData is sent as an empty string, so the key is present in every answer.
            response.put(AppConstants.jsDataKey, jsData == null ? "" : jsData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 回传 {"nativeData": {key: value}, "jsData": jsData}
     */
    private void answer(String jsFunction, String key, Object value, JSONObject jsData) {
        JSONObject nativeData = new JSONObject();
        try {
            // With org.json, putting a null value leaves the key out. A missing config value
            // therefore answers nativeData {}.
            nativeData.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callJs(jsFunction, buildResponse(nativeData, jsData));
    }

    /**
     * Wraps callJs for AppConfigHelper requests. Whatever thread the result arrives on, the answer
     * is sent from the UI thread through jsHandler.
     */
    private SingleCallback<JSONObject> jsCallback(final String jsFunction) {
        return new SingleCallback<JSONObject>() {
            @Override
            public void onCallback(final JSONObject response) {
                // The ip request answers on a network thread.
                jsHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callJs(jsFunction, response);
                    }
                });
            }
        };
    }

    /**
     * 处理H5调用原生的方法（UI线程）
     */
    private void handleJsCall(String functionName, JSONObject dataObject) {
        // A missing dataObject is treated as empty, so jsFunction becomes "" and jsData null, and
        // every opt* call below returns its default.
        final JSONObject data = dataObject == null ? new JSONObject() : dataObject;
        final String jsFunction = data.optString(AppConstants.jsFunctionKey);
        final JSONObject jsData = data.optJSONObject(AppConstants.jsDataKey);

        // Names are matched exactly, one branch per name. An unknown name matches no branch and is
        // ignored.
        if (AppConstants.naviInitAction.equals(functionName)) {
            JSONObject titleVisible = data.optJSONObject(AppConstants.setVisibleAction);
            if (titleVisible != null) {
                setTitleBarVisible(titleVisible.optBoolean("visibility"));
            }
            JSONObject titleBarText = data.optJSONObject(AppConstants.setTitleAction);
            if (titleBarText != null && !ValueUtils.isBlank(titleBarText.optString("title"))) {
                setTitleText(titleBarText.optString("title"));
                titleFixed = true;
            }
        } else if (AppConstants.setTitleAction.equals(functionName)) {
            // Unlike naviInit, this applies even a blank title and still fixes it against document
            // titles.
            setTitleText(data.optString("title"));
            titleFixed = true;
        } else if (AppConstants.setVisibleAction.equals(functionName)) {
            // A missing visibility reads as false and hides the title bar.
            setTitleBarVisible(data.optBoolean("visibility"));
        } else if (AppConstants.backAction.equals(functionName)) {
            goBack();
        } else if (AppConstants.popViewAction.equals(functionName)) {
            finish();
        } else if (AppConstants.appExitAction.equals(functionName)) {
            lifecycleHelper.finishAll();
        } else if (AppConstants.shareAction.equals(functionName)) {
            showShareDialog(data);
        } else if (AppConstants.setShareAction.equals(functionName)) {
            setShareButton(data);
        } else if (AppConstants.wxPaymentAction.equals(functionName)) {
            startWxPay(data, jsFunction, jsData);
        } else if (AppConstants.getTokenAction.equals(functionName)) {
            // The token is answered through AppConfigHelper's own envelope, not through
            // buildResponse.
            callJs(jsFunction, AppConfigHelper.buildNativeResponse(AppConfigHelper.getUserToken(this), jsData));
        } else if (AppConstants.jsGetAccountInfoAction.equals(functionName)) {
            callJs(jsFunction, buildResponse(AppConfigHelper.getUserInfoJson(this), jsData));
        } else if (AppConstants.systemInfoAction.equals(functionName)) {
            // nativeType selects what handleNativeRequest answers. getLocation, getCityCache and
            // getPhoneInfomation reuse it with a fixed type; the last passes null.
            AppConfigHelper.handleNativeRequest(data.optString("nativeType"), this, jsData, jsCallback(jsFunction));
        } else if (AppConstants.getLocationAction.equals(functionName)) {
            AppConfigHelper.handleNativeRequest("locationInfo", this, jsData, jsCallback(jsFunction));
        } else if (AppConstants.getCityCacheAction.equals(functionName)) {
            AppConfigHelper.handleNativeRequest("locationInfoCache", this, jsData, jsCallback(jsFunction));
        } else if (AppConstants.getPhoneInfomationAction.equals(functionName)) {
            AppConfigHelper.handleNativeRequest(null, this, jsData, jsCallback(jsFunction));
        } else if (AppConstants.getSearchHistoryAction.equals(functionName)) {
            List<String> history = AppConfigHelper.getSearchHistory(this);
            // Never answered with null: when no history is stored, an empty array is sent.
            answer(jsFunction, AppConstants.historyKey, history == null ? new JSONArray() : new JSONArray(history), jsData);
        } else if (AppConstants.jsGetBankImageAction.equals(functionName)) {
            answer(jsFunction, AppConstants.bankIconImageDomain, AppConfigHelper.getConfigValue(AppConstants.bankIconImageDomain, this), jsData);
        } else if (AppConstants.getNotificationHeightAction.equals(functionName)) {
            // In CSS pixels, which the page lays out in.
            float density = getResources().getDisplayMetrics().density;
            // Converted to CSS pixels. For example, a 72 px status bar at density 3.0 answers 24.
            answer(jsFunction, "notificationHeight", Math.round(ScreenUtils.getStatusBarHeight(this) / density), jsData);
        } else if (AppConstants.shouldCallDetectionAction.equals(functionName)) {
            // A liveness pass holds for 30 minutes, as on the native claim path.
            long lastDetectionTime = PrefsUtil.getLong(this, "hrinsurance_user", "call_detection_time", 0L);
            // The comparison is in whole seconds and needs the in-memory flag as well. With a pass
            // at time t, t+1799 s answers "0" and t+1800 s answers "1". The stored default of 0
            // always answers "1".
            boolean passed = AppConstants.livenessVerified && (System.currentTimeMillis() / 1000L - lastDetectionTime / 1000L) < 1800L;
            answer(jsFunction, AppConstants.shouldCallDetectionAction, passed ? "0" : "1", jsData);
        } else if (AppConstants.jumpValueKey.equals(functionName)) {
            // businessData arrives as JSON text. Blank or malformed text opens the page with null
            // params; a malformed value is also logged.
            String businessData = data.optString("businessData");
            JSONObject params = null;
            try {
                params = ValueUtils.isBlank(businessData) ? null : new JSONObject(businessData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            pageRouter.openPage(data.optString("pageCode"), params, data.optString("url"), null, "fromH5");
        } else if (AppConstants.staticPageAction.equals(functionName)) {
            // pageName is resolved through the config. An unknown name gives a blank URL and
            // nothing opens.
            String url = AppConfigHelper.getStaticPageUrl(data.optString("pageName"), this);
            if (!ValueUtils.isBlank(url)) {
                pageRouter.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(), null, url, null, new String[0]);
            }
        } else if (AppConstants.outBrowserAction.equals(functionName)) {
            String url = data.optString("url");
            if (!ValueUtils.isBlank(url)) {
                // A blank url opens nothing. Otherwise the URL goes to whichever app handles
                // ACTION_VIEW for it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        } else if (AppConstants.scanPdfAction.equals(functionName)) {
            Intent intent = new Intent(this, PDFWebViewActivity.class);
            intent.putExtra("callBackKey", data.optString("url"));
            startActivity(intent);
        } else if (AppConstants.goGuestBoardAction.equals(functionName)) {
            startActivity(new Intent(this, MessageBoardActivity.class));
        } else if (AppConstants.thirdLoginAction.equals(functionName)) {
            // Saved before the login starts, because the answer comes later through loginReceiver.
            loginFunction = jsFunction;
            loginJsData = jsData;
            new ThirdPartyLogin(this).startWxLogin();
        } else if (AppConstants.notificationAction.equals(functionName)) {
            AppConfigHelper.saveNotificationConfig(this, data.optString(AppConstants.notificationAction));
        } else if (AppConstants.dataAnalysisKey.equals(functionName)) {
            String pageName = data.optString("pageName");
            if (ValueUtils.isBlank(pageName)) {
                // The one-argument form is used when the page sends no page name.
                insuranceApi.trackEvent(data.optString("eventId"));
            } else {
                insuranceApi.trackEvent(data.optString("eventId"), pageName);
            }
        } else if (AppConstants.toastKey.equals(functionName)) {
            CommonUtils.showToast(this, data.optString("message"));
        } else if (AppConstants.saveImageAction.equals(functionName)) {
            saveImage(data.optString("url"));
        } else if (AppConstants.setFunctionAction.equals(functionName)) {
            // Only one function is kept: a later setFunction replaces it, and a blank jsFunction
            // stops onRestart from calling anything.
            pendingSetFunction = jsFunction;
        } else if (AppConstants.liveDetectionAction.equals(functionName)) {
            resultFunction = jsFunction;
            resultJsData = jsData;
            Intent intent = new Intent(this, LivenessPrepareActivity.class);
            intent.putExtra("where_from", LivenessPrepareActivity.WHERE_FROM_H5);
            startActivityForResult(intent, REQUEST_LIVE_DETECTION);
        } else if (AppConstants.liveDetectionSuccessAction.equals(functionName)) {
            // Records the pass as the in-memory flag plus the time in milliseconds.
            // shouldCallDetection reads both.
            AppConstants.livenessVerified = true;
            PrefsUtil.putLong(this, "hrinsurance_user", "call_detection_time", System.currentTimeMillis());
        } else if (AppConstants.callPhoneGesIdAction.equals(functionName)) {
            resultFunction = jsFunction;
            resultJsData = jsData;
            verifyGesture();
        } else if (AppConstants.secureKeyboardAction.equals(functionName)) {
            // Without a page function, the answer goes to the page's default keyboard-result
            // function.
            keyboardFunction = ValueUtils.isBlank(jsFunction) ? AppConstants.secureKeyboardResultAction : jsFunction;
            keyboardJsData = jsData;
            // Started with plain startActivity, because the password arrives through
            // keyboardReceiver, not as an activity result.
            startActivity(new Intent(this, PwdActivity.class));
        } else if (AppConstants.setCityCacheAction.equals(functionName)) {
            // A missing city is stored as an empty string.
            PrefsUtil.putString(this, StorageKeys.CITY_NAME, StorageKeys.CITY, data.optString("city"));
        } else if (AppConstants.addSearchHistoryAction.equals(functionName)) {
            List<String> history = AppConfigHelper.getSearchHistory(this);
            if (history == null) {
                history = new ArrayList<String>();
            }
            // The latest search comes first, once.
            String search = data.optString("search");
            // Removes the first equal entry, then inserts the search at the front. For example,
            // ["a","b"] plus "b" gives ["b","a"]. The list is stored as JSON text.
            history.remove(search);
            history.add(0, search);
            PrefsUtil.putString(this, StorageKeys.SEARCH_DATA, StorageKeys.SEARCH, JSON.toJSONString(history));
        } else if (AppConstants.deleteSearchHistoryAction.equals(functionName)) {
            // Clears everything stored under SEARCH_DATA, so the next getSearchHistory answers an
            // empty array.
            PrefsUtil.clear(this, StorageKeys.SEARCH_DATA);
        } else if (AppConstants.sharePageAction.equals(functionName)) {
            answer(jsFunction, AppConstants.sharePageAction, AppConfigHelper.isSharePage(data.optString("pageName"), this), jsData);
        } else if (AppConstants.ocrIdAction.equals(functionName)) {
            resultFunction = jsFunction;
            resultJsData = jsData;
            // Empty when the page sends none. The value travels through IDCardResultActivity, and
            // answerIdCard then records no events.
            idCardBuryingPoint = data.optString("buryingPoint");
            scanIdCard();
        } else if (AppConstants.ocrCardAction.equals(functionName)) {
            resultFunction = jsFunction;
            resultJsData = jsData;
            // The chosen picture comes back under REQUEST_BANK_CARD.
            showBankCardPhotoChoice();
        }
    }

    /**
     * 分享渠道列表：dataObject.channels
     */
    private List<ShareChannelDTO> parseChannels(JSONObject data) {
        // Missing channels give an empty list, and showShareDialog then shows nothing. fastjson
        // maps each entry onto ShareChannelDTO.
        JSONArray channels = data.optJSONArray("channels");
        if (channels == null) {
            return new ArrayList<ShareChannelDTO>();
        }
        return JSON.parseArray(channels.toString(), ShareChannelDTO.class);
    }

    /**
     * 标题栏右侧分享按钮
     */
    private void setShareButton(JSONObject data) {
        // A show value equal to HIDE's name removes the button and forgets the config. Any other
        // value, including none, shows the button.
        if (CommonEnum.SHARE_RIGHT_BUTTON.HIDE.getName().equals(data.optString("show"))) {
            shareConfig = null;
            titleRightText.setVisibility(View.GONE);
            return;
        }
        // The whole dataObject is kept, so a share started from the button is answered with
        // setShare's jsFunction and jsData.
        shareConfig = data;
        titleRightText.setText("分享");
        titleRightText.setVisibility(View.VISIBLE);
        // Each call replaces the listener. The listener reads shareConfig when tapped, so it
        // always uses the latest config.
        titleRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shareConfig != null) {
                    showShareDialog(shareConfig);
                }
            }
        });
    }

    private void showShareDialog(JSONObject data) {
        final List<ShareChannelDTO> channels = parseChannels(data);
        // Without channels no dialog appears and the page gets no answer.
        if (channels.isEmpty()) {
            return;
        }
        final String jsFunction = data.optString(AppConstants.jsFunctionKey);
        final JSONObject jsData = data.optJSONObject(AppConstants.jsDataKey);
        ShareDialog.Builder builder = new ShareDialog.Builder(this, channels);
        builder.setDomainImg(AppConfigHelper.getConfigValue(AppConstants.imageDomain, this));
        builder.setItemClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The pending answer is recorded only when a channel is chosen. Closing the dialog
                // without a choice changes nothing.
                shareFunction = jsFunction;
                shareJsData = jsData;
                // which picks from the same list that was given to the builder.
                shareTo(channels.get(which));
            }
        });
        builder.create().show();
    }

    private void shareTo(ShareChannelDTO channel) {
        // ShareHelper is created lazily. Its callback reports success for the channels it
        // completes itself.
        if (shareHelper == null) {
            shareHelper = new ShareHelper(this);
            shareHelper.setCallback(new SingleCallback<String>() {
                @Override
                public void onCallback(String data) {
                    onShareSuccess();
                }
            });
        }
        shareWay = channel.getType();
        shareHelper.setShareChannel(channel);
        String baseUrl = AppConfigHelper.getConfigValue(AppConstants.imageDomain, this);
        // getShareType must not be null, because equals is called on it below.
        String shareType = channel.getShareType();
        // Screenshot types share the page as it is shown now.
        String filePath = null;
        // Only the three screenshot types capture the page. Every other type shares with a null
        // file path.
        if (shareType.equals(CommonEnum.ENUM_SHARE_TYPE.SHARE_SCREEN_IMAGE.getName())
                || shareType.equals(CommonEnum.ENUM_SHARE_TYPE.SHARE_SCREEN_TEXT.getName())
                || shareType.equals(CommonEnum.ENUM_SHARE_TYPE.SHARE_TEXT_SCREEN_URL.getName())) {
            filePath = captureScreen();
        }
        // The WeChat, QQ and Qzone shares are tracked as events; Weibo and SMS are not.
        if (CommonEnum.ENUM_SHARE_CHANNEL.WX_FRIENDS.getName().equals(shareWay)) {
            insuranceApi.trackEvent(AppConstants.modelShareWxFriend);
            shareHelper.shareToWx(filePath, baseUrl);
        } else if (CommonEnum.ENUM_SHARE_CHANNEL.WX_SPACE.getName().equals(shareWay)) {
            insuranceApi.trackEvent(AppConstants.modelShareWxSpace);
            shareHelper.shareToWx(filePath, baseUrl);
        } else if (CommonEnum.ENUM_SHARE_CHANNEL.QQ_FRIENDS.getName().equals(shareWay)) {
            insuranceApi.trackEvent(AppConstants.modelShareQqFriend);
            shareHelper.shareToQq(filePath, baseUrl);
        } else if (CommonEnum.ENUM_SHARE_CHANNEL.QQ_SPACE.getName().equals(shareWay)) {
            insuranceApi.trackEvent(AppConstants.modelShareQqSpace);
            // Qzone gets no screenshot path, only the image domain.
            shareHelper.shareToQzone(baseUrl);
        } else if (CommonEnum.ENUM_SHARE_CHANNEL.SINA.getName().equals(shareWay)) {
            Intent intent = new Intent(this, ShareSinaActivity.class);
            intent.putExtra("share_channel", channel);
            intent.putExtra("share_img", filePath);
            // Weibo runs in its own screen. A RESULT_OK from it counts as a success in
            // onActivityResult.
            startActivityForResult(intent, REQUEST_SHARE_SINA);
        } else if (CommonEnum.ENUM_SHARE_CHANNEL.MESSAGE.getName().equals(shareWay)) {
            shareHelper.shareBySms();
        }
    }

    private void onShareSuccess() {
        // Only the first success after a channel tap answers. Later signals find shareFunction
        // cleared.
        if (ValueUtils.isBlank(shareFunction)) {
            return;
        }
        // Reports the channel and the current user's id, with the page's jsData.
        callJs(shareFunction, AppConfigHelper.buildShareResponse(shareWay, CommonUtils.getUserId(this), shareJsData));
        shareFunction = null;
    }

    /**
     * 截取当前页面，返回保存的文件路径
     */
    private String captureScreen() {
        // The page's root layout is used once it has been laid out (width above 0); otherwise the
        // whole window.
        View view = fatherLayout != null && fatherLayout.getWidth() > 0 ? fatherLayout : getWindow().getDecorView();
        // A view that has not been measured gives no screenshot, and the share goes on without a
        // file.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        // ARGB_8888 takes 4 bytes per pixel, so a 1080x1920 view needs about 8.3 MB.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return ImageUtils.saveBitmapToPictures(this, bitmap);
    }

    /**
     * 微信支付：按参数名顺序签名后调起微信
     */
    private void startWxPay(JSONObject data, String jsFunction, JSONObject jsData) {
        // The same app id is registered with WeChat, put in the request and used in the signature.
        String appId = getResources().getString(R.string.third_wx_appid);
        IWXAPI api = WXAPIFactory.createWXAPI(this, appId);
        api.registerApp(appId);
        // Without WeChat installed the user sees a toast. Nothing is left pending and the page
        // gets no answer.
        if (!api.isWXAppInstalled()) {
            CommonUtils.showToast(this, "请先安装微信");
            return;
        }
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = data.optString("partnerid");
        req.prepayId = data.optString("prepayid");
        req.packageValue = "Sign=WXPay";
        req.nonceStr = data.optString("noncestr");
        req.timeStamp = data.optString("timestamp");
        // The pairs are added already sorted by name, using the lowercase parameter names rather
        // than the PayReq field names.
        List<NameValuePair> signParams = new ArrayList<NameValuePair>();
        signParams.add(new NameValuePair("appid", req.appId));
        signParams.add(new NameValuePair("noncestr", req.nonceStr));
        signParams.add(new NameValuePair("package", req.packageValue));
        signParams.add(new NameValuePair("partnerid", req.partnerId));
        signParams.add(new NameValuePair("prepayid", req.prepayId));
        signParams.add(new NameValuePair("timestamp", req.timeStamp));
        req.sign = AppConfigHelper.signParams(signParams, this);
        // The pending answer is set only after all checks pass. payReceiver delivers the result.
        payFunction = jsFunction;
        payJsData = jsData;
        api.sendReq(req);
    }

    /**
     * 保存网络图片到相册
     */
    private void saveImage(String url) {
        // A blank url is ignored without a message.
        if (ValueUtils.isBlank(url)) {
            return;
        }
        // The callbacks arrive on the main thread.
        ImageUtils.loadBitmapAsync(url, new ResultCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                String path = ImageUtils.saveBitmapToPictures(BaseFragmentWebActivity.this, bitmap);
                if (ValueUtils.isBlank(path)) {
                    CommonUtils.showToast(BaseFragmentWebActivity.this, "图片保存失败");
                } else {
                    // The media-scanner broadcast lets gallery apps list the new file.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
                    CommonUtils.showToast(BaseFragmentWebActivity.this, "图片已保存到相册");
                }
            }

            @Override
            public void onFail(ErrorDTO error) {
                CommonUtils.showToast(BaseFragmentWebActivity.this, "图片保存失败");
            }
        });
    }

    /**
     * 手势密码验证：有手势密码时打开验证页，否则直接返回 gestureOff
     */
    private void verifyGesture() {
        new GestureApi(this).getGestureInfo(new ResultCallback<CustomerGestureInfoDTO>() {
            @Override
            public void onSuccess(CustomerGestureInfoDTO gestureInfo) {
                // The check screen opens only when the status is "0" and a gesture is stored.
                // Otherwise the page gets "gestureOff" at once.
                if (gestureInfo != null && "0".equals(gestureInfo.getGestureStatus())
                        && !ValueUtils.isBlank(gestureInfo.getGesturePwd())) {
                    Intent intent = new Intent(BaseFragmentWebActivity.this, HandPwdVerifyActivity.class);
                    intent.putExtra("getGesturePwd", gestureInfo.getGesturePwd());
                    intent.putExtra("where_from", "fromH5");
                    startActivityForResult(intent, REQUEST_GESTURE);
                } else {
                    answerResult("gestureOff", null);
                }
            }

            @Override
            public void onFail(ErrorDTO error) {
                // On failure there is only a toast. resultFunction stays pending and the page is
                // not answered.
                CommonUtils.showToast(BaseFragmentWebActivity.this, getResources().getString(R.string.common_interface_error));
            }
        });
    }

    /**
     * 回传页面打开的原生页面的结果
     */
    private void answerResult(String result, String message) {
        // Produces {"result": ..., "message": ...}, leaving out message when it is null, inside
        // the usual envelope.
        JSONObject nativeData = new JSONObject();
        try {
            nativeData.put("result", result);
            if (message != null) {
                nativeData.put("message", message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callJs(resultFunction, buildResponse(nativeData, resultJsData));
        // Cleared so that a second result cannot answer the same request.
        resultFunction = null;
    }

    /**
     * 身份证拍摄：与实名认证页相同，先检查识别SDK的授权，授权无效时提示实名认证不可用
     */
    private void scanIdCard() {
        final com.megvii.idcardquality.b licenseChecker = new com.megvii.idcardquality.b(this);
        // A positive value opens the scan straight away; otherwise the worker below runs first.
        if (licenseChecker.a() > 0) {
            startActivityForResult(new Intent(this, IDCardDetectActivity.class), REQUEST_ID_CARD);
            return;
        }
        // No valid license yet: fetch one off the UI thread
        new Thread(new Runnable() {
            public void run() {
                com.megvii.a.b idcardEngine = new com.megvii.a.b(BaseFragmentWebActivity.this, true);
                idcardEngine.a(licenseChecker);
                idcardEngine.c(licenseChecker.a(com.megvii.idcardlib.b.b.a(BaseFragmentWebActivity.this)));
                // Read on the worker thread. Only the boolean crosses to the UI thread, where the
                // activity or dialog is started.
                final boolean licensed = licenseChecker.a() > 0;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the same request code as the direct path, so both paths end in the
                        // same onActivityResult branch.
                        if (licensed) {
                            startActivityForResult(new Intent(BaseFragmentWebActivity.this, IDCardDetectActivity.class), REQUEST_ID_CARD);
                        } else {
                            showAuthUnavailableDialog();
                        }
                    }
                });
            }
        }).start();
    }

    private void showAuthUnavailableDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        final CommonDialog commonDialog = builder.create();
        builder.initOneButtonTitle("温馨提示", "实名认证掉线中，我们正在努力的建立联系，一会再来试试吧！", "我知道了");
        // The single button only closes the notice. resultFunction stays pending and the page is
        // not answered.
        builder.setMidButtonClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                commonDialog.dismiss();
            }
        });
        commonDialog.show();
    }

    /**
     * 上传拍摄的身份证照片，再识别
     */
    private void uploadIdCard(final String imagePath) {
        // The loading indicator stays up through the upload and the recognition. Every failure or
        // answer from them hides it.
        showLoading();
        JSONObject params = new JSONObject();
        try {
            params.put("sizeType", 100);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        insuranceApi.uploadImage(new File(imagePath), params, new ResultCallback<String>() {
            @Override
            public void onSuccess(String imageUrl) {
                // Both the local path and the uploaded URL go on. The URL comes back from the
                // result screen as imgUrl and is answered to the page.
                recognizeIdCard(imagePath, imageUrl);
            }

            @Override
            public void onFail(ErrorDTO error) {
                hideLoading();
                CommonUtils.showToast(BaseFragmentWebActivity.this, error.getErrorMessage());
            }
        });
    }

    /**
     * 识别身份证，识别结果在IDCardResultActivity中确认
     */
    private void recognizeIdCard(final String imagePath, final String imageUrl) {
        RequestParams reqParams = new RequestParams();
        reqParams.put("api_key", com.megvii.idcardlib.b.e.a);
        reqParams.put("api_secret", com.megvii.idcardlib.b.e.b);
        try {
            // If the file is missing the error is only logged, and the request is sent without an
            // image.
            reqParams.put("image", new File(imagePath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        reqParams.put("legality", "1");
        new AsyncHttpClient().post(com.megvii.idcardlib.b.e.c, reqParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseData) {
                // Hidden first, so that every outcome below leaves no loading indicator.
                hideLoading();
                Intent intent = new Intent(BaseFragmentWebActivity.this, IDCardResultActivity.class);
                intent.putExtra("idcardImg", imagePath);
                intent.putExtra("imgUrl", imageUrl);
                intent.putExtra("h5buryingPoint", idCardBuryingPoint);
                try {
                    JSONObject joResult = new JSONObject(new String(responseData));
                    // Side "0" needs an id number. A blank number shows a toast and opens nothing,
                    // and resultFunction stays pending.
                    if ("0".equals(joResult.getString("side"))) {
                        String id = joResult.optJSONObject("idcard_number").optString("result");
                        if (ValueUtils.isBlank(id)) {
                            CommonUtils.showToast(BaseFragmentWebActivity.this, getResources().getString(R.string.ocr_tips));
                            return;
                        }
                        intent.putExtra("side", 0);
                        intent.putExtra("id", id);
                        intent.putExtra("name", joResult.optJSONObject("name").optString("result"));
                        intent.putExtra("gender", joResult.optJSONObject("gender").optString("result"));
                        intent.putExtra("nation", joResult.optJSONObject("nationality").optString("result"));
                        intent.putExtra("address", joResult.optJSONObject("address").optString("result"));
                    } else {
                        // yyyyMMdd-yyyyMMdd becomes yyyy.MM.dd-yyyy.MM.dd; an end of "长期" is kept.
                        String start = joResult.optJSONObject("valid_date_start").optString("result");
                        String end = joResult.optJSONObject("valid_date_end").optString("result");
                        // Both dates are required. Example: start 20200101 with end 长期 gives
                        // "2020.01.01-长期".
                        if (ValueUtils.isBlank(start) || ValueUtils.isBlank(end)) {
                            CommonUtils.showToast(BaseFragmentWebActivity.this, getResources().getString(R.string.ocr_tips));
                            return;
                        }
                        if (!"长期".equals(end)) {
                            end = DateUtils.formatDate(DateUtils.parseDate(end, "yyyyMMdd"), "yyyy.MM.dd");
                        }
                        intent.putExtra("side", 1);
                        intent.putExtra("valid", DateUtils.formatDate(DateUtils.parseDate(start, "yyyyMMdd"), "yyyy.MM.dd") + "-" + end);
                    }
                } catch (JSONException e) {
                    CommonUtils.showToast(BaseFragmentWebActivity.this, getResources().getString(R.string.ocr_tips));
                    return;
                }
                // The result screen shows the fields for confirmation. Its answer returns under
                // REQUEST_ID_CARD_RESULT.
                startActivityForResult(intent, REQUEST_ID_CARD_RESULT);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                hideLoading();
                CommonUtils.showToast(BaseFragmentWebActivity.this, getResources().getString(R.string.ocr_tips));
            }
        });
    }

    /**
     * 回传确认后的身份证信息及照片地址
     */
    private void answerIdCard(Intent data) {
        // These are the extras IDCardResultActivity returns, not those of the intent built in
        // recognizeIdCard.
        String side = data.getStringExtra("side");
        String buryingPoint = data.getStringExtra("h5buryingPoint");
        if (!ValueUtils.isBlank(buryingPoint)) {
            // One event per side, with the page tag lowercased. For example, tag "Claim" on the
            // front gives "claim_smrz_front".
            if ("0".equals(side)) {
                insuranceApi.trackEvent("certification_confirm_front", (buryingPoint + "_SMRZ_FRONT").toLowerCase());
            } else {
                insuranceApi.trackEvent("certification_confirm_back", (buryingPoint + "_SMRZ_BACK").toLowerCase());
            }
        }
        // The token-and-image envelope comes first, then the card fields are added to its
        // nativeData. Fields the result lacks are left out, because putting null drops the key.
        JSONObject response = AppConfigHelper.buildNativeResponseWithImg(AppConfigHelper.getUserToken(this), resultJsData, data.getStringExtra("imgUrl"));
        JSONObject nativeData = response.optJSONObject(AppConstants.nativeDataKey);
        try {
            for (String key : new String[]{"side", "name", "gender", "nation", "address", "id", "valid"}) {
                nativeData.put(key, data.getStringExtra(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callJs(resultFunction, response);
        resultFunction = null;
    }

    /**
     * 银行卡拍摄：与绑卡页相同，拍照或从相册选择
     */
    private void showBankCardPhotoChoice() {
        // getInstance supplies the picker, and it is set up again on every call: no camera tile,
        // no crop, one image.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new PhotoPickerImageLoader());
        imagePicker.setShowCamera(false);
        imagePicker.setCrop(false);
        imagePicker.setMultiMode(false);
        final List<String> items = new ArrayList<String>();
        items.add("拍照");
        items.add("从手机相册选择");
        items.add("取消");
        BottomListDialog.Builder builder = new BottomListDialog.Builder(this);
        final BottomListDialog dialog = builder.create();
        builder.init(items);
        builder.setOnItemClickListner(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // Position 0 takes a photo and 1 picks from the album. 2 (cancel) only closes the
                // list, and the page is not answered.
                if (position < 2) {
                    Intent intent = new Intent(BaseFragmentWebActivity.this, ImageGridActivity.class);
                    if (position == 0) {
                        intent.putExtra("TAKE", true);
                    } else {
                        intent.putExtra("IMAGES", new ArrayList<ImageItem>());
                    }
                    startActivityForResult(intent, REQUEST_BANK_CARD);
                }
            }
        });
        dialog.show();
    }

    /**
     * 识别银行卡号，回传 bankNum
     */
    private void recognizeBankCard(File file) {
        JSONObject params = new JSONObject();
        try {
            params.put("api_key", com.megvii.livenesslib.a.a.a);
            params.put("api_secret", com.megvii.livenesslib.a.a.b);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLoading();
        insuranceApi.recognizeBankCard(file, params, new ResultCallback<String>() {
            @Override
            public void onSuccess(String cardNum) {
                hideLoading();
                // The card number is answered under bankNumKey, and the request is then cleared.
                answer(resultFunction, AppConstants.bankNumKey, cardNum, resultJsData);
                resultFunction = null;
            }

            @Override
            public void onFail(ErrorDTO error) {
                hideLoading();
                // On failure there is a toast only. resultFunction stays pending.
                CommonUtils.showToast(BaseFragmentWebActivity.this, error.getErrorMessage());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to ShareHelper before the branches below, whatever its request code.
        if (shareHelper != null) {
            // QQ and Qzone report their outcome through the activity result.
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == REQUEST_SHARE_SINA) {
            if (resultCode == RESULT_OK) {
                onShareSuccess();
            }
        } else if (requestCode == REQUEST_ID_CARD) {
            if (resultCode == RESULT_OK && data != null) {
                // The scan returns the picture as bytes, which are saved as a JPEG before the
                // upload. A cancelled scan ends the flow silently.
                uploadIdCard(ImageUtils.saveJpegBytes(data.getByteArrayExtra("idcardImg")));
            }
        } else if (requestCode == REQUEST_ID_CARD_RESULT) {
            if (resultCode == RESULT_OK && data != null) {
                answerIdCard(data);
            }
        } else if (requestCode == REQUEST_BANK_CARD) {
            // The result code is not checked here. Only data carrying at least one image counts,
            // and the first image is used.
            if (data != null) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null && !images.isEmpty()) {
                    recognizeBankCard(new File(images.get(0).path));
                }
            }
        } else if (requestCode == REQUEST_LIVE_DETECTION) {
            if (resultCode == RESULT_OK && data != null) {
                // The liveness screen's result and message are passed on. Any other outcome
                // answers LivenessPrepareActivity.RESULT_CANCEL.
                answerResult(data.getStringExtra("result"), data.getStringExtra("message"));
            } else {
                answerResult(LivenessPrepareActivity.RESULT_CANCEL, null);
            }
        } else if (requestCode == REQUEST_GESTURE) {
            if (resultCode == RESULT_OK) {
                // "otherLogin" (forget / other) means the user left for the login instead.
                String otherLogin = data == null ? null : data.getStringExtra("otherLogin");
                // A blank otherLogin answers "success". A result other than OK answers "cancel".
                answerResult(ValueUtils.isBlank(otherLogin) ? "success" : otherLogin, null);
            } else {
                answerResult("cancel", null);
            }
        }
    }

    private class BaseWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // tel: links go to whichever app handles ACTION_VIEW. Returning false lets every other
            // URL load in the web view.
            if (url.startsWith("tel:")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            return false;
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Any certificate error stops that load, and no prompt is shown.
            sslErrorHandler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Kept current on each navigation, so the bridge's host check uses the page shown now.
            pageUrl = url;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (closeButtonLayout != null) {
                // The close button appears only while there is web history to go back through.
                closeButtonLayout.setVisibility(view.canGoBack() ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Offline: the error views and the no-network title. Otherwise only the system-error
            // title is shown.
            if (!CommonUtils.isNetworkAvailable(BaseFragmentWebActivity.this)) {
                showNoNetwork(true);
                setTitleText(getResources().getString(R.string.no_net_title));
            } else {
                setTitleText(getResources().getString(R.string.no_system_title));
            }
        }
    }

    private class BaseWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (progressBar != null) {
                progressBar.setProgress(newProgress);
                // The bar shows while a page loads and hides at 100.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A page without its own title shows its address as title; that is not shown.
            if (!titleFixed && !ValueUtils.isBlank(title) && !title.startsWith("http") && !title.equals(view.getUrl())) {
                // Skipped once naviInit, setTitle or the page config has fixed the title.
                setTitleText(title);
            }
        }
    }

    /**
     * Expects {"functionName": ..., "dataObject": {...}}; blank input, malformed JSON, unknown
     * names and calls from a page on another host than the URL the screen was opened with are
     * ignored. The call is handled on the UI thread.
     */
    private class JsBridge {
        @JavascriptInterface
        public void jsCallAndroid(String jsonParam) {
            LogUtils.log(this, "js监听 GetHtmlObject param=" + jsonParam);
            if (ValueUtils.isBlank(jsonParam)) {
                return;
            }
            try {
                // Parsing runs on the bridge's thread. Only the parsed name and data are posted to
                // the UI thread.
                JSONObject json = new JSONObject(jsonParam);
                final String functionName = json.optString(AppConstants.functionNameKey);
                final JSONObject dataObject = json.optJSONObject(AppConstants.dataObjectKey);
                jsHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The host is checked when the call is handled, against the page shown at
                        // that moment. Hosts must match exactly, so a different subdomain is
                        // refused. TextUtils.equals treats two null hosts as equal.
                        if (pageUrl == null || !TextUtils.equals(Uri.parse(pageUrl).getHost(), openedHost)) {
                            return;
                        }
                        handleJsCall(functionName, dataObject);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
