/*
 * Shows a claim-guide page loaded from a bundled HTML asset and, when the page's script asks for
 * it, opens the next guide page. The script calls jsObj.jsCallAndroid with a JSON message.
 * JsBridge parses it and posts a message to jumpHandler, which starts ClaimGuideActivity. A
 * separate chain starts from the title bar's right icon: login, then the gesture check, then the
 * real-name status, then an adult-age check. It ends by fetching two policy lists and opening
 * PolicyListActivity. onActivityResult resumes the chain after each child screen by its request
 * code, and onEvent closes the page on "guide_over".
 */
package com.calvatra.bhl.business.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.activity.nat.common.LoginActivity;
import com.calvatra.bhl.api.ClaimApi;
import com.calvatra.bhl.api.FaceApi;
import com.calvatra.bhl.api.GestureApi;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.dto.CustomerGestureInfoDTO;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.dto.UserDTO;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.DataListener;
import com.calvatra.bhl.util.EventDispatcher;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.widget.NoDoubleClickListener;
import com.calvatra.bhl.widget.dialog.CommonDialog;
import com.calvatra.bhl.widget.webview.X5WebView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DataListener so EventDispatcher can deliver onEvent calls to this activity.
 */
public class ClaimGuideFirstActivity extends BaseFragmentActivity implements DataListener {

    //webview
    protected X5WebView webView;

    /**
     * Empty container that initViews fills with the web view it builds in code.
     */
    @BindView(R.id.claim_guide_first_webviewlayout)
    LinearLayout webviewLayout;


    /**
     * The service objects below are created in initViews and stay null until it runs.
     */
    private ClaimApi claimService;
    private GestureApi gestureService;
    /**
     * Assigned only after initPage returns, so code that runs inside initPage must not use it.
     */
    Context context;
    private InsuranceApi trackingService;
    LinearLayout contentLayout;

