/*
 * Routes taps on home-screen menu entries and configurable service icons to their target screens,
 * PDFs or web pages. Most entries pass the same chain of gates in order: the module's version
 * support (findModule plus moduleManager), a login token, gesture verification when
 * AppConstants.statusFlagEW is false, and, for some flows, the real-name status from
 * checkIdAuth. When a gate needs another screen, it is started with startActivityForResult and a
 * request code from this class, so the result can be matched to the entry that asked. A tapped
 * icon's settings are copied into static AppConstants fields by onIconClick, and the later steps
 * read them back from there, so onIconClick must run before checkGestureForIcon, checkAuthForIcon
 * or openIconTarget. loadIconList fetches the icon configuration and caches it in preferences,
 * where onIconEditClick looks for it.
 */
package com.calvatra.bhl.api;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.nat.common.LivenessPrepareActivity;
import com.calvatra.bhl.activity.nat.common.LoginActivity;
import com.calvatra.bhl.activity.nat.common.MessageBoardActivity;
import com.calvatra.bhl.activity.nat.common.SettingActivity;
import com.calvatra.bhl.activity.nat.user.EditActivity;
import com.calvatra.bhl.activity.nat.user.UserBankListActivity;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.business.activity.ClaimGuideActivity;
import com.calvatra.bhl.business.activity.ClaimGuideFirstActivity;
import com.calvatra.bhl.business.activity.ClaimHospitalActivity;
import com.calvatra.bhl.business.activity.IdAuthActivity;
import com.calvatra.bhl.business.activity.PayPwdSettingActivity;
import com.calvatra.bhl.business.activity.PolicyListActivity;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.constants.BHLPageCodeEnum;
import com.calvatra.bhl.dto.CustomerGestureInfoDTO;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.dto.IconInfoDTO;
import com.calvatra.bhl.dto.IconListDTO;
import com.calvatra.bhl.dto.ModuleDTO;
import com.calvatra.bhl.dto.SimpleJsonDTO;
import com.calvatra.bhl.dto.UserDTO;
import com.calvatra.bhl.service.AppConfigHelper;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.HttpManager;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ValueUtils;
import com.calvatra.bhl.widget.LoadingView;
import com.calvatra.bhl.widget.NoDoubleClickListener;
import com.calvatra.bhl.widget.dialog.CommonDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeMenuPresenter {
    //本页面的请求码从33333开始
    public static final int REQUEST_CODE_START = 33333;
    /**
     * These codes go to startActivityForResult. Several are used both for the login screen and for
     * verifyGesture, whose failure path also opens the login screen under the same code, so one
     * result code can come back from more than one step of the same entry.
     */
    public static final int REQUEST_IDENTIFICATION = 33357;//实名认证icon：手势校验
    public static final int REQUEST_HOME_ONLINE_CLAIM = 33358;//理赔首页：线上理赔
    public static final int REQUEST_HOME_ONLINE_PRESERVATION = 33359;//理赔首页：线上保全
    public static final int REQUEST_HOME_CLAIM_PROGRESS = 33360;//理赔首页：理赔进度查询
    public static final int REQUEST_HOME_CLAIM_PROCESS = 33361;//理赔首页：理赔流程
    public static final int REQUEST_HOME_FAQ = 33362;//理赔首页：常见问题
    public static final int REQUEST_SERVICE_RIDE = 33363;//理赔首页：在线客服首页-乘车无忧
    public static final int REQUEST_HOME_POLICY = 33364;//理赔首页：保单
    public static final int REQUEST_HOME_POLICY_LIST = 33365;//理赔首页：保单列表
    public static final int REQUEST_HOME_EXCLUSIVE_INSURANCE = 33366;//理赔首页：专属保险
    public static final int REQUEST_HOME_FREIGHT_INSURANCE = 33367;//理赔首页：运费险险种
    public static final int REQUEST_HOME_DRIVING_INSURANCE = 33368;//理赔首页：人生驾途险种
    public static final int REQUEST_CLAIM_APPLY = 33369;//理赔首页-理赔申请单
    public static final int REQUEST_AUTH_BOOK = 33370;//理赔首页-代为领取授权书
    public static final int REQUEST_ICON_SERVICE = 33371;//首页icon服务
    public static final int REQUEST_FACE_AUTH_IDENTIFICATION = 33372;//实名认证入口：人脸识别
    public static final int REQUEST_SERVICE_RIDE_UPLOAD = 33373;//理赔首页：在线客服首页-乘车无忧-立即上传
    public static final int REQUEST_SERVICE_RIDE_UPDATE = 33374;//理赔首页：在线客服首页-乘车无忧-立即更新
    public static final int REQUEST_SERVICE_DEDUCTIBLE_AUTH = 33375;//理赔首页：在线客服首页-不计免赔-立即认证
    public static final int REQUEST_SERVICE_DEDUCTIBLE_UPLOAD = 33376;//理赔首页：在线客服首页-不计免赔-立即上传
    public static final int REQUEST_SERVICE_DEDUCTIBLE_UPDATE = 33377;//理赔首页：在线客服首页-不计免赔-立即更新
    public static final int REQUEST_SERVICE_CLAIM_PROGRESS = 33378;//理赔首页：在线客服首页-理赔进度
    public static final int REQUEST_POLICY_DETAIL_UNCLICKABLE = 33379;//理赔首页：无法点击保单查询保单详情
    public static final int REQUEST_SERVICE_CLAIM_PROCESS = 33380;//理赔首页：在线客服首页-理赔流程
    public static final int REQUEST_SERVICE_NEW_INSURANCE_FLOW = 33381;//理赔首页：在线客服首页-运费险、驾乘无忧以及乘客意外险流程
    public static final int REQUEST_POLICY_DETAIL_NO_LIABILITY = 33382;//理赔首页：无法点击保单查询保单详情且无可理赔责任dialog
    public static final int REQUEST_FACE_AUTH_ICON_SERVICE = 33383;//首页icon服务：人脸识别
    public static final int REQUEST_HOME_DRIVING_RIDE_INSURANCE = 33384;//理赔首页：理赔首页驾乘无忧险-运费险等险种

    public static final int REQUEST_ONLINE_CLAIM_BUTTON = 33336;//理赔首页:线上理赔按钮
    public static final int REQUEST_ONLINE_CLAIM_ENTRY = 33337;//理赔首页:线上理赔业务入口
    public static final int REQUEST_CLAIM_PROGRESS_LOGIN = 33338;//理赔首页:理赔进度
    public static final int REQUEST_PRESERVATION_SERVICE_LOGIN = 33339;//保全服务
    public static final int REQUEST_PRESERVATION_PROGRESS_LOGIN = 33340;//保全进度

    public static final int REQUEST_BANK_CARD = 33341;//我的银行卡：手势校验
    public static final int REQUEST_BANK_CARD_LOGIN = 33342;//我的银行卡：登录
    public static final int REQUEST_PAY_PASSWORD = 33343;//我的银行卡设置支付密码

    public static final int REQUEST_OTHER = 33344;//其他
    public static final int REQUEST_MESSAGE_BOARD = 33345;//其他：留言
    public static final int REQUEST_PERSONAL_SETTINGS_LOGIN = 33346;//个人设置
    public static final int REQUEST_IDENTIFICATION_LOGIN = 33347;//实名认证icon：登录
    public static final int REQUEST_ICON_EDIT = 33348;//icon编辑
    public static final int REQUEST_CONTACT_US = 33349;//其他：联系我们
    public static final int REQUEST_SYSTEM_SETTINGS = 33350;//其他：系统设置
    public static final int REQUEST_PRESERVATION_SERVICE = 33351;//保全服务：手势校验
    public static final int REQUEST_PRESERVATION_PROGRESS = 33352;//保全进度：手势校验
    public static final int REQUEST_UPLOAD_GOODS = 33353;//上传保障物品
    public static final int REQUEST_CUSTOMER_INFO = 33354;//个人信息：手势校验
    public static final int REQUEST_INVITE_FRIENDS = 33355;//邀请好友
    public static final int REQUEST_MY_INSURANCE_RIDE = 33356;//我的保险：乘车无忧
    public static final int REQUEST_CLAIM_REPORT_LOGIN = 33333;//线上理赔：登录
    public static final int REQUEST_ONLINE_CLAIM = 33334;//线上理赔：手势校验
    public static final int REQUEST_CLAIM_PROGRESS = 33335;//理赔进度：手势校验
    /**
     * Scene codes are not activity request codes: they go to checkIdAuth and the dialogs it opens,
     * and they decide which screen follows a successful real-name check. Their small values (20 to
     * 25) cannot be mistaken for the 333xx request codes.
     */
    public static final int SCENE_ONLINE_CLAIM = 20;
    public static final int SCENE_CLAIM_PROGRESS = 21;
    public static final int SCENE_IDENTIFICATION = 22;
    public static final int SCENE_PRESERVATION_PROGRESS = 23;
    public static final int SCENE_ID_RENEW = 24;
    public static final int SCENE_ICON_SERVICE = 25;
    public static final int REQUEST_CODE_END = 34000;
    private Activity activity;
    private PageRouter router;
    private InsuranceApi tracker;
    /**
     * Supplies the module configuration JSON read by findModule and decides whether a module is
     * supported by this app version; when it is not, checkVersionUpdate takes over instead of the
     * entry.
     */
    private ModuleConfig moduleManager;//模块管理
    private ClaimApi userService;
    private FaceApi errorLogger;
    private GestureApi gestureService;
    private ThirdPartyService doctorService;
    /**
     * Endpoint for the icon configuration request; loadIconList is its only reader.
     */
    private String requestUrl;  //icon接口地址

    /**
     * May be null when passed in; showLoading then creates one from LoadingView.getInstance and
     * keeps it for later calls.
     */
    LoadingView loadingView;//加载动画

    /**
     * Only builds the helpers, each tied to the same activity; no request is sent and no
     * preference is read until a click method runs.
     */
    public HomeMenuPresenter(Activity activity, LoadingView loadingView,
                             String requestUrl) {
        this.activity = activity;
        this.loadingView = loadingView;
        tracker = new InsuranceApi(activity);
        userService = new ClaimApi(activity);
        moduleManager = new ModuleConfig(activity);
        router = new PageRouter(activity);
        errorLogger = new FaceApi(activity);
        gestureService = new GestureApi(activity);
        doctorService = new ThirdPartyService(activity);
        this.requestUrl = requestUrl;
    }

    /**
     * 加载动画
     */
    private void showLoading() {
        // Lazy creation covers the case where the caller passed no LoadingView, so every later
        // showLoading and hideLoading works on the same instance.
        if (loadingView == null) {
            loadingView = LoadingView.getInstance(activity);
            loadingView.setAnimRes(R.drawable.loading);//loading图片
        }
        // The check stops a second show when two loading steps overlap, for example when a gesture
        // check is followed at once by an auth check.
        if (!loadingView.isShowing()) {
            loadingView.show();
        }
        // Returning false leaves every key event, Back included, unconsumed, so the dialog's
        // default key handling still applies while it is shown.
        loadingView.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                return false;
            }
        });
    }

    /**
     * 取消动画
     */
    private void hideLoading() {
        // A null view means showLoading was never called, so there is nothing to dismiss.
        if (loadingView != null) {
            loadingView.dismiss();
        }
    }

    /**
     * 首页icon数据接口
     */
    public void loadIconList(final ResultCallback<String> callback) {
        // The type and code fields choose which icon configuration the server returns. If a put
        // fails, the exception is only printed and the request is still sent with whatever fields
        // were set.
        JSONObject json = new JSONObject();
        try {
            json.put("type", "app");
            json.put("code", "bohai_service");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // The response arrives as a raw String and is cast before parsing; any network or server
        // failure goes straight to the onFail below.
        HttpManager.getInstance(activity).postRequest("POST", requestUrl, json, activity, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                handleIconList((String) object);
            }

            /**
             * 处理icon接口返回值
             */
            public void handleIconList(String res) {
                try {
                    // A response without a contentList array gives null here, which falls into the
                    // failure branch below rather than throwing.
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(res);
                    JSONArray jsonArray = jsonObject.getJSONArray("contentList");
                    // An empty or missing list counts as failure and leaves both cached entries
                    // untouched, so icons saved by an earlier successful call stay in place.
                    if (jsonArray != null && jsonArray.size() >= 1) {
                        //把整个json数据保存到sp中
                        PrefsUtil.putString(activity, "no_delete_config", "allIconInfoJSON", jsonArray.toString());
                        // Flattens the groups into one list of default icons. Example: two groups
                        // holding 3 and 2 icons, of which 1 and 2 have isDefault "1", give a saved
                        // list of 3 icons in group order.
                        ArrayList<IconInfoDTO> resultContent = new ArrayList<>();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            IconListDTO reportEntity = JSON.parseObject(jsonArray.get(i).toString(),
                                    IconListDTO.class);
                            ArrayList<IconInfoDTO> content = reportEntity.getContent();
                            for (int j = 0; j < content.size(); j++) {
                                //如果isDefault=1，说明是默认icon
                                if (content.get(j).getIsDefault().equals("1")) {
                                    resultContent.add(content.get(j));
                                }
                            }
                        }
                        // The collected DTOs are serialized again so the default list is stored in
                        // the same JSON form as the full list.
                        JSONArray defaultIconJson = JSONArray.parseArray(JSON.toJSONString(resultContent));
                        //保存默认的icon到sp中
                        PrefsUtil.putString(activity, "no_delete_config", "defaultIconListJSON", defaultIconJson.toString());
                        if (callback != null) {
                            // Success carries an empty string: the icon data lives only in the two
                            // preference entries, and callers must read it from there.
                            callback.onSuccess("");
                        }
                    } else {
                        if (callback != null) {
                            callback.onFail(new ErrorDTO());
                        }
                    }
                } catch (com.alibaba.fastjson.JSONException e1) {
                    e1.printStackTrace();
                    //解析异常
                    if (callback != null) {
                        callback.onFail(new ErrorDTO());
                    }
                }
            }

            @Override
            public void onFail(ErrorDTO error) {
                // Network or server errors are passed through unchanged, so the caller gets the
                // HTTP layer's own ErrorDTO.
                if (callback != null) {
                    callback.onFail(error);
                }
            }
        });
    }

    /**
     * 线上理赔
     */
    protected void onClaimReportClick() {
        // The claim guide is shown on every tap until the file_claim_guide flag reads true; only
        // after that does the tap move on to the login check and the online claim chain.
        tracker.trackEvent("private_claim_report_immediately");
        boolean isSkip = PrefsUtil.getBoolean(activity, "file_claim_guide",
                "file_claim_guide", false);
        if (!isSkip) {
            // This entry writes true to file_claim_guide_where, and onClaimProcessClick writes
            // false before opening its guide screen, so the stored value shows which of the two
            // entries opened a guide last.
            PrefsUtil.putBoolean(activity, "file_claim_guide", "file_claim_guide_where", true); // 记录进入理赔引导的入口
            Intent claimGuide = new Intent(activity, ClaimGuideActivity.class);
            claimGuide.putExtra("index", "online_grp");
            claimGuide.putExtra("where", "other");
            activity.startActivity(claimGuide);
        } else {
            // Login here is judged by the refresh token from CommonUtils; other entries, such as
            // the preservation ones, check AppConfigHelper.getUserToken instead.
            String token = CommonUtils.getUserRefreshToken(activity);
            if (!ValueUtils.isBlank(token)) {
                startOnlineClaim();
            } else {
                //未登录
                activity.startActivityForResult(new Intent(activity, LoginActivity.class), REQUEST_CLAIM_REPORT_LOGIN);//线上理赔
            }
        }
    }

    /**
     * 理赔进度查询
     */
    public void onClaimProgressClick() {
        // Unlike most entries, claim progress skips the module version check and goes straight to
        // the login test.
        tracker.trackEvent("private_claim_query_progress");
        String token = CommonUtils.getUserRefreshToken(activity);
        if (!ValueUtils.isBlank(token)) {
            startClaimProgress();
        } else {
            //未登录
            activity.startActivityForResult(new Intent(activity, LoginActivity.class), REQUEST_CLAIM_PROGRESS_LOGIN);//理赔首页:理赔进度
        }
    }

    /**
     * 定点医院查询
     */
    public void onHospitalClick() {
        tracker.trackEvent("private_claim_query_hospital");
        // findModule returns null when the module configuration is blank or has no such name, and
        // that null is handed to isSupportedVersion as it is.
        ModuleDTO moduleCustomer = findModule("my_claim_service_hospital");//定点医院
        if (moduleManager.isSupportedVersion(moduleCustomer)) {
            Intent intent_hospital = new Intent(activity, ClaimHospitalActivity.class);
            activity.startActivity(intent_hospital);
        } else {
            // For a module not supported by this version, the update check replaces the entry, so
            // no login or gesture step runs.
            moduleManager.checkVersionUpdate(moduleCustomer, router);
        }
    }

    /**
     * 理赔流程
     */
    public void onClaimProcessClick() {
        // Needs no login; it writes false to the guide-entry flag that onClaimReportClick sets to
        // true, then opens the first guide screen.
        tracker.trackEvent("private_claim_progress_process");
        PrefsUtil.putBoolean(activity, "file_claim_guide", "file_claim_guide_where", false); // 记录进入理赔引导的入口
        Intent claimGuide = new Intent(activity, ClaimGuideFirstActivity.class);
        activity.startActivity(claimGuide);
    }

    /**
     * 保全服务
     */
    public void onPreservationServiceClick() {
        // The gesture check for this entry happens inside openPreservationService, after the login
        // test passes.
        tracker.trackEvent("client_preserve_btn");
        ModuleDTO moduleCustomer = findModule("my_preservation_service");//保全服务
        if (moduleManager.isSupportedVersion(moduleCustomer)) {
            String token = AppConfigHelper.getUserToken(activity);
            if (!ValueUtils.isBlank(token)) {
                openPreservationService();
            } else {
                //未登录
                activity.startActivityForResult(new Intent(activity, LoginActivity.class), REQUEST_PRESERVATION_SERVICE_LOGIN);
            }
        } else {
            moduleManager.checkVersionUpdate(moduleCustomer, router);
        }
    }

    /**
     * 保全进度查询
     */
    public void onPreservationProgressClick() {
        // Logs the same event name as onPreservationServiceClick, so the two entries cannot be
        // told apart from this event alone.
        tracker.trackEvent("client_preserve_btn");
        ModuleDTO moduleCustomer = findModule("my_preservation_service_progress");//我的保全进度
        if (moduleManager.isSupportedVersion(moduleCustomer)) {
            String token = AppConfigHelper.getUserToken(activity);
            if (!ValueUtils.isBlank(token)) {
                // statusFlagEW is a static flag shared by every entry. While it is false,
                // verifyGesture runs first and, on its gestureOff path, resumes at the same step
                // as the else branch.
                if (!AppConstants.statusFlagEW) {
                    verifyGesture(REQUEST_PRESERVATION_PROGRESS);
                } else {
                    // Continues into the real-name check with the preservation-progress scene;
                    // what follows is decided in checkIdAuth's result handling.
                    checkIdAuth(SCENE_PRESERVATION_PROGRESS);
                }
            } else {
                //未登录
                activity.startActivityForResult(new Intent(activity, LoginActivity.class), REQUEST_PRESERVATION_PROGRESS_LOGIN);//保全进度
            }
        } else {
            moduleManager.checkVersionUpdate(moduleCustomer, router);
        }
    }

    /**
     * 我的银行卡
     */
    public void onBankCardClick() {
        tracker.trackEvent("private_my_bankcardlist");

        ModuleDTO moduleCustomer = findModule("my_other_bank");//我的银行卡
        if (moduleManager.isSupportedVersion(moduleCustomer)) {
            String token = CommonUtils.getUserRefreshToken(activity);
            if (!ValueUtils.isBlank(token)) {
                // Only this entry checks the network before the gesture step; when offline, the
                // user gets a centered toast and nothing else runs.
                if (CommonUtils.isNetworkAvailable(activity)) {
                    if (!AppConstants.statusFlagEW) {
                        verifyGesture(REQUEST_BANK_CARD);
                    } else {
                        openBankCardList();
                    }
                } else {
                    CommonUtils.showToastCenter(this.activity, this.activity.getResources().getString(R.string.bottom_net_error));
                }
            } else {
                //未登录
                activity.startActivityForResult(new Intent(activity, LoginActivity.class), REQUEST_BANK_CARD_LOGIN);//我的银行卡
            }
        } else {
            moduleManager.checkVersionUpdate(moduleCustomer, router);
        }
    }

    /**
     * 邀请好友
     */
    public void onInviteFriendsClick() {
        tracker.trackEvent("private_invite_list");

        // The same request code, REQUEST_INVITE_FRIENDS, is used for the login screen and for the
        // gesture step.
        ModuleDTO moduleCustomer = findModule("my_other_inviteFriends");//邀请好友
        if (moduleManager.isSupportedVersion(moduleCustomer)) {
            String token = AppConfigHelper.getUserToken(activity);
            if (!ValueUtils.isBlank(token)) {
                if (!AppConstants.statusFlagEW) {
                    verifyGesture(REQUEST_INVITE_FRIENDS);
                } else {
                    openInviteFriend();
                }
            } else {
                //未登录
                activity.startActivityForResult(new Intent(activity, LoginActivity.class), REQUEST_INVITE_FRIENDS);//邀请好友
            }
        } else {
            moduleManager.checkVersionUpdate(moduleCustomer, router);
        }
    }

    /**
     * 客服(智能咨询)
     */
    public void onRobotClick() {
        tracker.trackEvent("my_other_robot");

        // The robot service needs no login or gesture; only the module version gates it.
        ModuleDTO moduleCustomer = findModule("my_other_robot");//客服(智能咨询)
        if (moduleManager.isSupportedVersion(moduleCustomer)) {
            router.openPage(BHLPageCodeEnum.ROBOT_SERVICE.getName(), null, null, null);
        } else {
            moduleManager.checkVersionUpdate(moduleCustomer, router);
        }
    }

    /**
     * 留言
     */
    public void onContactUsClick() {
        tracker.trackEvent("contact_us");

        ModuleDTO moduleCustomer = findModule("my_other_advice");//留言
        if (moduleManager.isSupportedVersion(moduleCustomer)) {
            String token = CommonUtils.getUserRefreshToken(activity);
            // The login test comes first here; a logged-in user then needs a passed gesture check
            // before the message board opens.
            if (ValueUtils.isBlank(token)) {
                //未登录
                activity.startActivityForResult(new Intent(activity, LoginActivity.class), REQUEST_MESSAGE_BOARD);//其他：留言
            } else {
                if (!AppConstants.statusFlagEW) {
                    verifyGesture(REQUEST_MESSAGE_BOARD);
                } else {
                    Intent messageBoard = new Intent(activity, MessageBoardActivity.class);
                    activity.startActivity(messageBoard);
                }
            }
        } else {
            moduleManager.checkVersionUpdate(moduleCustomer, router);
        }
    }

    /**
     * 个人设置
     */
    public void onPersonalSettingsClick() {
        tracker.trackEvent("private_my_personal_settings");

        // Login is checked here; openCustomerInfo then adds the gesture step before the page
        // opens.
        ModuleDTO moduleCustomer = findModule("my_other_info_down");//个人设置
        if (moduleManager.isSupportedVersion(moduleCustomer)) {
            String token = CommonUtils.getUserRefreshToken(activity);
            if (!ValueUtils.isBlank(token)) {
                openCustomerInfo();
            } else {
                //未登录
                activity.startActivityForResult(new Intent(activity, LoginActivity.class), REQUEST_PERSONAL_SETTINGS_LOGIN);//个人设置
            }
        } else {
            moduleManager.checkVersionUpdate(moduleCustomer, router);
        }
    }

    /**
     * 系统设置
     */
    public void onSystemSettingsClick() {
        tracker.trackEvent("private_system_info");
        Intent settingIntent = new Intent(activity, SettingActivity.class);
        // Uses request code 1, which lies outside this class's 33333 to 34000 range.
        activity.startActivityForResult(settingIntent, 1);
    }

    /**
     * 编辑首页icon，本地没有icon数据时先请求
     */
    public void onIconEditClick() {
        // An empty string means no icon configuration has been cached yet, either because none was
        // fetched or because the last fetch returned an empty list.
        String wordFlag = PrefsUtil.getString(activity, "no_delete_config", "allIconInfoJSON", "");
        if (wordFlag.equals("")) {
            // The loading view covers the fetch and is hidden on both outcomes; openIconEdit may
            // then show it again for the gesture step.
            showLoading();
            loadIconList(new ResultCallback() {
                @Override
                public void onSuccess(Object object) {
                    handleSuccess((String) object);
                }

                public void handleSuccess(String res) {
                    hideLoading();
                    openIconEdit();
                }

                @Override
                public void onFail(ErrorDTO error) {
                    hideLoading();
                    CommonUtils.showToast(activity, activity.getResources().getString(R.string.common_net_error));
                }
            });
        } else {
            openIconEdit();
        }
    }

    /**
     * 实名认证icon
     *
     * @param iconInfoData
     */
    public void onIdentificationIconClick(IconInfoDTO iconInfoData) {
        // isLogin "1" marks an icon that needs login and a gesture check; any other value, null
        // included, opens the identification page directly.
        if ("1".equals(iconInfoData.getIsLogin())) {
            //需要登录
            String token = AppConfigHelper.getUserToken(activity);
            if (ValueUtils.isBlank(token)) {
                //未登录
                activity.startActivityForResult(new Intent(activity, LoginActivity.class), REQUEST_IDENTIFICATION_LOGIN);
            } else {
                if (!AppConstants.statusFlagEW) {
                    verifyGesture(REQUEST_IDENTIFICATION);
                } else {
                    // With isAuth "1" the real-name status decides the next screen; otherwise the
                    // identification page opens without asking the server.
                    if ("1".equals(iconInfoData.getIsAuth())) {
                        checkIdAuth(SCENE_IDENTIFICATION);
                    } else {
                        openIdentification();
                    }
                }
            }
        } else {
            openIdentification();
        }
    }

    /**
     * 跳转到icon编辑页面
     */
    public void openIconEdit() {
        // Shared by onIconEditClick's cached path and its fetch path, so both apply the same login
        // and gesture gates.
        String token = AppConfigHelper.getUserToken(activity);
        if (ValueUtils.isBlank(token)) {
            //未登录
            activity.startActivityForResult(new Intent(activity, LoginActivity.class), REQUEST_ICON_EDIT);
        } else {
            if (!AppConstants.statusFlagEW) {
                verifyGesture(REQUEST_ICON_EDIT);
            } else {
                Intent editIntent = new Intent(activity, EditActivity.class);
                activity.startActivity(editIntent);
            }
        }
    }

    /**
     * 线上理赔
     */
    public void startOnlineClaim() {
        // Called only after a login token was found; it adds the gesture step and then the
        // real-name check for the online-claim scene.
        if (!AppConstants.statusFlagEW) {
            verifyGesture(REQUEST_ONLINE_CLAIM);
        } else {
            checkIdAuth(SCENE_ONLINE_CLAIM);
        }
    }

    /**
     * 首页icon服务，先校验手势
     */
    public void checkGestureForIcon() {
        // Used for icons that need login; the gesture step comes before the icon's auth check.
        if (!AppConstants.statusFlagEW) {
            verifyGesture(REQUEST_ICON_SERVICE);
        } else {
            checkAuthForIcon();
        }
    }

    /**
     * 需要实名的icon先判断实名状态
     */
    public void checkAuthForIcon() {
        // iconIsAuth holds the value copied by the last onIconClick, so this decision follows the
        // icon that was tapped most recently.
        if ("1".equals(AppConstants.iconIsAuth)) {
            checkIdAuth(SCENE_ICON_SERVICE);
        } else {
            openIconTarget();
        }

    }

    /**
     * 专属的一级页面或H5，处理跳转模块
     */
    public void openIconTarget() {
        // Picks one of three routes for the current icon: a web page when iconIsWord is "1", a
        // third-party request when iconAppCode is "doctor", and otherwise a native page given by
        // iconPageCode.
        if ("1".equals(AppConstants.iconIsWord)) {
            // 是H5页面
            if (!ValueUtils.isBlank(AppConstants.iconUrl)) {
                // A relative path gets the base URL resource in front; any value starting with
                // "http" (https included) is used as is. Example: "/vh5/page" becomes the base URL
                // followed by "/vh5/page". A blank iconUrl makes the tap do nothing.
                openUrl(AppConstants.iconUrl.startsWith("http") ? AppConstants.iconUrl :
                        (activity.getResources().getString(R.string.new_base_url) + AppConstants.iconUrl));
            }
        } else {
            if ("doctor".equals(AppConstants.iconAppCode)) {
                //处理doctor类型的页面
                doctorService.requestThirdPartyActivity(new ResultCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        handleDoctorResult((SimpleJsonDTO) object);
                    }

                    /**
                     * 处理doctor接口返回结果
                     */
                    public void handleDoctorResult(SimpleJsonDTO result) {
                        if (result != null) {
                            if ("1".equals(result.getResult())) {
                                CommonUtils.showToast(activity, result.getResultMessage());
                            } else {
                                JSONObject intentParamJson = new JSONObject();
                                try {
                                    intentParamJson.put("imgUrl", result.getImgUrl());
                                } catch (JSONException exception) {
                                    exception.printStackTrace();
                                }
                                router.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(), intentParamJson, AppConstants.iconUrl, null);
                            }
                        }
                    }

                    // On failure no message is shown and no page opens.
                    @Override
                    public void onFail(ErrorDTO error) {

                    }
                });
            } else {
                //处理传给页面的参数
                JSONObject intentParamJson = null;
                // jumpIsJoint is passed only when iconIsJoint is exactly "1"; any other value
                // leaves the page parameters null.
                if (!ValueUtils.isBlank(AppConstants.iconIsJoint)) {
                    if ("1".equals(AppConstants.iconIsJoint)) {
                        intentParamJson = new JSONObject();
                        try {
                            intentParamJson.put("jumpIsJoint", AppConstants.iconIsJoint);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                //创建一个唯一标识
                String identifier = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(new Date()) + String.format("%08d", new Random().nextInt(100000000));
                // Falls back to an empty string when no user id is stored, and is sent as
                // opsCustomerId in the tracking reports below.
                String customerId = PrefsUtil.getString(activity, "hrinsurance_user", "user_id", "");
                // For this path the parameters are replaced, so any jumpIsJoint set above is
                // dropped; the identifier goes both into the page parameters (buryPId) and into
                // the report (processId), so the two records share one id.
                if ("/vh5/policyList".equals(AppConstants.iconUrl)) {
                    //在首页点击“我的保单”选择保单的埋点
                    intentParamJson = new JSONObject();
                    try {
                        intentParamJson.put("buryPFlow", "1");
                        intentParamJson.put("buryPStep", "1");
                        intentParamJson.put("buryPId", identifier);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JSONObject buryMdMessage = new JSONObject();
                    try {
                        buryMdMessage.put("buriedPointPosition", "1-wdbd");
                        buryMdMessage.put("processId", identifier);
                        buryMdMessage.put("opsCustomerId", customerId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Sent before the page opens, so the report goes out even if opening the page
                    // fails.
                    tracker.reportWechatData(buryMdMessage);
                }
                // Same pattern as the policy-list case, with flow and step "3" and its own
                // position tag; a URL can match at most one of the two tests.
                if ("/mall/allService".equals(AppConstants.iconUrl)) {
                    //在首页点击“全部服务”的埋点
                    intentParamJson = new JSONObject();
                    try {
                        intentParamJson.put("buryPFlow", "3");
                        intentParamJson.put("buryPStep", "3");
                        intentParamJson.put("buryPId", identifier);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JSONObject buryMdMessage = new JSONObject();
                    try {
                        buryMdMessage.put("buriedPointPosition", "3-gd");
                        buryMdMessage.put("processId", identifier);
                        buryMdMessage.put("opsCustomerId", customerId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    tracker.reportWechatData(buryMdMessage);
                }
                // Page code, parameters and URL all come from the static icon fields set by
                // onIconClick.
                router.openPage(AppConstants.iconPageCode, intentParamJson, AppConstants.iconUrl, null);
            }
        }
    }

    /**
     * 理赔进度
     */
    public void startClaimProgress() {
        // Mirrors startOnlineClaim: gesture step first, then the real-name check with the
        // claim-progress scene.
        if (!AppConstants.statusFlagEW) {
            verifyGesture(REQUEST_CLAIM_PROGRESS);
        } else {
            checkIdAuth(SCENE_CLAIM_PROGRESS);
        }
    }

    /**
     * Fetches the user's gesture settings and lets CommonUtils.checkGestureOrFingerLogin, given
     * requestCode, decide the outcome. Only the "gestureOff" result resumes the flow here; for any
     * other result this method does nothing more.
     */
    private void verifyGesture(int requestCode) {
        //先校验手势状态
        showLoading();
        gestureService.getGestureInfo(new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                handleGesture((CustomerGestureInfoDTO) object);
            }

            public void handleGesture(CustomerGestureInfoDTO result) {
                hideLoading();
                String finalStatus = CommonUtils.checkGestureOrFingerLogin(activity, result, requestCode);
                if ("gestureOff".equals(finalStatus)) {
                    // Each case repeats the step its caller takes when statusFlagEW is already
                    // true, so an entry continues the same way whether or not the gesture step
                    // ran. Codes not listed here stop after the gesture check.
                    switch (requestCode) {
                        case REQUEST_BANK_CARD://我的银行卡
                            openBankCardList();
                            break;
                        case REQUEST_PRESERVATION_PROGRESS://保全进度
                            checkIdAuth(SCENE_PRESERVATION_PROGRESS);
                            break;
                        case REQUEST_INVITE_FRIENDS://邀请好友
                            openInviteFriend();
                            break;
                        case REQUEST_MESSAGE_BOARD://留言
                            activity.startActivity(new Intent(activity, MessageBoardActivity.class));
                            break;
                        case REQUEST_IDENTIFICATION://实名认证icon
                            checkIdAuth(SCENE_IDENTIFICATION);
                            break;
                        case REQUEST_ICON_EDIT://icon编辑
                            activity.startActivity(new Intent(activity, EditActivity.class));
                            break;
                        case REQUEST_ICON_SERVICE://首页icon服务
                            checkAuthForIcon();
                            break;
                        case REQUEST_ONLINE_CLAIM://线上理赔
                            checkIdAuth(SCENE_ONLINE_CLAIM);
                            break;
                        case REQUEST_CLAIM_PROGRESS://理赔进度
                            checkIdAuth(SCENE_CLAIM_PROGRESS);
                            break;
                        case REQUEST_PRESERVATION_SERVICE://保全服务
                            router.openPage(BHLPageCodeEnum.PRESERVATION_SERVICE.getName(), null, null, null);
                            break;
                        case REQUEST_CUSTOMER_INFO://个人信息
                            router.openPage(BHLPageCodeEnum.CUSTOMER_INFO.getName(), null, null, null);
                            break;
                        case REQUEST_CLAIM_APPLY://理赔申请书
                            openClaimApplyPdf();
                            break;
                        case REQUEST_AUTH_BOOK://代为领取授权书
                            openAuthBookPdf();
                            break;
                    }
                }
            }

            @Override
            public void onFail(ErrorDTO error) {
                // When the gesture query fails, the login screen opens with the extra
                // userQueryFail set to "userNull", under the caller's own request code, so the
                // result comes back as if that entry had asked for login.
                hideLoading();
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.putExtra("userQueryFail", "userNull");
                activity.startActivityForResult(intent, requestCode);
            }
        });
    }

    /**
     * @param requestCode 场景码，本类中定义
     */
    public void checkIdAuth(final int requestCode) {
        // applyScene is taken from the static iconApplyScene left by the most recent onIconClick,
        // or an empty string if none was set, so entries that are not icons also send the last
        // icon's scene.
        showLoading();
        JSONObject customerJson = new JSONObject();
        String applyScene = "";
        if (!ValueUtils.isBlank(AppConstants.iconApplyScene)) {
            applyScene = AppConstants.iconApplyScene;
        }
        try {
            customerJson.put("applyScene", applyScene);
            customerJson.put("isUserId", "1");
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        userService.getUserInfo(customerJson, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                handleUser((UserDTO) object);
            }

            public void handleUser(final UserDTO customer) {
                hideLoading();
                if (customer != null) {
                    // idAuth "0" means not authenticated: the identification scene opens the ID
                    // type selection page, and other scenes get the auth dialog. idAuth "1" is
                    // then split by isNeedIDVerify and isNeedFaceAuth; any other idAuth value
                    // opens nothing.
                    switch (customer.getIdAuth()) {
                        case "0":
                            if (requestCode == SCENE_IDENTIFICATION) {
                                router.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(), null,
                                        activity.getResources().getString(R.string.new_base_url) + "/vh5/idTypeSelect", null);
                            } else {
                                showIdAuthDialog(customer.getRealName(), customer.getIdNo(), requestCode, false);
                            }
                            break;
                        case "1":
                            if ("0".equals(customer.getIsNeedIDVerify())) {
                                // A face check outranks everything else once authentication and ID
                                // verification are settled, so the dialog is shown with
                                // needFaceAuth true whatever the scene.
                                if ("1".equals(customer.getIsNeedFaceAuth())) {
                                    showIdAuthDialog(customer.getRealName(), customer.getIdNo(), requestCode, true);//需完成人脸识别
                                } else {
                                    // With no face check pending, the identification,
                                    // icon-service, online-claim, claim-progress and
                                    // preservation-progress scenes have a follow-up screen in
                                    // this branch.
                                    if (requestCode == SCENE_IDENTIFICATION) {
                                        openIdentification();
                                    } else if (requestCode == SCENE_ICON_SERVICE) {
                                        openIconTarget();
                                    } else if (requestCode == SCENE_ONLINE_CLAIM) {
                                        loadPolicyList();
                                    } else if (requestCode == SCENE_CLAIM_PROGRESS) {
                                        openClaimRecords();
                                    } else if (requestCode == SCENE_PRESERVATION_PROGRESS) {
                                        openPreservationProgress();
                                    }

                                }
                            } else if ("1".equals(customer.getIsNeedIDVerify())) {
                                // isNeedIDVerify "1" means the ID document must be renewed: the
                                // identification scene goes to its own page, and other scenes get
                                // the update dialog.
                                if (requestCode == SCENE_IDENTIFICATION) {
                                    openIdentification();
                                } else {
                                    showIdUpdateDialog(requestCode);
                                }
                            }
                            break;
                    }
                }
            }

            @Override
            public void onFail(ErrorDTO error) {
                // Failure shows a generic interface-error toast and reports a fixed message
                // through errorLogger; no screen opens.
                hideLoading();
                CommonUtils.showToast(activity, activity.getResources().getString(R.string.common_interface_error));
                errorLogger.reportUploadFail("理赔首页是否实名认证失败");
            }
        });
    }

    /**
     * 展示处理实名认证的dialog
     *
     * @param realName     已经实名认证的姓名
     * @param idCardNo     已经实名认证的身份证号码
     * @param requestCode  场景码
     * @param needFaceAuth 是否需要人脸识别
     */
    private void showIdAuthDialog(String realName, String idCardNo, final int requestCode, final boolean needFaceAuth) {
        Intent intent = new Intent(activity, IdAuthActivity.class);
        intent.putExtra("burying_point", "CLAIM");
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        final CommonDialog dialog = builder.create();
        String dialogTitle;
        String message;
        String rightText;
        String leftText;
        // The text depends on what is on file: a non-blank ID number asks the user to upload a
        // document, otherwise to authenticate. needFaceAuth then overrides both. Example: a stored
        // ID number with needFaceAuth true shows the face-recognition text.
        if (!ValueUtils.isBlank(idCardNo)) {
            //需要上传实名认证的证件
            dialogTitle = "实名认证提醒";
            message = "您已实名认证，但还未上传身份证件。为确保您的账户安全，请您上传实名认证本人的身份证件。";
            rightText = "立即上传";
            leftText = "暂不上传";
        } else {
            dialogTitle = "实名认证提醒";
            message = "为确保您的账户安全，请您先进行实名认证。";
            rightText = "立即认证";
            leftText = "暂不认证";
        }
        if (needFaceAuth) {
            //需要人脸识别
            dialogTitle = "人脸识别";
            message = "为保证您的账号安全，请先进行人脸识别。";
            rightText = "立即识别";
            leftText = "暂不识别";
        }

        builder.initTwoButtonTitle(dialogTitle, message, rightText, leftText);
        builder.setRightButtonClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                tracker.trackEvent("certification_confirm_immediately", "claim_smrz_immediately");
                dialog.dismiss();
                // The face screen's request code is taken from the scene: SCENE_IDENTIFICATION
                // gives 33372, SCENE_ICON_SERVICE gives 33383, and any other scene passes 0.
                if (needFaceAuth) {
                    //人脸识别
                    Intent intent = new Intent(activity, LivenessPrepareActivity.class);
                    intent.putExtra("where_from", "from_idauth");
                    intent.putExtra("need_face_auth_flag", true);
                    int requestCode6 = 0;
                    if (requestCode == SCENE_IDENTIFICATION) {
                        requestCode6 = REQUEST_FACE_AUTH_IDENTIFICATION;
                    } else if (requestCode == SCENE_ICON_SERVICE) {
                        requestCode6 = REQUEST_FACE_AUTH_ICON_SERVICE;
                    }
                    activity.startActivityForResult(intent, requestCode6);
                } else {
                    // Without a face check, the confirm button always opens the ID type selection
                    // page, whatever the scene.
                    router.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(), null, activity.getResources().getString(R.string.new_base_url) + "/vh5/idTypeSelect", null);
                }
            }
        });
        builder.setLeftButtonClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Cancel only logs and closes; the interrupted flow does not resume.
                tracker.trackEvent("certification_confirm_cancel", "claim_smrz_cancel");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 提示客户更新实名认证证件
     */
    private void showIdUpdateDialog(final int requestCode) {
        Intent intent = new Intent(activity, IdAuthActivity.class);
        intent.putExtra("burying_point", "CLAIM");
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        final CommonDialog dialog = builder.create();
        String dialogTitle;
        String message;
        String rightText;
        String leftText;
        dialogTitle = "更新您的实名认证信息";
        message = "证件有效期出了点小问题，需要更新下证件喔。";
        rightText = "立即更新";
        leftText = "暂不更新";
        builder.initTwoButtonTitle(dialogTitle, message, rightText, leftText);
        builder.setRightButtonClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                tracker.trackEvent("certification_confirm_renew_immediately", "claim_smrz_renew_immediately");
                // Only SCENE_ID_RENEW and SCENE_ICON_SERVICE open the ID type selection page; for
                // the other scenes that reach this dialog, the confirm button only logs and closes
                // it.
                if (requestCode == SCENE_ID_RENEW) {
                    router.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(), null, activity.getResources().getString(R.string.new_base_url) + "/vh5/idTypeSelect", null);
                } else if (requestCode == SCENE_ICON_SERVICE) {
                    router.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(), null, activity.getResources().getString(R.string.new_base_url) + "/vh5/idTypeSelect", null);
                }

                // The dialog is closed after the page is opened, and also when no page is chosen.
                dialog.dismiss();
            }
        });
        builder.setLeftButtonClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                tracker.trackEvent("certification_confirm_renew_cancel", "claim_smrz_renew_cancel");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 会员中心
     */
    public void openVipCenter() {
        // Opens the member center page directly, with no login, gesture or module check here.
        router.openPage(BHLPageCodeEnum.VIP_CENTER.getName(), null, null, null);
    }

    /**
     * 会员数据更新提示，暂未使用
     */
    private void showMemberDataTip() {
        // A single-button notice; its only button closes the dialog.
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        final CommonDialog dialog = builder.create();
        builder.initOneButtonTitle("温馨提示", "尊敬的会员，系统将于每日8时更新会员相关数据，新认证会员顺延一日，请您稍后再做查询，感谢您的理解。",
                "我知道了");
        builder.setMidButtonClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 跳转到理赔记录列表页面
     */
    public void openClaimRecords() {
        // Opens the claim record list page directly, with no gate here.
        router.openPage(BHLPageCodeEnum.CLAIM_RECORD.getName(), null, null, null);
    }

    /**
     * 跳转到团体报案页面
     */
    public void openGroupReport() {
        // Opens the group report page directly, with no gate here.
        router.openPage(BHLPageCodeEnum.GROUP_REPORT.getName(), null, null, null);
    }

    /**
     * Fetches the group policies and hands them to openPolicyList; a failed fetch passes "".
     */
    private void loadPolicyList() {
        showLoading();
        userService.getPolicyList(errorLogger, new ResultCallback<String>() {
            @Override
            public void onSuccess(String policyData) {
                openPolicyList(policyData);
            }

            @Override
            public void onFail(ErrorDTO error) {
                openPolicyList("");
            }
        });
    }

    /**
     * 调取查询保单列表接口
     */
    public void openPolicyList(final String policyData) {
        // The single-policy list is fetched first, and PolicyListActivity opens on both outcomes
        // with policyData passed through unchanged. hideLoading closes any loading view a caller
        // showed before calling this method.
        userService.getSinglePolicyList(errorLogger, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                handlePolicyData((String) object);
            }

            public void handlePolicyData(String singPolicyData) {
                hideLoading();
                Intent policy = new Intent(activity, PolicyListActivity.class);
                policy.putExtra("policy_data", policyData);
                policy.putExtra("single_policy_data", singPolicyData);
                activity.startActivity(policy);
            }

            @Override
            public void onFail(ErrorDTO error) {
                hideLoading();
                Intent policy = new Intent(activity, PolicyListActivity.class);
                policy.putExtra("policy_data", policyData);
                // On failure the activity still opens, with an empty single-policy list, and the
                // toast and error report follow.
                policy.putExtra("single_policy_data", "");
                activity.startActivity(policy);

                CommonUtils.showToast(activity, activity.getResources().getString(R.string.common_interface_error));
                errorLogger.reportUploadFail("理赔报案获取保单列表失败");
            }
        });
    }

    /**
     * 查询模块
     *
     * @param moduleName
     * @return
     */
    private ModuleDTO findModule(String moduleName) {
        // Parses the whole module JSON again on every call and returns the first module whose name
        // matches exactly; null comes back for blank JSON, an empty list or no match.
        String jsonData = moduleManager.getModuleCustomer();
        if (!ValueUtils.isBlank(jsonData)) {
            List<ModuleDTO> moduleCustomerList = JSON.parseArray(jsonData, ModuleDTO.class);
            if (!ValueUtils.isListEmpty(moduleCustomerList)) {
                for (int i = 0; i < moduleCustomerList.size(); i++) {
                    ModuleDTO moduleSingle = moduleCustomerList.get(i);
                    if (moduleName.equals(moduleSingle.getModuleName())) {
                        return moduleSingle;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 跳转到银行卡列表
     */
    public void openBankCardList() {
        // The scene here is always "bankCard", unlike checkIdAuth, which takes the scene from the
        // last tapped icon.
        JSONObject customerJson = new JSONObject();
        try {
            customerJson.put("applyScene", "bankCard");
            customerJson.put("isUserId", "1");
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        //首先更新customer的实名状态
        showLoading();
        userService.getUserInfo(customerJson, new ResultCallback() {

            @Override
            public void onSuccess(Object object) {
                handleUser((UserDTO) object);
            }

            public void handleUser(final UserDTO customer) {
                hideLoading();
                if (customer != null) {
                    // The idAuth extra tells the bank list screen which state applies: "0" with
                    // the stored ID number and name for an unauthenticated user, "2" when a face
                    // check is needed, "1" when the ID must be re-verified. A fully verified user
                    // goes through checkPayPassword instead.
                    switch (customer.getIdAuth()) {
                        case "0"://未实名
                            //跳转到银行卡列表页面
                            Intent idAuth = new Intent(activity, UserBankListActivity.class);
                            idAuth.putExtra("idAuth", "0");
                            idAuth.putExtra("idNo", customer.getIdNo());
                            idAuth.putExtra("realName", customer.getRealName());
                            activity.startActivity(idAuth);
                            break;
                        case "1"://已实名
                            if ("0".equals(customer.getIsNeedIDVerify())) {
                                if ("1".equals(customer.getIsNeedFaceAuth())) {
                                    //需要人脸识别
                                    Intent idAuth1 = new Intent(activity, UserBankListActivity.class);
                                    idAuth1.putExtra("idAuth", "2");
                                    activity.startActivity(idAuth1);
                                } else {
                                    checkPayPassword();
                                }
                            } else if ("1".equals(customer.getIsNeedIDVerify())) {
                                Intent verifyIntent = new Intent(activity, UserBankListActivity.class);
                                verifyIntent.putExtra("idAuth", "1");
                                activity.startActivity(verifyIntent);
                            }
                            break;
                    }
                }
            }

            @Override
            public void onFail(ErrorDTO error) {
                hideLoading();
                CommonUtils.showToast(activity, activity.getResources().getString(R.string.common_interface_error));
                errorLogger.reportUploadFail("我的银行卡判断用户实名状态失败");
            }
        });
    }

    /**
     * 已实名情况下 判断银行卡设置有没有设置过支付密码
     */
    private void checkPayPassword() {
        // The stored user_has_pay flag, false when absent, decides between the bank card list and
        // the pay-password setup screen.
        boolean isSetPay = PrefsUtil.getBoolean(activity, "hrinsurance_user", "user_has_pay", false);
        if (isSetPay) {
            //跳转到银行卡列表页面
            Intent idAuth1 = new Intent(activity, UserBankListActivity.class);
            activity.startActivity(idAuth1);
        } else {
            //跳转到支付密码设置界面
            Intent intent = new Intent(activity, PayPwdSettingActivity.class);
            intent.putExtra("where_from", "user_home_fragment");
            // The setup screen is told where it came from, and its result comes back under
            // REQUEST_PAY_PASSWORD.
            activity.startActivityForResult(intent, REQUEST_PAY_PASSWORD);
        }
    }

    /**
     * 保全服务
     */
    public void openPreservationService() {
        // Called after the login test in onPreservationServiceClick; verifyGesture's gestureOff
        // path opens the same page.
        if (!AppConstants.statusFlagEW) {
            verifyGesture(REQUEST_PRESERVATION_SERVICE);
        } else {
            router.openPage(BHLPageCodeEnum.PRESERVATION_SERVICE.getName(), null, null, null);
        }
    }

    /**
     * 跳转到保全进度列表
     */
    public void openPreservationProgress() {
        // Opens the preservation progress page directly, with no gate here.
        router.openPage(BHLPageCodeEnum.PRESERVATION_SERVICE_PROCESS.getName(), null, null, null);
    }

    /**
     * 跳转到实名认证界面
     */
    public void openIdentification() {
        // Used both by the identification icon and by checkIdAuth when the identification scene is
        // cleared.
        router.openPage(BHLPageCodeEnum.IDENTIFICATION.getName(), null, null, null);
    }

    /**
     * 跳转到个人信息界面
     */
    public void openCustomerInfo() {
        // The gesture step is added here, so callers only need to have checked login.
        if (!AppConstants.statusFlagEW) {
            verifyGesture(REQUEST_CUSTOMER_INFO);
        } else {
            router.openPage(BHLPageCodeEnum.CUSTOMER_INFO.getName(), null, null, null);
        }
    }

    /**
     * 打开邀请好友链接
     */
    public void openInviteFriend() {
        // The invite link comes from the stored inviteFriendUrl; when none is stored, a
        // network-error toast is shown instead.
        String urlWE = PrefsUtil.getString(activity, "no_delete_config", "inviteFriendUrl", "");
        if (!urlWE.equals("")) {
            router.openPage(BHLPageCodeEnum.PRIMARY_PAGE.getName(), null, urlWE, null);
        } else {
            CommonUtils.showToast(activity, activity.getResources().getString(R.string.common_net_error));
        }
    }

    /**
     * 点击首页icon，保存icon配置后按需登录
     */
    public void onIconClick(IconInfoDTO iconInfoData) {
        // The tap is tracked only when the icon has a non-blank event id, with its service data
        // sent along.
        if (!ValueUtils.isBlank(iconInfoData.getEventId())) {
            tracker.trackEvent(iconInfoData.getEventId(), iconInfoData.getServiceData());
        }
        // All icon settings are copied into static fields before any gate, so steps that resume
        // later, after a login or gesture result, still act on this icon. A newer tap overwrites
        // them.
        AppConstants.iconPageCode = iconInfoData.getPageCode();
        AppConstants.iconIsAuth = iconInfoData.getIsAuth();
        AppConstants.iconUrl = iconInfoData.getUrl();
        AppConstants.iconApplyScene = iconInfoData.getApplyScene();
        AppConstants.iconIsWord = iconInfoData.getIsWord();
        AppConstants.iconAppCode = iconInfoData.getAppCode();
        AppConstants.iconIsJoint = iconInfoData.getIsJoint();
        AppConstants.iconIntentParam = iconInfoData.getIntentParam();
        // Icons with isLogin "1" go through login and then the gesture step; all others go
        // straight to the target.
        if ("1".equals(iconInfoData.getIsLogin())) {
            String token = CommonUtils.getUserRefreshToken(activity);
            if (!ValueUtils.isBlank(token)) {
                checkGestureForIcon();
            } else {
                //未登录
                activity.startActivityForResult(new Intent(activity, LoginActivity.class), REQUEST_ICON_SERVICE);
            }
        } else {
            openIconTarget();
        }
    }

    /**
     * 理赔申请书
     */
    public void onClaimApplyClick() {
        // Claim application PDF: module version, then login, then gesture, each with
        // REQUEST_CLAIM_APPLY as the code where a screen is needed.
        ModuleDTO moduleCustomer = findModule("my_claim_service_apply");//理赔申请书
        if (moduleManager.isSupportedVersion(moduleCustomer)) {
            String token = AppConfigHelper.getUserToken(activity);
            if (!ValueUtils.isBlank(token)) {
                if (!AppConstants.statusFlagEW) {
                    verifyGesture(REQUEST_CLAIM_APPLY);
                } else {
                    openClaimApplyPdf();
                }
            } else {
                //未登录
                activity.startActivityForResult(new Intent(activity, LoginActivity.class), REQUEST_CLAIM_APPLY);
            }
        } else {
            moduleManager.checkVersionUpdate(moduleCustomer, router);
        }
    }

    /**
     * 理赔申请书模板
     */
    public void openClaimApplyPdf() {
        // The PDF path is appended to the base URL resource, so the file comes from the same host
        // as the relative icon URLs.
        String url = activity.getResources().getString(R.string.new_base_url)+"/staticImg/appimg/claim/claimapply.pdf";
        openUrl(url);
    }

    /**
     * 查看代为领取授权书模板
     */
    public void onAuthBookClick() {
        // Same gate chain as onClaimApplyClick, using REQUEST_AUTH_BOOK and the
        // authorization-letter module.
        ModuleDTO moduleCustomer = findModule("my_claim_service_authBook");//代为领取授权书
        if (moduleManager.isSupportedVersion(moduleCustomer)) {
            String token = AppConfigHelper.getUserToken(activity);
            if (!ValueUtils.isBlank(token)) {
                if (!AppConstants.statusFlagEW) {
                    verifyGesture(REQUEST_AUTH_BOOK);
                } else {
                    openAuthBookPdf();
                }
            } else {
                //未登录
                activity.startActivityForResult(new Intent(activity, LoginActivity.class), REQUEST_AUTH_BOOK);
            }
        } else {
            moduleManager.checkVersionUpdate(moduleCustomer, router);
        }
    }

    /**
     * 代为领取授权书模板
     */
    public void openAuthBookPdf() {
        String url = activity.getResources().getString(R.string.new_base_url)+"/staticImg/appimg/claim/claimauth.pdf";
        openUrl(url);
    }

    /**
     * 使用浏览器进行pdf加载
     * @param url
     */
    private void openUrl(String url) {
        // Hands the URL to whatever installed app handles ACTION_VIEW for it; nothing is loaded
        // inside this app.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }
}
