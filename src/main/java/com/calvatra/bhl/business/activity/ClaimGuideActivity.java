/*
 * Shows a claim-guide HTML page from the app's bundled assets in a WebView, and picks the title
 * and tracking event from the "index" extra. The page's scripts call back through a JS bridge
 * object. The bridge posts messages to a Handler, which hides the right title, starts the report
 * flow, or leaves for the claim first page. The report flow is a chain of steps: login if no
 * refresh token is stored, a gesture or fingerprint check unless it is skipped, a fetch of the
 * user's auth status, then a real-name or ID-renewal dialog or an age check before the group
 * report page opens. onActivityResult resumes the chain after each launched screen, keyed by
 * request code. Leaving by the back key or the title back button broadcasts "guide_over" when a
 * stored flag is set.
 */
package com.calvatra.bhl.business.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.BaseFragmentActivity;
import com.calvatra.bhl.activity.nat.common.LoginActivity;
import com.calvatra.bhl.api.ClaimApi;
import com.calvatra.bhl.api.FaceApi;
import com.calvatra.bhl.api.GestureApi;
import com.calvatra.bhl.api.InsuranceApi;
import com.calvatra.bhl.api.PageRouter;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.constants.BHLPageCodeEnum;
import com.calvatra.bhl.dto.CustomerGestureInfoDTO;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.dto.UserDTO;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.util.DataListener;
import com.calvatra.bhl.util.EventDispatcher;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.CommonUtils;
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
 * 理赔指南页
 */
public class ClaimGuideActivity extends BaseFragmentActivity implements DataListener {
    /**
     * Created in code in initViews rather than inflated, then added into webviewLayout; it stays
     * null until initViews runs.
     */
    protected X5WebView webView;

    @BindView(R.id.claim_guide_webviewlayout)
    LinearLayout webviewLayout;

    LinearLayout containerLayout;

    /**
     * Each field holds a helper of its declared type, whatever its name says: gestureRepository is
     * a GestureApi, userRepository a ClaimApi, analyticsTracker an InsuranceApi, policyRepository
     * a FaceApi and reportRepository a PageRouter; all are built in initViews.
     */
    private GestureApi gestureRepository;
    private ClaimApi userRepository;
    private InsuranceApi analyticsTracker;
    private FaceApi policyRepository;
    private PageRouter reportRepository;

    /**
     * Assigned in initViews; turns JsBridge calls into view work on the thread that created it.
     */
    private Handler messageHandler;

    /**
     * index picks both the asset page (index + ".html") and the title branch in onCreate; where
     * decides in the handler whether jumpToFirstPage only closes or opens ClaimGuideFirstActivity
     * first.
     */
    String index;//页面标识
    String where;

    Context context;

    /**
     * Request codes for startActivityForResult; onActivityResult branches on them, so each must
     * stay distinct.
     */
    private final int requestLogin = 100;//登录并跳转
    private final int requestIdAuth = 200;//实名 审核
    private final int requestGesture = 300;//第一次跳转,手势登录这里可以传递code来区分是哪里跳过去的

    /**
     * Message codes (Message.what) posted by JsBridge and matched in the handler switch; they must
     * stay distinct from each other.
     */
    private final int msgJumpToReport = 400;//跳转到报案页面
    private final int msgHideTitle = 500;// 隐藏头部
    private final int msgJumpToFirstPage = 600;//跳转到 理赔首页

    /**
     * Only file URLs whose normalized path starts with this directory are loaded or let through
     * navigation; see isAssetPage.
     */
    private static final String ASSET_PAGE_DIR = "/android_asset/app/html/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_claim_guide);

        ButterKnife.bind(this);

        index = getIntent().getStringExtra("index");
        where = getIntent().getStringExtra("where");

        initPage(null);

        // The title stays empty for any index other than the three known values; only the two
        // online group values show the right-hand title button and set the file_claim_guide
        // preference.
        String text = "";
        if (index.equals("online_grp") || index.equals("online_grp_jump")) {
            initRightTitle();
            PrefsUtil.putBoolean(this, "file_claim_guide", "file_claim_guide", true);
            // The tracking calls use analyticsTracker, which initViews assigns, so initViews must
            // have run before this branch.
            analyticsTracker.trackEvent("private_claim_progress_regiment_process_page");
            text = "团单线上理赔";
        } else if (index.equals("offline_grp")) {
            analyticsTracker.trackEvent("private_claim_progress_regiment_process_under_page");
            text = "团单线下理赔";
        } else if (index.equals("offline_per")) {
            analyticsTracker.trackEvent("private_claim_progress_regiment_single_page");
            text = "个单线下理赔";
        }
        setTitleText(text);