    /**
     * Passed as an argument to both getPolicyList and getSinglePolicyList.
     */
    private FaceApi policyQuery;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claim_guide_first);
        // Must run before initViews adds the web view to webviewLayout, or that field is still
        // null.
        ButterKnife.bind(this);
        initPage(null);
        setTitleText("理赔须知");
        setupBackButton();
        showRightIcon();
        context = this;

        // Registers this activity with EventDispatcher's failure and result channels.
        EventDispatcher.getInstance().onFailure(this);
        EventDispatcher.getInstance().onResult(this);
    }

    /**
     * Left empty; all setup happens in initViews.
     */
    @Override
    public void initData() {

    }

    /**
     * Assigned in initViews; JsBridge posts page jump requests to it.
     */
    private Handler jumpHandler;

    @Override
    public void initViews() {
        gestureService = new GestureApi(this);

        claimService = new ClaimApi(this);
        trackingService = new InsuranceApi(this);
        policyQuery = new FaceApi(this);

        SwipeRefreshLayout mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.claim_guide_first_refreshlayout);
        // Disabled so a pull gesture over the web page never triggers a refresh.
        mSwipeRefreshLayout.setEnabled(false);


        //webview内容
        webView = new X5WebView(getParent() == null ? this : getParent());
        // Makes the web view fill webviewLayout.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        // GuideWebViewClient decides which navigations stay inside this view.
        webView.setWebViewClient(new GuideWebViewClient());
        String userAgent = webView.getSettings().getUserAgentString();
        // The page sees the stock user agent with "/hrapp_android" appended to its end.
        userAgent = userAgent + "/hrapp_android";
        webView.getSettings().setUserAgentString(userAgent);
        // Needed for the page script and for calls through the jsObj bridge.
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setSavePassword(false);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        // Exposes JsBridge to page scripts as window.jsObj.
        webView.addJavascriptInterface(new JsBridge(), "jsObj");
        // Removes these named interfaces so page scripts cannot reach them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        // Online, normal caching applies; offline, cached copies are used even if stale.
        if (CommonUtils.isNetworkAvailable(this)) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webviewLayout.addView(webView);
        webView.loadUrl("file:///android_asset/app/index.html");

        //用户跟踪
        trackingService.trackEvent("private_claim_progress_process_page");


        // Built without a Looper, so it handles messages on the thread that runs initViews,
        // whatever thread JsBridge calls from.
        jumpHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg == null) {
                    return;
                }
                // Must equal the what value JsBridge sends, which is 100.
                int MSG_JUMP_PRE = 100;
                //跳转性Html
                if (msg.what == MSG_JUMP_PRE) {
                    // The cast assumes obj is the dataObject that JsBridge attached.
                    JSONObject jsObject = (JSONObject) msg.obj;
                    // optString returns "" when "url" is missing, so ClaimGuideActivity then gets
                    // an empty "index".
                    String indexUrl = jsObject.optString("url");
                    //进入下一个页面
                    Intent intent = new Intent(ClaimGuideFirstActivity.this, ClaimGuideActivity.class);
                    intent.putExtra("index", indexUrl);
                    intent.putExtra("where", "first");
                    startActivity(intent);
                }
            }
        };

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }


    /**
     * @desc 隐藏右边icon
     */
    private void hideRightIcon() {
        // Looks up the title bar's right image on every call instead of caching it.
        ImageView avatarCard = (ImageView) findViewById(R.id.common_titile_right_image);
        avatarCard.setVisibility(View.GONE);
    }

    /**
     * @desc 显示右边icon
     */
    private void showRightIcon() {
        ImageView avatarCard = (ImageView) findViewById(R.id.common_titile_right_image);
        avatarCard.setVisibility(View.VISIBLE);
        //设置图片资源
        avatarCard.setBackgroundResource(R.mipmap.bank_support_right_icon);
        //绑定事件
        avatarCard.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // NoDoubleClickListener filters out rapid repeat taps before this runs.
                onRightIconClick();
            }
        });
    }

    /**
     * Entry point of the claim chain. With no stored refresh token, login starts with code 100,
     * and a RESULT_OK return continues at checkGestureThenAuth. With a token, that step runs at
     * once.
     */
    private void onRightIconClick() {
        String refreshToken = getRefreshToken();
        if (ValueUtils.isBlank(refreshToken)) {
            //需要登录
            Intent intent = new Intent(context, LoginActivity.class);
            startActivityForResult(intent, requestLogin);
        } else {
            checkGestureThenAuth();
        }
    }

    /**
     * @return String
     * @desc 获取刷新Token
     */
    private String getRefreshToken() {
        // Returns null when nothing is stored; null or blank means not logged in.
        String userRefreshToken = PrefsUtil.getString(this, "hrinsurance_user", "user_refresh_token", null);
        return userRefreshToken;
    }

    /**
     * Distinct codes let onActivityResult tell which child screen returned.
     */
    private final int requestLogin = 100;//登录
    private final int requestIdAuth = 200;//实名
    private final int requestGesture = 300;//手势

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK ends the chain with no message.
        if (resultCode == RESULT_OK) {
            if (requestCode == requestLogin) {
                checkGestureThenAuth();
            } else if (requestCode == requestGesture) {
                checkIdAuthStatus();
            } else if (requestCode == requestIdAuth) {
                // Reads the age stored in preferences after real-name auth. For example, "17"
                // shows the minor toast, while "18" or more fetches policies.
                String userAge = PrefsUtil.getString(this, "hrinsurance_user", "user_age", null);
                //判断是否成年人
                int age = Integer.parseInt(userAge);
                if (18 <= age) {
                    fetchPolicyData();
                } else {
                    CommonUtils.showToastCenter(context, "未成年人理赔请由法定监护人进行申请");
                }

            }
        }
    }

    /**
     * When AppConstants.statusFlagEW is true, the gesture step is skipped.
     */
    private void checkGestureThenAuth() {
        /**如果是EW标志*/
        if (!AppConstants.statusFlagEW) {
            checkGestureStatus(requestGesture);
        } else {
            checkIdAuthStatus();
        }
    }

    /**
     * The request code is handed to CommonUtils.checkGestureOrFingerLogin. Only the result
     * "gestureOff" continues straight to the real-name check. Otherwise the chain goes on only if
     * onActivityResult later gets RESULT_OK with requestGesture.
     */
    private void checkGestureStatus(final int requestCode) {
        gestureService.getGestureInfo(new ResultCallback() {

            @Override
            public void onSuccess(Object data) {
                CustomerGestureInfoDTO gestureInfo = (CustomerGestureInfoDTO) data;
                String result = CommonUtils.checkGestureOrFingerLogin(context, gestureInfo, requestCode);
                if ("gestureOff".equals(result)) {
                    checkIdAuthStatus();
                }
            }

            @Override
            public void onFail(ErrorDTO error) {
            }
        });
    }

    private void checkIdAuthStatus() {
        // Both callback paths below call hideLoading, so the spinner never stays up.
        showLoading();
        JSONObject jsonObject = new JSONObject();
        try {
            //是否需要实名信息
            jsonObject.put("isUserId", "1");
            //申请场景
            jsonObject.put("applyScene", "claim");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request asks for real-name details, with "claim" as the scene.
        claimService.getUserInfo(jsonObject, new ResultCallback() {

            @Override
            public void onSuccess(Object data) {
                UserDTO user = (UserDTO) data;
                handleUserInfo(user);
            }

            private void handleUserInfo(final UserDTO user) {
                hideLoading();
                if (null == user) {
                    return;
                }
                // "0" means not authenticated and shows the dialog. "1" means authenticated and
                // checks isNeedIDVerify. Any other value does nothing.
                String status = user.getIdAuth();
                switch (status) {
                    case "0":
                        showRealNameDialog(user.getRealName(), user.getIdNo());
                        break;
                    case "1":
                        //不需要更新证件信息
                        if ("0".equals(user.getIsNeedIDVerify())) {
                            //age,判断是否成年人
                            if (!ValueUtils.isBlank(user.getAge())) {
                                // Example: age "20" fetches policy data and "16" shows the minor
                                // toast. A blank age does nothing.
                                int age = Integer.parseInt(user.getAge());
                                if (18 <= age) {
                                    fetchPolicyData();
                                } else {
                                    CommonUtils.showToastCenter(context, "未成年人理赔请由法定监护人进行申请");
                                }
                            }
                        } else if ("1".equals(user.getIsNeedIDVerify())) {
                            //需要更新证件信息
                            showRenewDialog();
                        }
                        break;
                }
            }

            @Override
            public void onFail(ErrorDTO error) {
                // A failure only hides the spinner; the chain stops.
                hideLoading();
            }
        });
    }

    /**
     * @desc 显示实名认证对话框
     */
    private void showRealNameDialog(final String realName, final String idNo) {
        // Both buttons record a tracking event and dismiss the dialog. Only the right one opens
        // IdAuthActivity under requestIdAuth.
        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        // Created before the builder is set up so both listeners can hold it and dismiss it.
        final CommonDialog dialog = builder.create();
        String title = "实名认证提醒";
        String content = "为确保您的账户安全，请您先进行实名认证。";
        String rightText = "立即认证";
        String leftText = "暂不认证";

        // A known id number means the user is already verified but has no document uploaded, so
        // the upload wording replaces the default text.
        if (!ValueUtils.isBlank(idNo)) {
            content = "您已实名认证，但还未上传身份证件。为确保您的账户安全，请您上传实名认证本人的身份证件。";
            rightText = "立即上传";
            leftText = "暂不上传";
        }

        builder.initTwoButtonTitle(title, content, rightText, leftText);
        builder.setRightButtonClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                trackingService.trackEvent("certification_confirm_immediately", "claim_smrz_immediately");
                Intent realNameIntent = new Intent(context, IdAuthActivity.class);
                realNameIntent.putExtra("burying_point", "CLAIM");
                realNameIntent.putExtra("user_real_name", realName);
                realNameIntent.putExtra("user_real_idno", idNo);
                // The age check in onActivityResult runs only when this returns with RESULT_OK.
                startActivityForResult(realNameIntent, requestIdAuth);
                dialog.dismiss();
            }
        });

        builder.setLeftButtonClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                trackingService.trackEvent("certification_confirm_cancel", "claim_smrz_cancel");
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * @desc 显示更新对话框
     */
    private void showRenewDialog() {
        // Same flow as showRealNameDialog, but the right button passes no name or id extras.
        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        final CommonDialog dialog = builder.create();

        builder.initTwoButtonTitle("更新您的实名认证信息",
                "证件有效期出了点小问题，需要更新下证件喔。", "立即更新", "暂不更新");

        builder.setRightButtonClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                trackingService.trackEvent("certification_confirm_renew_immediately", "claim_smrz_renew_immediately");
                Intent renewIntent = new Intent(context, IdAuthActivity.class);
                renewIntent.putExtra("burying_point", "CLAIM");
                // Returns through the same requestIdAuth branch, so the age check runs afterwards
                // as well.
                startActivityForResult(renewIntent, requestIdAuth);
                dialog.dismiss();
            }
        });

        builder.setLeftButtonClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                trackingService.trackEvent("certification_confirm_renew_cancel", "claim_smrz_renew_cancel");
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Runs two requests in sequence. A failure of the first is replaced by "" and the second still
     * runs. The spinner is hidden only in openPolicyList's callbacks.
     */
    private void fetchPolicyData() {
        showLoading();
        claimService.getPolicyList(policyQuery, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                String policyData = (String) data;
                handlePolicyList(policyData);
            }

            private void handlePolicyList(String policyData) {
                openPolicyList(policyData);
            }

            @Override
            public void onFail(ErrorDTO error) {
                // Still moves on, so PolicyListActivity opens even when the first list fails.
                openPolicyList("");
            }
        });
    }

    /**
     * Always opens PolicyListActivity. A failed single-policy request sends "", so both extras can
     * be empty strings.
     */
    private void openPolicyList(final String policyData) {
        claimService.getSinglePolicyList(
                policyQuery, new ResultCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        String singlePolicyData = (String) data;
                        handleSinglePolicy(singlePolicyData);
                    }

                    private void handleSinglePolicy(String singlePolicyData) {
                        hideLoading();
                        Intent intent = new Intent(ClaimGuideFirstActivity.this, PolicyListActivity.class);
                        intent.putExtra("policy_data", policyData);
                        intent.putExtra("single_policy_data", singlePolicyData);
                        startActivity(intent);
                    }

                    @Override
                    public void onFail(ErrorDTO error) {
                        hideLoading();
                        Intent intent = new Intent(ClaimGuideFirstActivity.this, PolicyListActivity.class);
                        intent.putExtra("policy_data", policyData);
                        intent.putExtra("single_policy_data", "");
                        startActivity(intent);
                    }
                });
    }

    /**
     * Expects a message such as {"functionName":"jumpToHtml","dataObject":{"url":"x.html"}}. Other
     * function names are ignored, and parse errors are only printed.
     */
    private class JsBridge {
        @JavascriptInterface
        public void jsCallAndroid(String message) {
            if (!ValueUtils.isBlank(message)) {
                try {
                    JSONObject jsObject = new JSONObject(message);
                    String functionName = jsObject.optString("functionName");
                    JSONObject dataObject = jsObject.optJSONObject("dataObject");
                    if ("jumpToHtml".equals(functionName)) {
                        // Hands the data to jumpHandler rather than starting the activity from the
                        // bridge call's thread; 100 matches MSG_JUMP_PRE.
                        jumpHandler.obtainMessage(100, dataObject).sendToTarget();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    // Catches anything else so no exception escapes back to the page script.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onEvent(String eventCode, Object var) {
        // Closes this page on "guide_over"; all other event codes are ignored.
        if (eventCode.equals("guide_over")) {
            finish();
        }
    }

    /**
     * Keeps local asset pages inside the view and hands every other link to the system.
     */
    private class GuideWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // tel: links go to the system through ACTION_VIEW.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } else if (isLocalAssetUrl(url)) {
                view.loadUrl(url);
            } else {
                // Every other URL is offered to an external app; if none can open it, the
                // exception is caught.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                // Returning true stops the web view from loading the external URL itself.
                return true;
            }

            return false;
        }

        private boolean isLocalAssetUrl(String url) {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            return "file".equalsIgnoreCase(uri.getScheme())
                    && ValueUtils.isBlank(uri.getAuthority())
                    && path != null
                    && path.startsWith("/android_asset/")
                    && !path.contains("..");
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancels loading of any page whose certificate fails.
            handler.cancel();// Android默认的处理方式
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Changes the page title to show whether the error came with no network or with the
            // network up.
            if (!CommonUtils.isNetworkAvailable(ClaimGuideFirstActivity.this)) {
                //无网络
                setTitleText(getResources().getString(R.string.no_net_title));
            } else {
                //网络正常，服务器或其他异常
                setTitleText(getResources().getString(R.string.no_system_title));
            }
        }
    }


}