        context = this;

        // Registers this activity with the shared EventDispatcher through both onFailure and
        // onResult.
        EventDispatcher.getInstance().onFailure(this);
        EventDispatcher.getInstance().onResult(this);
    }

    /**
     * The label reads 去报案 for online_grp_jump and 跳过 otherwise, but both labels start the same
     * login-then-report chain.
     */
    private void initRightTitle() {


        TextView titleRight = (TextView) findViewById(R.id.common_titile_right);
        titleRight.setVisibility(View.VISIBLE);

        if ("online_grp_jump".equals(index)) {
            titleRight.setText("去报案");
        } else {
            titleRight.setText("跳过");
        }
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkLoginThenProceed();//去报案
            }
        });
    }


    //返回键监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checks the preference file_claim_guide_where; when it is true, guide_over is broadcast
        // before finishing. The key event is still passed to super after finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //处理按下返回按钮事件
            boolean boolFirst = PrefsUtil.getBoolean(this, "file_claim_guide", "file_claim_guide_where", false);
            if (boolFirst) {
                EventDispatcher.getInstance().onValueChanged("guide_over", null);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void initViews() {

        // All helpers are created here, so everything that uses them, including the tracking in
        // onCreate, depends on this method having run first.
        gestureRepository = new GestureApi(this);
        userRepository = new ClaimApi(this);
        analyticsTracker = new InsuranceApi(this);
        policyRepository = new FaceApi(this);
        reportRepository = new PageRouter(this);

        // Pull-to-refresh is turned off; the layout only hosts the WebView container.
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewById(R.id.claim_guide_refreshlayout);
        refreshLayout.setEnabled(false);

        // If this activity is embedded in a parent activity, the WebView gets the parent as its
        // context; otherwise it gets this activity.
        webView = new X5WebView(getParent() == null ? ClaimGuideActivity.this : getParent());

        ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParam);
        webView.setWebViewClient(new ClaimWebViewClient());


        // Appends /hrapp_android to the default user agent, so "…Mobile" becomes
        // "…Mobile/hrapp_android" and served pages can tell the request comes from this app.
        String ua = webView.getSettings().getUserAgentString();
        String newUa = ua + "/hrapp_android";
        webView.getSettings().setUserAgentString(newUa);

        //启动js
        webView.getSettings().setJavaScriptEnabled(true);
        //不让他保存密码
        webView.getSettings().setSavePassword(false);
        /** 设置字符编码 */
        webView.getSettings().setDefaultTextEncodingName("utf-8");

        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);

        // Exposes JsBridge to page scripts as window.jsObj; the three removals drop interfaces
        // that older WebView builds add by default.
        webView.addJavascriptInterface(new JsBridge(), "jsObj");
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        // Offline, LOAD_CACHE_ELSE_NETWORK serves cached responses even when expired and uses the
        // network only if nothing is cached.
        if (CommonUtils.isNetworkAvailable(ClaimGuideActivity.this)) {
            // 当前网络可用。连接网络
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            // 当前网络不可用
            // 从本地获取，即离线加载
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webviewLayout.addView(webView);

        String pageUrl = "file://" + ASSET_PAGE_DIR + index + ".html";
        if (isAssetPage(pageUrl)) {
            webView.loadUrl(pageUrl);
        }

        // A Handler built with no Looper binds to the looper of the thread running initViews.
        // JavaScript interface methods run off the UI thread, so view work happens here. No case
        // reads msg.obj (the dataObject JSON).
        messageHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg == null) {
                    return;
                }
                switch (msg.what) {
                    case msgJumpToReport: {
                        checkLoginThenProceed();
                    }
                    break;
                    case msgJumpToFirstPage: {
                        // For where equal to first the activity only closes; otherwise it opens
                        // ClaimGuideFirstActivity and then closes, so back does not return to this
                        // guide.
                        if ("first".equals(where)) {
                            finish();
                        } else {
                            //跳到 理赔首页
                            Intent i = new Intent(ClaimGuideActivity.this, ClaimGuideFirstActivity.class);
                            startActivity(i);
                            finish();
                        }
                    }
                    break;
                    case msgHideTitle:
                        hideRightTitle();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void initData() {
        // The title-bar back button does the same as the back key: it broadcasts guide_over if the
        // stored flag is set, then finishes.
        RelativeLayout goback = (RelativeLayout) findViewById(R.id.common_title_goback);

        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean boolFirst = PrefsUtil.getBoolean(ClaimGuideActivity.this, "file_claim_guide", "file_claim_guide_where", false);
                if (boolFirst) {
                    EventDispatcher.getInstance().onValueChanged("guide_over", null);
                }
                finish();
            }
        });
    }

    private boolean isAssetPage(String url) {
        try {
            java.net.URI uri = java.net.URI.create(url).normalize();
            String path = uri.getPath();
            return "file".equalsIgnoreCase(uri.getScheme()) && path != null && path.startsWith(ASSET_PAGE_DIR);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Reached when the page calls hideTitle through the handler.
     */
    private void hideRightTitle() {
        TextView tvRight = (TextView) findViewById(R.id.common_titile_right);
        tvRight.setVisibility(View.GONE);
    }

    /**
     * Shows the service icon on the right and sends taps into the same login-then-report chain as
     * the text button.
     */
    private void initRightImage() {
        ImageView iconService = (ImageView) findViewById(R.id.common_titile_right_image);
        iconService.setVisibility(View.VISIBLE);
        iconService.setBackgroundResource(R.mipmap.bank_support_right_icon);
        iconService.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                checkLoginThenProceed();//去报案
            }
        });
    }


    /**
     * First step of the report chain. A non-blank stored refresh token counts as logged in and
     * moves on to the gesture check; otherwise LoginActivity starts and onActivityResult continues
     * under requestLogin.
     */
    private void checkLoginThenProceed() {
        String refreshToken = getRefreshToken();
        if (!ValueUtils.isBlank(refreshToken)) {
            checkGestureLock();
        } else {
            Intent loginIntent = new Intent(context, LoginActivity.class);
            startActivityForResult(loginIntent, requestLogin);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK ends the chain with no message.
        if (resultCode == RESULT_OK) {
            if (requestCode == requestLogin) {//登录返回
                checkGestureLock();
            } else if (requestCode == requestGesture) {//手势或指纹验证返回
                loadUserAuth();
            } else if (requestCode == requestIdAuth) {//实名认证
                // Age comes from the stored user record, not from a server reply: 18 or more opens
                // the group report, while 17 shows the minor toast.
                String strage = PrefsUtil.getString(this, "hrinsurance_user", "user_age", null);
                int age = Integer.parseInt(strage);
                if (18 <= age) {
                    jumpToGroupReport();
                } else {
                    CommonUtils.showToastCenter(context, "未成年人理赔请由法定监护人进行申请");
                }
            }
        }
    }

    /**
     * Returns null when no token has been saved, which isBlank treats as not logged in.
     */
    private String getRefreshToken() {
        return PrefsUtil.getString(this, "hrinsurance_user", "user_refresh_token", null);
    }

    /**
     * 跳转到 手势或者指纹相关页面
     */
    private void checkGestureLock() {
        // When this global flag is set, the gesture or fingerprint step is skipped and user status
        // is fetched at once.
        if (AppConstants.statusFlagEW) {//跳过手势或者指纹后，直接拉去用户信息
            loadUserAuth();
        } else {
            verifyGesture(requestGesture);
        }
    }

    /**
     * 跳转手势或指纹登录页面
     *
     * @param resultCode
     */
    private void verifyGesture(final int resultCode) {
        // Fetches the user's gesture settings and lets checkGestureOrFingerLogin decide from them
        // and resultCode. Only a gestureOff answer continues in this method; onActivityResult
        // resumes the chain for requestGesture. A failed fetch ends the chain silently.
        gestureRepository.getGestureInfo(new ResultCallback<CustomerGestureInfoDTO>() {
            @Override
            public void onSuccess(CustomerGestureInfoDTO response) {
                //返回当前用户的所有手势信息
                String str = CommonUtils.checkGestureOrFingerLogin(context, response, resultCode);
                if ("gestureOff".equals(str)) {//手势关闭的情况   直接拉取用户信息
                    loadUserAuth();
                }
            }

            @Override
            public void onFail(ErrorDTO error) {
            }
        });
    }

    /**
     * 获取用户审核状态接口
     */
    private void loadUserAuth() {
        // The loading indicator is hidden again in both callbacks.
        showLoading();
        JSONObject postParam = new JSONObject();
        try {
            // The request body is always {isUserId: "1", applyScene: "claim"}; JSONObject.put only
            // throws for a null key or a non-finite number, so the catch is not expected to run.
            postParam.put("isUserId", "1");
            postParam.put("applyScene", "claim");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        userRepository.getUserInfo(postParam, new ResultCallback<UserDTO>() {
            @Override
            public void onSuccess(UserDTO response) {

                handleUserInfo(response);
            }

            // idAuth 0 shows the real-name dialog. idAuth 1 with isNeedIDVerify 1 shows the renew
            // dialog; with isNeedIDVerify 0 it checks age. Any other combination does nothing.
            // Example: idAuth 1, isNeedIDVerify 0 and age 25 opens the group report, age 16 shows
            // the minor toast, and a blank age does nothing.
            public void handleUserInfo(UserDTO userBean) {
                hideLoading();
                if (userBean == null) {
                    return;
                }
                switch (userBean.getIdAuth()) {
                    case "0": {//未审核
                        showRealNameDialog(userBean.getRealName(), userBean.getIdNo());
                    }
                    break;
                    case "1": {//审核成功
                        if (!"0".equals(userBean.getIsNeedIDVerify())) {
                            if ("1".equals(userBean.getIsNeedIDVerify())) {
                                showRenewIdDialog();
                            }
                        } else {
                            if (!ValueUtils.isBlank(userBean.getAge())) {
                                if (18 <= Integer.parseInt(userBean.getAge())) {
                                    jumpToGroupReport();
                                } else {
                                    CommonUtils.showToastCenter(context, "未成年人理赔请由法定监护人进行申请");
                                }
                            }
                        }
                    }
                    break;
                    default:
                        break;
                }
            }

            @Override
            public void onFail(ErrorDTO error) {
                hideLoading();
            }
        });
    }

    /**
     * 实名认证 弹窗
     *
     * @param realName
     * @param idNo
     */
    private void showRealNameDialog(final String realName, final String idNo) {

        // With an ID number on file, the dialog asks for an ID document upload; without one, it
        // asks for real-name verification first. initTwoButtonTitle takes the right label before
        // the left.
        String contont;
        String strLeft;
        String strRight;
        CommonDialog.Builder builder = new CommonDialog.Builder(context);

        final CommonDialog dialog = builder.create();

        if (!ValueUtils.isBlank(idNo)) {
            contont = "您已实名认证，但还未上传身份证件。为确保您的账户安全，请您上传实名认证本人的身份证件。";
            strLeft = "暂不上传";
            strRight = "立即上传";
        } else {
            contont = "为确保您的账户安全，请您先进行实名认证。";
            strLeft = "暂不认证";
            strRight = "立即认证";
        }
        builder.initTwoButtonTitle("实名认证提醒", contont, strRight, strLeft);
        //设置你的操作事项
        builder.setRightButtonClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                analyticsTracker.trackEvent("certification_confirm_immediately", "claim_smrz_immediately");
                Intent i = new Intent(context, IdAuthActivity.class);
                i.putExtra("burying_point", "CLAIM");
                i.putExtra("user_real_name", realName);
                i.putExtra("user_real_idno", idNo);
                startActivityForResult(i, requestIdAuth);
                dialog.dismiss();
            }
        });
        builder.setLeftButtonClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                analyticsTracker.trackEvent("certification_confirm_cancel", "claim_smrz_cancel");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same two-button dialog as the real-name one, but always with the renewal text, and
     * IdAuthActivity starts without name or ID extras.
     */
    private void showRenewIdDialog() {
        String contont;
        String strLeft;
        String strRight;
        CommonDialog.Builder builder = new CommonDialog.Builder(context);

        final CommonDialog dialog = builder.create();
        contont = "证件有效期出了点小问题，需要更新下证件喔。";
        strLeft = "暂不更新";
        strRight = "立即更新";
        builder.initTwoButtonTitle("更新您的实名认证信息", contont, strRight, strLeft);
        //设置你的操作事项
        builder.setRightButtonClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                analyticsTracker.trackEvent("certification_confirm_renew_immediately", "claim_smrz_renew_immediately");
                Intent i = new Intent(context, IdAuthActivity.class);
                i.putExtra("burying_point", "CLAIM");
                startActivityForResult(i, requestIdAuth);
                dialog.dismiss();
            }
        });
        builder.setLeftButtonClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                analyticsTracker.trackEvent("certification_confirm_renew_cancel", "claim_smrz_renew_cancel");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Final step of the chain. A guide opened from the claim notes (where "first") goes on to the
     * native report: the group policies are fetched and openPolicyList follows, a failed fetch
     * passing "". Otherwise it opens the group report page by its page code through PageRouter,
     * with no further arguments.
     */
    private void jumpToGroupReport() {
        if ("first".equals(where)) {
            showLoading();
            userRepository.getPolicyList(policyRepository, new ResultCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    openPolicyList(response);
                }

                @Override
                public void onFail(ErrorDTO error) {
                    openPolicyList("");
                }
            });
            return;
        }
        reportRepository.openPage(BHLPageCodeEnum.GROUP_REPORT.getName(), null, null, null);
    }

    /**
     * 选择保单
     *
     * @param policyList
     */
    private void openPolicyList(final String policyList) {
        // Either outcome broadcasts guide_over, opens PolicyListActivity with the passed
        // policyList and closes this screen; on failure single_policy_data is an empty string
        // instead of the response.
        userRepository.getSinglePolicyList(policyRepository, new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                handlePolicyData(response);
            }

            public void handlePolicyData(String policyData) {
                hideLoading();
                EventDispatcher.getInstance().onValueChanged("guide_over", null);
                Intent intent = new Intent(ClaimGuideActivity.this, PolicyListActivity.class);
                intent.putExtra("policy_data", policyList);
                intent.putExtra("single_policy_data", policyData);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFail(ErrorDTO error) {
                hideLoading();
                EventDispatcher.getInstance().onValueChanged("guide_over", null);
                Intent intent = new Intent(ClaimGuideActivity.this, PolicyListActivity.class);
                intent.putExtra("policy_data", policyList);
                intent.putExtra("single_policy_data", "");
                startActivity(intent);
                finish();
            }
        });
    }

    private class ClaimWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            } else if (url.regionMatches(true, 0, "file:", 0, 5) && !isAssetPage(url)) {
                return true;
            } else {
                view.loadUrl(url);
            }

            return false;
        }

        @Override
        public void onLoadResource(WebView webView, String s) {
            super.onLoadResource(webView, s);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Any SSL certificate error cancels the load, so such pages never display; the
            // SslError detail is not read.
            sslErrorHandler.cancel();
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            super.onReceivedError(webView, i, s, s1);
            // Replaces the title with a no-network or a system-error message, depending on
            // connectivity when the error arrives.
            if (!CommonUtils.isNetworkAvailable(ClaimGuideActivity.this)) {
                setTitleText(getResources().getString(R.string.no_net_title));
            } else {
                setTitleText(getResources().getString(R.string.no_system_title));
            }
        }
    }

    /**
     * Expects a JSON string such as {'functionName':'jumpToReport','dataObject':{}}. Blank input,
     * malformed JSON and unknown names are ignored. Each known name is forwarded to messageHandler
     * rather than acted on here.
     */
    private class JsBridge {
        @JavascriptInterface
        public void jsCallAndroid(String params) {
            if (ValueUtils.isBlank(params)) return;
            try {
                JSONObject json = new JSONObject(params);
                String functionName = json.optString("functionName");
                JSONObject dataJson = json.optJSONObject("dataObject");
                if ("hideTitle".equals(functionName)) {
                    messageHandler.obtainMessage(msgHideTitle, dataJson).sendToTarget();
                } else if ("jumpToReport".equals(functionName)) {
                    messageHandler.obtainMessage(msgJumpToReport, dataJson).sendToTarget();
                } else if ("jumpToFirstPage".equals(functionName)) {
                    messageHandler.obtainMessage(msgJumpToFirstPage, dataJson).sendToTarget();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Required by DataListener; events delivered here are not acted on.
     */
    @Override
    public void onEvent(String emitType, Object parameter) {

    }
}
