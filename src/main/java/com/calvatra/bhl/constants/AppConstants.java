/*
 * Holds the app's shared string keys, action and page codes, numeric result codes and a few
 * mutable runtime values in one class of static fields. Callers reach every member through the
 * class name, so no instance is ever needed. The final fields with literal initializers are
 * compile-time constants that the compiler copies into each class that uses them. The non-final
 * String and Boolean fields are process-wide state that any caller may read or overwrite. With no
 * methods there is no call order to keep, and a non-final field only carries what the last writer
 * stored.
 */
package com.calvatra.bhl.constants;

/**
 * All members are static and no constructor is declared, so Java supplies a public no-argument
 * one; nothing stops a caller from creating an instance or subclassing, though there is no
 * instance state to use. Many constants alias one another: flagOne, flagOne2 to flagOne6,
 * statusOne and statusOne2 all hold "1", and codeOne to codeOne6 all hold 1. Equal string literals
 * are interned, so flagOne == flagOne4 is true as well as flagOne.equals(flagOne4).
 * oneMinuteMillis is computed in int arithmetic, 60 * 1000 = 60000, and then widened to long.
 */
public class AppConstants {
    //--------------------------------登录结果的枚举---start---------------------------
    // 存储“bindcard”内容的
    public static final String bindCardAction = "bindcard";

    // 存储“resetpwd”内容的
    public static final String resetPwdAction = "resetpwd";

    // 存储“forgsecpwd”内容的
    public static final String forgetSecPwdAction = "forgsecpwd";

    // 存储“verifyOriMobile”内容的
    public static final String verifyOriMobileAction = "verifyOriMobile";

    // 存储“1”
    public static final String flagOne = "1";
    //--------------------------------登录结果的枚举---end---------------------------

    // flag 4
    public static final String flagFour = "4";

    // flag 5
    public static final String flagFive = "5";

    // 一分钟的毫秒数
    public static final long oneMinuteMillis = 60 * 1000;

    // 图片信息中用来取domianImg的key
    public static final String imageDomain = "domianImg";

    // 服务地址
    public static final String serviceDomain = "domainService";

    // webview地址
    public static final String webviewDomain = "domainWebview";

    // H5地址
    public static final String h5Domain = "domainH5";

    // 银行logo地址
    public static final String bankIconImageDomain = "domianBankIconImg";

    // 第三方登录跳转
    public static final String thirdLoginAction = "thirdLogin";

    // staticPage
    public static final String staticPageAction = "staticPage";

    // sharePage
    public static final String sharePageAction = "sharePage";

    // notification
    public static final String notificationAction = "notification";

    // 通知栏显示
    public static final String notificationShowKey = "notificationShow";

    // 第三方账户配置关键字
    public static final String accountConfigKey = "account_config";

    // 环境参数配置关键字
    public static final String environmentKey = "environment";

    // 状态栏颜色配置关键字
    public static final String statusBarColorKey = "statubar_color";

    // 内部更新信息
    public static final String innerUpdateInfoKey = "innerUpdateInfo";

    // 员工刷新
    public static final String staffRefreshKey = "staffRefresh";

    // 计时器运行间隔
    public static final String timerIntervalKey = "timerInterval";

    // 腾讯Platform值
    public static final String tencentPlatform = "TENCENT";

    // 微信Platform值
    public static final String wxPlatform = "WX";

    //--------------------------------返回码---start---------------------------
    // 返回码 0
    public static final int codeZero = 0;

    // 返回码 1
    public static final int codeOne4 = 1;

    // 返回码 -1
    public static final int codeMinusOne = -1;

    // 返回码 2
    public static final int codeTwo2 = 2;

    // 返回码 40002
    public static final int codeFortyThousandTwo = 40002;

    // 返回码 40006
    public static final int codeFortyThousandSix = 40006;
    //--------------------------------返回码---end---------------------------

    //--------------------------------FLAG---start---------------------------
    // flag 1
    public static final String flagOne4 = "1";

    // status 0
    public static final String statusZero4 = "0";
    //--------------------------------FLAG---end---------------------------

    // 页面跳转参数类型
    public static final String jumpTypeKey = "jumpType";

    // 要跳转的原生方法
    public static final String functionNameKey = "functionName";

    // 要跳转的原生方法对应的值
    public static final String dataObjectKey = "dataObject";

    //--------------------------------H5中用的方法的参数---start---------------------------
    // app
    public static final String appKey = "app";

    // flag 1
    public static final String flagOne5 = "1";

    // Hr
    public static final String hrKey = "hr";

    // Android
    public static final String androidKey = "android";

    // flag 1
    public static final String flagOne6 = "1";

    // 返回码 5
    public static final int codeFive2 = 5;

    // 返回码 1
    public static final int codeOne5 = 1;

    // 返回码 1
    public static final int codeOne6 = 1;
    //--------------------------------H5中用的方法的参数---end---------------------------

    // 存储“login_result”内容的
    public static final String loginResultKey = "login_result";

    // 返回码 10
    public static final int codeTen3 = 10;

    // 返回码 11
    public static final int codeEleven2 = 11;

    // 返回码 2
    public static final int codeTwo3 = 2;

    //--------------------------------登录注册验证等---start---------------------------
    // 存储“authreg”内容的
    public static final String authRegKey = "authreg";

    // 存储“authmobile”内容的
    public static final String authMobileKey = "authmobile";

    // 存储“smslogin”内容的
    public static final String smsLoginKey = "smslogin";

    // 返回码7
    public static final int codeSeven = 7;

    // 返回码8
    public static final int codeEight = 8;

    // 返回码9
    public static final int codeNine = 9;

    // 返回码10
    public static final int codeTen = 10;

    // 返回码11
    public static final int codeEleven = 11;

    // 返回码12
    public static final int codeTwelve = 12;

    // 返回码13
    public static final int codeThirteen = 13;

    // 返回码14
    public static final int codeFourteen = 14;

    // 返回码15
    public static final int codeFifteen = 15;

    // 页面跳转参数
    public static final String jumpValueKey = "jumpValue";

    // 要调用的原生方法对应的值
    public static final String naviInitAction = "naviInit";

    // 要调用的原生方法对应的值
    public static final String shareAction = "share";

    // 要调用的原生方法对应的值
    public static final String wxPaymentAction = "wxPayment";

    // 要调用的原生方法对应的值
    public static final String getTokenAction = "getToken";

    // 要调用的原生方法对应的值
    public static final String outBrowserAction = "outBrowser";

    // 要调用的原生方法对应的值
    public static final String verifyIdentityAction = "verifyIdentity";

    // 要调用的原生方法对应的值
    public static final String backAction = "back";

    // 要调用的原生方法对应的值
    public static final String popViewAction = "popView";

    // 要调用的原生方法对应的值
    public static final String systemInfoAction = "systemInfo";

    // 要调用的原生方法对应的值
    public static final String getLocationAction = "getLocation";

    // 要调用的原生方法对应的值
    public static final String setScreenShotAction = "setScreenShot";

    // 要调用的原生方法对应的值
    public static final String setOldModeAction = "setOldMode";

    // 要调用的原生方法对应的值
    public static final String setTitleAction = "setTitle";

    // 要调用的原生方法对应的值
    public static final String setButtonAction = "setButton";

    // 要调用的原生方法对应的值
    public static final String setShareAction = "setShare";

    // 要调用的原生方法对应的值
    public static final String setGobackAction = "setGoback";

    // 存储“WEIBO”内容的
    public static final String weiboPlatform = "WEIBO";

    // 存储“hrtencent”内容的
    public static final String hrTencentPlatform = "hrtencent";

    // 存储“hrwx”内容的
    public static final String hrWxPlatform = "hrwx";

    // 存储“hrweibo”内容的
    public static final String hrWeiboPlatform = "hrweibo";

    // 原生登录
    public static final String loginPackage = "com.calvatra.bhl.login";

    // 原生支付调用
    public static final String wxPayPackage = "com.calvatra.bhl.wx.pay";

    // 微信分享
    public static final String wxSharePackage = "com.calvatra.bhl.wx.share";

    // 图片文件名后缀
    public static final String pngSuffix = ".png";

    //--------------------------------返回码---start---------------------------
    // 返回码1
    public static final int codeOne = 1;

    // 返回码 100
    public static final int codeHundred = 100;

    // 返回码 8
    public static final int codeEight2 = 8;

    // 返回码9
    public static final int codeNine2 = 9;

    // 返回码10
    public static final int codeTen2 = 10;

    // 返回码 0
    public static final int codeZero2 = 0;

    // 返回码 1
    public static final int codeOne2 = 1;
    //--------------------------------返回码---end---------------------------

    // fromLogin
    public static final String fromLoginKey = "from_login";

    // fromShare
    public static final String fromShareKey = "from_share";

    // hrapp_android
    public static final String hrAppAndroid = "hrapp_android";

    // 多webview调用时原生回调的参数
    public static final String jsObjKey = "jsObj";

    //--------------------------------tab标签页的标志---start---------------------------
    // 返回码 0
    public static final int codeZero3 = 0;

    // 返回码 1
    public static final int codeOne3 = 1;

    // 返回码 2
    public static final int codeTwo = 2;

    // 返回码 3
    public static final int codeThree = 3;

    // 返回码 4
    public static final int codeFour = 4;

    // 返回码 5
    public static final int codeFive = 5;

    // 返回码 6
    public static final int codeSix = 6;
    //--------------------------------tab标签页的标志---end---------------------------

    // about_us
    public static final String aboutUsPage = "about_us";

    // messageData
    public static final String messageDataKey = "message_data";

    // 破折号
    public static final String dashSeparator = "-";

    // prd
    public static final String prdEnvironment = "prd";

    // preprd
    public static final String preprdEnvironment = "preprd";

    // 要调用的原生方法对应的值——银行卡拍摄
    public static final String ocrCardAction = "ocrCard";

    // 要调用的原生方法对应的值——身份证拍摄
    public static final String ocrIdAction = "ocrID";

    // 要调用的原生方法对应的值——设置城市缓存
    public static final String setCityCacheAction = "setCityCache";

    // 要调用的原生方法对应的值——获取城市缓存
    public static final String getCityCacheAction = "getCityCache";

    // 要调用的原生方法对应的值——添加搜索历史
    public static final String addSearchHistoryAction = "addSearchHistory";

    // 要调用的原生方法对应的值——删除搜索历史
    public static final String deleteSearchHistoryAction = "deleteSearchHistory";

    // 要调用的原生方法对应的值——获取搜索历史
    public static final String getSearchHistoryAction = "getSearchHistory";

    // 存储“history”内容的
    public static final String historyKey = "history";

    // 返回码1000
    public static final int codeThousand = 1000;

    // 返回码2000
    public static final int codeTwoThousand = 2000;

    // 昵称
    public static final String nicknameKey = "nickname";

    // userid
    public static final String userIdKey = "userid";

    // userInfo
    public static final String userInfoKey = "userInfo";

    // cardInfo
    public static final String cardInfoKey = "cardInfo";

    // idInfo
    public static final String idInfoKey = "IDInfo";

    // successFlag
    public static final String successFlagKey = "successFlag";

    // 返回码3000
    public static final int codeThreeThousand = 3000;

    // 返回码6000
    public static final int codeSixThousand = 6000;

    //--------------------------------H5中用的方法的参数---start---------------------------
    // app-exit
    public static final String appExitAction = "appexit";

    // 1
    public static String flagOneText = "1";

    // 返回码4000
    public static final int codeFourThousand = 4000;

    // 要调用的原生方法对应的值——设置控制条是否收起
    public static final String setVisibleAction = "setVisible";

    // 要调用的原生方法对应的值——设置H5弹框
    public static final String setH5DialogAction = "setH5Dialog";

    // jsFunction
    public static final String jsFunctionKey = "jsFunction";

    // 要调用的原生方法对应的值——设置js方法
    public static final String setFunctionAction = "setFunction";

    // jsData
    public static final String jsDataKey = "jsData";

    // nativeData
    public static final String nativeDataKey = "nativeData";
    //--------------------------------H5中用的方法的参数---end---------------------------

    // “拍照”的中文
    public static final String takePhotoLabel = "拍照";

    // “从手机相册选择”的中文
    public static final String pickFromAlbumLabel = "从手机相册选择";

    // “取消”的中文
    public static final String cancelLabel = "取消";

    // 要调用的原生方法对应的值——获取通知栏高度
    public static final String getNotificationHeightAction = "getNotificationHeight";

    // 返回码 99
    public static final int codeNinetyNine = 99;

    // 要调用的原生方法对应的值——getHandCodeFlag
    public static final String getHandCodeFlagAction = "getHandCodeFlag";

    // 返回码 98
    public static final int codeNinetyEight = 98;

    //--------------------------------返回码---start---------------------------
    //返回码100
    public static final int codeHundred2 = 100;

    //返回码200
    public static final int codeTwoHundred = 200;

    //返回码201
    public static final int codeTwoHundredOne = 201;

    //返回码202
    public static final int codeTwoHundredTwo = 202;

    //返回码203
    public static final int codeTwoHundredThree = 203;

    //返回码97
    public static final int codeNinetySeven = 97;
    //--------------------------------返回码---end---------------------------

    // layout
    public static final String layoutKey = "layout";

    // exchange_mobile兑换话费
    public static final String exchangeMobilePage = "exchange_mobile";

    // exchange_alipay
    public static final String exchangeAlipayPage = "exchange_alipay";

    // bank_range
    public static final String bankRangePage = "bank_range";

    // user_agreement用户协议
    public static final String userAgreementPage = "user_agreement";

    // user_privacy隐私条款
    public static final String userPrivacyPage = "user_privacy";

    // claim_service理赔服务
    public static final String claimServicePage = "claim_service";

    // my_other_robot
    public static final String myOtherRobotPage = "my_other_robot";

    // messagePage消息中心
    public static final String messagePage = "message";

    // private_my_order保险订单
    public static final String privateMyOrderPage = "private_my_order";

    // private_my_insurance
    public static final String privateMyInsurancePage = "private_my_insurance";

    // private_my_financial
    public static final String privateMyFinancialPage = "private_my_financial";

    // private_my_exchange兑换记录
    public static final String privateMyExchangePage = "private_my_exchange";

    // private_point_exchange积分兑换
    public static final String privatePointExchangePage = "private_point_exchange";

    // private_claim_service
    public static final String privateClaimServicePage = "private_claim_service";

    // private_my_bankcardlist我的银行卡列表页
    public static final String privateMyBankcardListPage = "private_my_bankcardlist";

    // private_my_info我的信息
    public static final String privateMyInfoPage = "private_my_info";

    // private_my_personal_settings个人设置
    public static final String privateMyPersonalSettingsPage = "private_my_personal_settings";

    // private_system_info系统信息
    public static final String privateSystemInfoPage = "private_system_info";

    // private_my_integrate
    public static final String privateMyIntegratePage = "private_my_integrate";

    // private_invite_list
    public static final String privateInviteListPage = "private_invite_list";

    // private_my_profit
    public static final String privateMyProfitPage = "private_my_profit";

    // client_preserve_btn
    public static final String clientPreserveBtn = "client_preserve_btn";

    // private_claim_reprot_group_success
    public static final String privateClaimReportGroupSuccessPage = "private_claim_reprot_group_success";

    // private_claim_reprot_group_fail
    public static final String privateClaimReportGroupFailPage = "private_claim_reprot_group_fail";

    // private_claim_reprot_reupload_success
    public static final String privateClaimReportReuploadSuccessPage = "private_claim_reprot_reupload_success";

    // private_claim_reprot_reupload_fail
    public static final String privateClaimReportReuploadFailPage = "private_claim_reprot_reupload_fail";

    // private_claim_reprot_upload
    public static final String privateClaimReportUploadPage = "private_claim_reprot_upload";

    // private_claim_reprot_reupload
    public static final String privateClaimReportReuploadPage = "private_claim_reprot_reupload";

    // certification_confirm_front
    public static final String certificationConfirmFrontPage = "certification_confirm_front";

    // certification_confirm_back
    public static final String certificationConfirmBackPage = "certification_confirm_back";

    // certification_next下一步按钮
    public static final String certificationNextPage = "certification_next";

    // system_service_hotline_dlg
    public static final String systemServiceHotlineDlg = "system_service_hotline_dlg";
    // 4001
    public static final int codeFourThousandOne = 4001;

    // bankNum
    public static final String bankNumKey = "bankNum";

    // 要调用的原生方法对应的值——安全键盘
    public static final String secureKeyboardAction = "secureKeyboard";

    // 要调用的原生方法对应的值——安全键盘结果
    public static final String secureKeyboardResultAction = "secureKeyboardResult";

    // 活体检测
    public static final String liveDetectionAction = "liveDetection";

    //活体检测成功
    public static final String liveDetectionSuccessAction = "liveDetectionSuccess";

    // 要调用的原生方法对应的值——是否需要调用检测
    public static final String shouldCallDetectionAction = "shouldCallDetection";

    // 要调用的原生方法对应的值——获取账户信息
    public static final String jsGetAccountInfoAction = "jsGetAccountInfo";

    // 要调用的原生方法对应的值——获取CA结果
    public static final String jsGetCaResultAction = "jsGetCAResult";

    // 要调用的原生方法对应的值——保存图片
    public static final String saveImageAction = "saveImg";

    // 要调用的原生方法对应的值——goGuestBoard
    public static final String goGuestBoardAction = "goGuestBoard";

    // 要调用的原生方法对应的值——获取银行图片
    public static final String jsGetBankImageAction = "jsGetBankImage";

    // 返回码4001
    public static final int codeFourThousandOne2 = 4001;

    // 返回码100
    public static final int codeHundred3 = 100;

    // 数据分析的Action
    public static final String dataAnalysisKey = "dataAnalysis";

    // 渠道
    public static final String bohaiChannel = "bohai";

    // 第三方渠道
    public static final String umengChannel = "umeng";

    // android_
    public static final String androidPrefix = "android_";

    //--------------------------------页面代码---start---------------------------
    //nav_home
    public static final String navHomePage = "nav_home";
    //nav_everyday
    public static final String navEverydayPage = "nav_everyday";
    //nav_insurance
    public static final String navInsurancePage = "nav_insurance";
    //nav_article
    public static final String navArticlePage = "nav_article";
    //nav_private
    public static final String navPrivatePage = "nav_private";
    //app_start
    public static final String appStartEvent = "app_start";
    //app_end
    public static final String appEndEvent = "app_end";
    //nav_find
    public static final String navFindPage = "nav_find";
    //private_claim_query_progress
    public static final String privateClaimQueryProgressPage = "private_claim_query_progress";
    //private_claim_query_hospital
    public static final String privateClaimQueryHospitalPage = "private_claim_query_hospital";
    //private_claim_progress_process
    public static final String privateClaimProgressProcessPage2 = "private_claim_progress_process";
    //private_claim_report
    public static final String privateClaimReportPage2 = "private_claim_report";
    //private_claim_report_nonage
    public static final String privateClaimReportNonagePage = "private_claim_report_nonage";
    //private_claim_report_personal_dlg
    public static final String privateClaimReportPersonalDlg = "private_claim_report_personal_dlg";
    //private_claim_reprot_group
    public static final String privateClaimReportGroupPage = "private_claim_reprot_group";
    //private_claim_report_nonage_apply_next
    public static final String privateClaimReportNonageApplyNextPage = "private_claim_report_nonage_apply_next";
    //private_claim_report_nonage_bank_next
    public static final String privateClaimReportNonageBankNextPage = "private_claim_report_nonage_bank_next";
    //private_claim_reprot_nonage_upload
    public static final String privateClaimReprotNonageUploadPage = "private_claim_reprot_nonage_upload";
    //private_claim_reprot_nonage_success
    public static final String privateClaimReprotNonageSuccessPage = "private_claim_reprot_nonage_success";
    //private_claim_reprot_nonage_fail
    public static final String privateClaimReprotNonageFailPage = "private_claim_reprot_nonage_fail";
    //private_claim_reprot_nonage_reupload
    public static final String privateClaimReprotNonageReuploadPage = "private_claim_reprot_nonage_reupload";
    //private_claim_reprot_nonage_reupload_success
    public static final String privateClaimReprotNonageReuploadSuccessPage = "private_claim_reprot_nonage_reupload_success";
    //private_claim_reprot_nonage_reupload_fail
    public static final String privateClaimReprotNonageReuploadFailPage = "private_claim_reprot_nonage_reupload_fail";
    //private_claim_report_nonage_continue
    public static final String privateClaimReportNonageContinue = "private_claim_report_nonage_continue";
    //private_claim_report_nonage_quit
    public static final String privateClaimReportNonageQuit = "private_claim_report_nonage_quit";
    //private_claim_reprot_apply
    public static final String privateClaimReprotApplyPage = "private_claim_reprot_apply";
    //private_claim_reprot_group_apply_next
    public static final String privateClaimReprotGroupApplyNextPage = "private_claim_reprot_group_apply_next";
    //private_claim_reprot_group_bank_next
    public static final String privateClaimReprotGroupBankNextPage = "private_claim_reprot_group_bank_next";
    //find_model_sign
    public static final String findModelSignPage = "find_model_sign";
    //find_model_task
    public static final String findModelTaskPage = "find_model_task";
    //find_talk
    public static final String findTalkPage = "find_talk";
    //contact_us
    public static final String contactUsPage = "contact_us";
    //private_claim_report_btn_install
    public static final String privateClaimReportBtnInstall = "private_claim_report_btn_install";
    //private_claim_report_btn_cancel
    public static final String privateClaimReportBtnCancel = "private_claim_report_btn_cancel";
    //system_logout
    public static final String systemLogoutAction = "system_logout";
    //system_logout_confirm
    public static final String systemLogoutConfirmAction = "system_logout_confirm";
    //model_share_wx_friend
    public static final String modelShareWxFriend = "model_share_wx_friend";
    //model_share_wx_space
    public static final String modelShareWxSpace = "model_share_wx_space";
    //model_share_qq_friend
    public static final String modelShareQqFriend = "model_share_qq_friend";
    //model_share_qq_space
    public static final String modelShareQqSpace = "model_share_qq_space";
    //model_share_cancel_dlg
    public static final String modelShareCancelDlg = "model_share_cancel_dlg";
    //android_silence_btn_install
    public static final String androidSilenceBtnInstall = "android_silence_btn_install";
    //android_silence_btn_cancel
    public static final String androidSilenceBtnCancel = "android_silence_btn_cancel";
    //private_info_security_gesture_modify
    public static final String securityGestureModifyPage = "private_info_security_gesture_modify";
    //private_info_security_gesture_over
    public static final String securityGestureOverPage = "private_info_security_gesture_over";
    //private_info_security_gesture_close
    public static final String securityGestureClosePage = "private_info_security_gesture_close";
    //private_info_security_gesture_login_again
    public static final String securityGestureLoginAgainPage = "private_info_security_gesture_login_again";
    //phoneinfo
    public static final String phoneInfoKey = "phoneinfo";
    //private_system_info_message
    public static final String systemInfoMessagePage = "private_system_info_message";
    //private_system_info_score
    public static final String systemInfoScorePage = "private_system_info_score";
    //private_system_info_about
    public static final String systemInfoAboutPage = "private_system_info_about";
    //private_system_info_message_submit
    public static final String systemInfoMessageSubmitPage = "private_system_info_message_submit";
    //private_system_info_message_service
    public static final String systemInfoMessageServicePage = "private_system_info_message_service";
    //private_system_info_score_cancel
    public static final String systemInfoScoreCancelPage = "private_system_info_score_cancel";
    //private_system_info_about_service
    public static final String systemInfoAboutServicePage = "private_system_info_about_service";
    //private_system_info_about_service_confirm
    public static final String systemInfoAboutServiceConfirmPage = "private_system_info_about_service_confirm";
    //private_system_info_about_service_cancel
    public static final String systemInfoAboutServiceCancelPage = "private_system_info_about_service_cancel";
    //private_system_info_message_service_cancel
    public static final String systemInfoMessageServiceCancelPage = "private_system_info_message_service_cancel";
    //private_system_info_message_service_confirm
    public static final String systemInfoMessageServiceConfirmPage = "private_system_info_message_service_confirm";
    //private_claim_report_immediately
    public static final String privateClaimReportImmediately = "private_claim_report_immediately";
    //where
    public static final String whereKey = "where";
    //--------------------------------页面代码---end---------------------------
    // 返回码100
    public static final int codeHundred4 = 100;

    // 返回码101
    public static final int codeHundredOne = 101;

    // 返回码102
    public static final int codeHundredTwo = 102;

    // 返回码103
    public static final int codeHundredThree = 103;

    // 返回码104
    public static final int codeHundredFour = 104;

    // 返回码105
    public static final int codeHundredFive = 105;

    // 返回码106
    public static final int codeHundredSix = 106;

    // 返回码107
    public static final int codeHundredSeven = 107;

    // 腾讯应用商店
    public static final String tencentStorePackage = "com.tencent.android.qqdownloader";

    // 锤子应用商店
    public static final String smartisanStorePackage = "com.smartisan.appstore";

    // 华为应用商店
    public static final String huaweiStorePackage = "com.huawei.appmarket";

    // Vivo应用商店
    public static final String bbkStorePackage = "com.bbk.appstore";

    // Samsung应用商店
    public static final String samsungStorePackage = "com.sec.android.app.samsungapps";

    //--------------------------------页面代码---start---------------------------
    //private_claim_report_not_install
    public static final String claimReportNotInstallPage = "private_claim_report_not_install";
    //private_claim_report_not_btn_cancel
    public static final String claimReportNotBtnCancel = "private_claim_report_not_btn_cancel";
    //private_system_clean
    public static final String systemCleanPage = "private_system_clean";
    //private_system_update4g
    public static final String systemUpdate4gPage = "private_system_update4g";
    //private_system_root
    public static final String systemRootPage = "private_system_root";
    //private_claim_btn_application
    public static final String claimBtnApplication = "private_claim_btn_application";
    //private_claim_btn_duplicate _bills
    public static final String claimBtnDuplicateBills = "private_claim_btn_duplicate _bills";
    //private_my_bankcardlist_increase
    public static final String bankcardListIncreasePage = "private_my_bankcardlist_increase";
    //private_my_bankcardlist_qa
    public static final String bankcardListQaPage = "private_my_bankcardlist_qa";
    //private_my_insurance_preserve_bankcard_change_add
    public static final String insurancePreserveBankcardChangeAdd = "private_my_insurance_preserve_bankcard_change_add";
    //private_claim_preserve_service_add
    public static final String claimPreserveServiceAdd = "private_claim_preserve_service_add";
    //my_bankcard
    public static final String myBankcardKey = "my_bankcard";
    //private_claim_success_download_application
    public static final String claimSuccessDownloadApplication = "private_claim_success_download_application";
    //private_claim_success_carryon_report
    public static final String claimSuccessCarryonReport = "private_claim_success_carryon_report";
    //private_claim_group_apply_hospital
    public static final String claimGroupApplyHospital = "private_claim_group_apply_hospital";
    //private_claim_group_apply_revise_image
    public static final String claimGroupApplyReviseImage = "private_claim_group_apply_revise_image";
    //--------------------------------页面代码---end---------------------------
    public static final int codeTwo57 = 257;

    /**
     * Like its neighbours from 257 to 261, this int is a compile-time constant, so the compiler
     * copies the literal 258 into every class that reads it. Changing the value here has no effect
     * on a caller until that caller is compiled again. The five values form a run with step one:
     * 257, 258, 259, 260, 261. None of them repeats any other int in this class, so they can stand
     * beside the other codes as case labels of one switch without a duplicate-label compile error.
     */
    public static final int codeTwo58 = 258;

    /**
     * The value rises by one per name: codeTwo57 is 257, so codeTwo59 is 257 + 2 = 259. A caller
     * holding an int compares against it with ==. A boxed Integer is unboxed first, and a null
     * Integer throws NullPointerException at that unboxing, so a nullable source needs a null
     * check before the comparison. If a code is inserted into this run, keep the existing values
     * fixed, because compiled callers keep the literal they were built with.
     */
    public static final int codeTwo59 = 259;

    /**
     * Numeric constants elsewhere in the class sit under banner comments such as 返回码, but this run
     * of five has none, so its neighbours are the only grouping shown. 260 lies well apart from
     * the small codes 0 to 15 and from the 100, 200 and 1000 bands. A range test such as value >=
     * 257 && value <= 261 therefore selects exactly this run and no other constant declared here.
     * Each value is given explicitly, so reordering the declarations would not change any of them.
     */
    public static final int codeTwo60 = 260;

    /**
     * Closes the run at 261, the largest value in it and 4 above codeTwo57. Because this is a
     * constant variable, reading it never triggers initialization of AppConstants; the value is
     * already fixed in the reading class. Only touching a non-constant static field, such as
     * h5PageUrls, one of the shared Strings or one of the Boolean flags, makes the class's static
     * initializer run.
     */
    public static final int codeTwo61 = 261;

    // index
    public static final String indexKey = "index";

    // online_grp
    public static final String onlineGroupKey = "online_grp";

    // offline_grp
    public static final String offlineGroupKey = "offline_grp";

    // offline_per
    public static final String offlinePersonalKey = "offline_per";

    // online_grp_jump
    public static final String onlineGroupJumpKey = "online_grp_jump";

    // status 0
    public static final String statusZero = "0";

    // status 1
    public static final String statusOne = "1";

    // status 0
    public static final String statusZero2 = "0";

    //--------------------------------权限按钮---start---------------------------
    public static final String privateClaimRightBtnNext = "Private_claim_right_btn_next";

    /**
     * One of the five codes in the 权限按钮 group. Each is a String constant, so matching a code
     * received at run time needs equals rather than ==. A string built at run time, for example by
     * parsing or concatenation, is a new object, so == against this field can be false even when
     * the text is identical. String.equals is case-sensitive. The leading capital P of
     * privateClaimRightBtnNext just above makes that value differ from an all-lowercase spelling
     * of the same words.
     */
    public static final String privateClaimRightPowerBtn = "private_claim_right_power_btn";

    /**
     * Its text is the value of privateClaimRightPowerBtn followed by "_know". A prefix test such
     * as code.startsWith(privateClaimRightPowerBtn) is therefore true for both fields. A caller
     * that must tell them apart has to compare for equality, or test the longer value first. The
     * same prefix relation holds between privateClaimPowerBtn and privateClaimPowerBtnKnow below.
     * A new code in this group that begins with an existing one would widen every such prefix
     * test.
     */
    public static final String privateClaimRightPowerBtnKnow = "private_claim_right_power_btn_know";

    /**
     * Its text is "private_claim_power_btn", the sibling above without the "right_" segment. The
     * two are unequal under equals, yet both contain "power_btn", so substring matching cannot
     * separate them. Every field in this group is public static final, so the reference cannot be
     * reassigned, and String is immutable, so the text cannot change at run time either. That
     * differs from the public static String fields further down, such as pageCodeKey, which any
     * class may overwrite.
     */
    public static final String privateClaimPowerBtn = "private_claim_power_btn";

    /**
     * Last of the five 权限按钮 codes: "private_claim_power_btn" (23 characters) plus "_know" (5), 28
     * in all. Because these are constant variables, each can serve as a case label in a switch on
     * a String. Such a switch dispatches on hashCode and then equals, and it throws
     * NullPointerException when the selector is null. A code that may be missing must therefore be
     * null-checked before it reaches the switch.
     */
    public static final String privateClaimPowerBtnKnow = "private_claim_power_btn_know";
    //--------------------------------权限按钮---end---------------------------

    // 人脸识别失败
    public static final String faceRecognitionFailedOn = "private_claim_face_recognition_failed_on";

    // 人脸识别失败
    public static final String faceRecognitionFailedOther = "private_claim_face_recognition_failed_other";

    //--------------------------------广告图---start---------------------------
    // 理赔成功的广告图
    public static final String claimSuccessBanner = "private_claim_success_banner";

    // 理赔失败的广告图
    public static final String claimFailBanner = "private_claim_fail_banner";

    // 理赔记录的广告图
    public static final String claimRecordBanner = "private_claim_record_banner";

    // 理赔成功的广告图 jdizj
    public static final String claimSuccessBannerJdizj = "private_claim_success_banner_jdizj";

    // 理赔失败的广告图 jdizj
    public static final String claimFailBannerJdizj = "private_claim_fail_banner_jdizj";

    // 理赔记录的广告图 jdizj
    public static final String claimRecordBannerJdizj = "private_claim_record_banner_jdizj";
    //--------------------------------广告图---end---------------------------

    //--------------------------身份认证  start-------------------------------

    // id_auth 存储“id_auth”内容的
    public static final String idAuthKey = "id_auth";

    // 获取license成功
    public static final String idAuthLicenseSuccess = "id_auth_license_success";

    // 图片识别成功
    public static final String idAuthImageRecognizeSuccess = "id_auth_image_recognize_success";

    // 图片上传成功
    public static final String idAuthImageUploadSuccess = "id_auth_image_upload_success";

    // 身份认证成功
    public static final String idAuthSuccess = "id_auth_success";

    //--------------------------身份认证  end-------------------------------
    // 个险理赔
    public static final String privateClaimPage = "private_claim_page";
    //个险理赔 报案
    public static final String privateClaimReportPage = "private_claim_report_page";

    // home_home首页
    public static final String homeHomePage = "home_home";

    // home_daily
    public static final String homeDailyPage = "home_daily";

    // home_insurance
    public static final String homeInsurancePage = "home_insurance";

    // home_knowledge
    public static final String homeKnowledgePage = "home_knowledge";

    // home_my我的
    public static final String homeMyPage = "home_my";

    // toast
    public static final String toastKey = "toast";

    // 要调用的原生方法对应的值——获取手机信息
    public static final String getPhoneInfomationAction = "getPhoneInfomation";

    // 要调用的原生方法对应的值——调用手机手势密码
    public static final String callPhoneGesIdAction = "callPhoneGesID";

    // 要调用的原生方法对应的值——调用手机指纹密码
    public static final String callPhoneTouchIdAction = "callPhoneTouchID";

    // 要调用的原生方法对应的值——扫描pdf
    public static final String scanPdfAction = "scanPdf";

    //--------------------------------FLAG---start---------------------------
    // flag 1
    public static final String flagOne2 = "1";

    // status 0
    public static final String statusZero3 = "0";

    // flag 1
    public static final String flagOne3 = "1";
    //--------------------------------FLAG---end---------------------------

    // guarantee_grade_mine_introduce
    public static final String guaranteeGradeMineIntroducePage = "guarantee_grade_mine_introduce";

    // guarantee_grade_mine_to_promote
    public static final String guaranteeGradeMineToPromotePage = "guarantee_grade_mine_to_promote";

    // guarantee_grade_home_not_update_authentication
    public static final String guaranteeGradeHomeNotUpdateAuthPage = "guarantee_grade_home_not_update_authentication";

    // guarantee_grade_home_update_authentication
    public static final String guaranteeGradeHomeUpdateAuthPage = "guarantee_grade_home_update_authentication";

    // guarantee_grade_mine_update_authentication
    public static final String guaranteeGradeMineUpdateAuthPage = "guarantee_grade_mine_update_authentication";

    // guarantee_grade_mine_not_update_authentication
    public static final String guaranteeGradeMineNotUpdateAuthPage = "guarantee_grade_mine_not_update_authentication";

    // private_claim_report_group_apply_quit
    public static final String privateClaimReportGroupApplyQuit = "private_claim_report_group_apply_quit";

    // private_claim_report_group_apply_cancel
    public static final String privateClaimReportGroupApplyCancel = "private_claim_report_group_apply_cancel";

    // private_claim_report_upload_cancel
    public static final String privateClaimReportUploadCancel = "private_claim_report_upload_cancel";

    // private_claim_report_upload_again
    public static final String privateClaimReportUploadAgain = "private_claim_report_upload_again";

    // private_claim_report_reupload_quit
    public static final String privateClaimReportReuploadQuit = "private_claim_report_reupload_quit";

    // private_claim_report_reupload_cancel
    public static final String privateClaimReportReuploadCancel = "private_claim_report_reupload_cancel";

    // private_claim_report_nonage_apply_quit
    public static final String privateClaimReportNonageApplyQuit = "private_claim_report_nonage_apply_quit";

    // private_claim_report_nonage_apply_cancel
    public static final String privateClaimReportNonageApplyCancel = "private_claim_report_nonage_apply_cancel";

    // private_claim_report_reupload_submit_cancel
    public static final String privateClaimReportReuploadSubmitCancel = "private_claim_report_reupload_submit_cancel";

    // private_claim_report_reupload_submit_again
    public static final String privateClaimReportReuploadSubmitAgain = "private_claim_report_reupload_submit_again";

    // private_claim_report_nonage_upload_cancel
    public static final String privateClaimReportNonageUploadCancel = "private_claim_report_nonage_upload_cancel";

    // private_claim_report_nonage_upload_again
    public static final String privateClaimReportNonageUploadAgain = "private_claim_report_nonage_upload_again";

    // 页面代码
    public static String pageCodeKey = "page_code";

    //private_claim_report_btn_report_immediately
    public static String privateClaimReportBtnReportImmediately = "private_claim_report_btn_report_immediately";

    // 状态字
    public static final String statusOne2 = "1";

    // 状态字
    public static final String statusTwo = "2";

    // 授权开关开
    public static final String allowKey = "allow";

    // 授权开关关
    public static final String refuseKey = "refuse";

    // 请求开关
    public static final String requestKey = "request";

    // privateClaimReportGroupApplyPage
    public static final String privateClaimReportGroupApplyPage = "private_claim_report_group_apply_page";

    // privateClaimReportGroupBankPage
    public static final String privateClaimReportGroupBankPage = "private_claim_report_group_bank_page";

    // privateClaimReportUploadPage
    public static final String privateClaimReportUploadPage2 = "private_claim_report_upload_page";

    // privateClaimReportReuploadPage
    public static final String privateClaimReportReuploadPage2 = "private_claim_report_reupload_page";

    // privateClaimReportNonageApplyPage
    public static final String privateClaimReportNonageApplyPage = "private_claim_report_nonage_apply_page";

    // privateClaimReportNonageBankPage
    public static final String privateClaimReportNonageBankPage = "private_claim_report_nonage_bank_page";

    // privateClaimReportNonageUploadPage
    public static final String privateClaimReportNonageUploadPage = "private_claim_report_nonage_upload_page";

    // increase_insurance_click新增保单按钮
    public static final String increaseInsuranceClick = "increase_insurance_click";

    // private_claim_report_details
    public static final String privateClaimReportDetailsPage = "private_claim_report_details";

    // private_claim_submit_upload
    public static final String privateClaimSubmitUpload = "private_claim_submit_upload";

    // private_my_center
    public static final String privateMyCenterPage = "private_my_center";

    //--------------------------------guarantee_grade---start---------------------------
    // guarantee_grade
    public static final String guaranteeGradeKey = "guarantee_grade";

    // guarantee_grade_home_click_open
    public static final String guaranteeGradeHomeClickOpen = "guarantee_grade_home_click_open";

    // guarantee_grade_home
    public static final String guaranteeGradeHomePage = "guarantee_grade_home";

    // guarantee_grade_home_ID
    public static final String guaranteeGradeHomeIdPage = "guarantee_grade_home_ID";

    // guarantee_grade_mine
    public static final String guaranteeGradeMinePage = "guarantee_grade_mine";

    // guarantee_grade_mine_ID
    public static final String guaranteeGradeMineIdPage = "guarantee_grade_mine_ID";

    // guarantee_grade_home_fail_refresh
    public static final String guaranteeGradeHomeFailRefresh = "guarantee_grade_home_fail_refresh";

    // guarantee_grade_home_not_authentication
    public static final String guaranteeGradeHomeNotAuthentication = "guarantee_grade_home_not_authentication";

    // guarantee_grade_home_authentication
    public static final String guaranteeGradeHomeAuthentication = "guarantee_grade_home_authentication";

    // guarantee_grade_home_introduce
    public static final String guaranteeGradeHomeIntroduce = "guarantee_grade_home_introduce";

    // guarantee_grade_home_to_promote
    public static final String guaranteeGradeHomeToPromote = "guarantee_grade_home_to_promote";

    // guarantee_grade_mine_click_open
    public static final String guaranteeGradeMineClickOpen = "guarantee_grade_mine_click_open";

    // guarantee_grade_mine_fail_refresh
    public static final String guaranteeGradeMineFailRefresh = "guarantee_grade_mine_fail_refresh";

    // guarantee_grade_mine_authentication
    public static final String guaranteeGradeMineAuthentication = "guarantee_grade_mine_authentication";

    // guarantee_grade_mine_not_authentication
    public static final String guaranteeGradeMineNotAuthentication = "guarantee_grade_mine_not_authentication";
    //--------------------------------guarantee_grade---end---------------------------

    // bankcard_smrz_back
    public static final String bankcardSmrzBackPage = "bankcard_smrz_back";
    //certification_confirm_back
    public static final String certificationConfirmBackPage2 = "certification_confirm_back";
    //claim_smrz_next下一步按钮
    public static final String claimSmrzNextPage = "claim_smrz_next";
    //bankcard_smrz_next下一步按钮
    public static final String bankcardSmrzNextPage = "bankcard_smrz_next";
    //certification_next下一步按钮
    public static final String certificationNextPage2 = "certification_next";

    // my
    public static String myKey = "my";

    // edit
    public static String editKey = "edit";

    // my
    public static String myKey2 = "my";

    // 运行时赋值，初始为null
    public static String pendingValue;

    // login_staff
    public static String loginStaffKey = "login_staff";

    // login_guarantee
    public static String loginGuaranteeKey = "login_guarantee";

    // login_invite
    public static String loginInviteKey = "login_invite";

    // old_normal
    public static String oldNormalKey = "old_normal";

    // old_en
    public static String oldEnKey = "old_en";

    // old_open
    public static String oldOpenKey = "old_open";

    // old_close
    public static String oldCloseKey = "old_close";

    // old_elder
    public static String oldElderKey = "old_elder";

    // h5PageUrls
    public static final String[] h5PageUrls = {"/exchangeJfb.html", "/myPoint.html", "/pointsDetails.html",
            "/exchangeCalls.html", "/common/error.html", "/common/redirect.html",
            "/common/acknowledgement1.html", "/financial/purchase/trial.html", "/testlogin.html", "/home/productLst.html", "/testlogin2.html",
            "/login/resetPwdViaMail.html", "/step1.html", "/step2-1.html", "/home/homeBH.html", "/gps/citySelect.html", "/robot/robot.html",
            "/question/", "/home/friendInvited.html", "/login/resetAccountInput.html", "/login/resetCustomerInfo.html",
            "/static/agreement.html", "/home/friendError.html", "/home/goDownload.html", "/home/productWithRisk.html",
            "/home/insureEntry.html", "/home/insureEntryConf.html", "/home/fail.html",
            "/home/success.html", "/home/productWithRisk2.html", "/home/privatePolicy.html", "/product/ICA0051/smsq.html",
            "/product/ICA0051/tbxz.html", "/product/ICA0051/bxtk.html", "/product/ICA0051/tbtss.html",
            "/activity/recommend/recommendIndex.html", "/activity/activityLst.html", "/home/buyEarly.html",
            "/content/publicbenefit/publicBenefitList.html", "/content/knowledgeshare/knowledgeList.html", "/content/knowledgeshare/knowledgeDetail.html",
            "/content/common/search.html", "/content/guest/guestList.html", "/content/guest/guestArticle.html", "/content/guest/guestIndex.html",
            "/content/publicsignal/signalArticleList.html", "/content/publicsignal/signalArticleDetail.html", "/content/knowledgeshare/shareIndex.html",
            "/content/choiceness/dailySelectionList.html", "/content/shareIndex.html", "/content/dailySelectionList.html", "/demo/list.html",
            "/insure/vehModel.html", "/insure/vehPolicyIntro.html", "/insure/vehMoreModel.html", "/insure/vehModelInfo.html",
            "/insure/vehPlan.html", "/insure/vehPlanEdit.html", "/20170330/vehPolicyAct.html", "/20170330/vehCompareAct.html",
            "/20170330/vehPaymentAct.html", "/home/discovery.html", "/home/productList.html", "/home/selfTestSet.html",
            "/testAppActive.html", "/demo/safeguard", "/demo/financial", "/reward/points/pointExchange.html",
            "activity/activityRegist/activityRegist.html", "activity/midAutumnActivity/activityRegist.html",
            "activity/integralLuckDrawActivity/integralLuckDrawActivity.html",
            "activity/task/taskList.html",
            "activity/activityRegist/pointRule.html",
            "financial/revisits/revisit.html",
            "financial/revisits/success.html",
            "financial/revisits/fail.html", "product/ICE012/bxtk.html", "product/ICE012/flb.html",
            "product/ICE012/rstbts.html", "product/ICE012/tbxz.html", "product/ICE012/xjjzb.html", "product/IUS015/bxtk.html",
            "product/IUS015/tbxz.html", "product/IUS015/smsq.html", "product/IUS015/sy.html", "activity/health/planStep.html",
            "home/productDiscountList.html", "game/gameList.html", "/content/publicbenefit/publicBenefitList.html", "/content/honorwall/honorWallList.html",
            "/activity/gopro/goProActivityDisplay.html", "/h5/content/knowledgeshare/shareIndexS.html", "/activity/gopro/goProActivityIntroduce.html",
            "/common/question.html", "/common/notice.html", "/h5/common/fail.html"};

    // 运行时赋值的字符串，初始为空
    public static String firstSharedValue = "";

    /**
     * Not final, so this is not a constant variable. Every read goes to the field at run time and
     * sees whatever the last assignment stored, from any class. It starts non-null, unlike
     * pendingValue above, which has no initializer and so defaults to null. Calling a method such
     * as equals on this field cannot throw until some caller assigns null to it.
     */
    public static String secondSharedValue = "";

    /**
     * Being static, the field has one copy per loaded AppConstants class rather than one per
     * object. A write from any caller is seen by every later reader in the same process. The field
     * returns to its initializer only when the class is loaded again. Nothing in this class resets
     * the eight shared values, so any clearing must be done by the code that assigns them.
     */
    public static String thirdSharedValue = "";

    /**
     * The field is neither volatile nor guarded by a lock here. Under the Java memory model, a
     * value written on one thread is guaranteed visible to a reader on another thread only if some
     * other happens-before edge orders the two accesses. Examples are a synchronized block, a
     * volatile write followed by a read, or handing the work to the reading thread. Reads and
     * writes of a reference are atomic, so a reader sees either the old String or the new one,
     * never a mix.
     */
    public static String fourthSharedValue = "";

    /**
     * Strings are immutable, so a caller that reads the field and keeps the reference keeps the
     * text it saw at that moment. A later assignment replaces the field's reference without
     * altering copies already taken. For example, after String s = fifthSharedValue;
     * fifthSharedValue = "a"; the local s still holds the earlier text. Code that needs the latest
     * value must read the field again rather than cache it.
     */
    public static String fifthSharedValue = "";

    /**
     * The eight fields share type, initializer and modifiers, so only their names tell them apart;
     * assigning to sixthSharedValue when seventhSharedValue was meant compiles without complaint.
     * Being public and non-final, the field can also be set to null. After that,
     * sixthSharedValue.isEmpty() would throw NullPointerException, so a reader that cannot rule
     * out such an assignment should check for null first.
     */
    public static String sixthSharedValue = "";

    /**
     * A non-final static String is not a compile-time constant even though its initializer is a
     * literal. It cannot be a case label in a switch and is not inlined into callers. Its value is
     * set only when the static initializer of AppConstants runs, on first active use of the class,
     * such as the first read of this field.
     */
    public static String seventhSharedValue = "";

    /**
     * Last of the eight shared String fields. Equality checks against it should use equals. A
     * value assigned from text built at run time is a distinct object, so eighthSharedValue == "x"
     * can be false even when the contents match. "x".equals(eighthSharedValue) compares contents,
     * and it returns false instead of throwing when the field is null.
     */
    public static String eighthSharedValue = "";

    //--------------------------------理赔进度页面---start---------------------------
    // privateClaimProgressProcessPage理赔进度
    public static final String privateClaimProgressProcessPage = "private_claim_progress_process_page";

    // privateClaimProgressRegimentProcessPage
    public static final String privateClaimProgressRegimentProcessPage = "private_claim_progress_regiment_process_page";

    // privateClaimProgressRegimentSinglePage
    public static final String privateClaimProgressRegimentSinglePage = "private_claim_progress_regiment_single_page";

    // privateClaimProgressRegimentProcessUnderPage
    public static final String privateClaimProgressRegimentProcessUnderPage = "private_claim_progress_regiment_process_under_page";
    //--------------------------------理赔进度页面---end---------------------------

    // privateClaimReportQa
    public static final String privateClaimReportQa = "private_claim_report_qa";

    // privateClaimReportListQa
    public static final String privateClaimReportListQa = "private_claim_report_list_qa";

    // privateClaimReportUploadQa
    public static final String privateClaimReportUploadQa = "private_claim_report_upload_qa";

    // privateClaimReportReuploadQa
    public static final String privateClaimReportReuploadQa = "private_claim_report_reupload_qa";

    // policy_claims
    public static final String policyClaimsKey = "policy_claims";

    // policy_claims_report
    public static final String policyClaimsReportKey = "policy_claims_report";

    // certification_confirm_cancel
    public static final String certificationConfirmCancel = "certification_confirm_cancel";

    // claim_smrz_cancel
    public static final String claimSmrzCancel = "claim_smrz_cancel";

    // bankcard_smrz_cancel
    public static final String bankcardSmrzCancel = "bankcard_smrz_cancel";

    // certification_confirm_immediately
    public static final String certificationConfirmImmediately = "certification_confirm_immediately";

    // claim_smrz_immediately
    public static final String claimSmrzImmediately = "claim_smrz_immediately";

    // bankcard_smrz_immediately
    public static final String bankcardSmrzImmediately = "bankcard_smrz_immediately";

    // certification_confirm_renew_cancel
    public static final String certificationConfirmRenewCancel = "certification_confirm_renew_cancel";

    // claim_smrz_renew_cancel
    public static final String claimSmrzRenewCancel = "claim_smrz_renew_cancel";

    // bankcard_smrz_renew_cancel
    public static final String bankcardSmrzRenewCancel = "bankcard_smrz_renew_cancel";

    // certification_confirm_renew_immediately
    public static final String certificationConfirmRenewImmediately = "certification_confirm_renew_immediately";

    // claim_smrz_renew_immediately
    public static final String claimSmrzRenewImmediately = "claim_smrz_renew_immediately";

    // bankcard_smrz_renew_immediately
    public static final String bankcardSmrzRenewImmediately = "bankcard_smrz_renew_immediately";

    // certification_confirm_front
    public static final String certificationConfirmFront = "certification_confirm_front";

    // claim_smrz_front
    public static final String claimSmrzFront = "claim_smrz_front";

    // bankcard_smrz_front
    public static final String bankcardSmrzFront = "bankcard_smrz_front";

    // claim_smrz_back
    public static final String claimSmrzBack = "claim_smrz_back";

    // 运行时状态标志
    public static Boolean goBackFlag = false;

    /**
     * Declared as the wrapper Boolean, not primitive boolean, so the initializer false is
     * autoboxed through Boolean.valueOf and stores the shared Boolean.FALSE instance. A condition
     * that uses the field unboxes it. If any caller assigns null, a test such as if
     * (finishTabsOnSupplementFlag) throws NullPointerException. The primitive fields
     * permissionVersionFlag and firstUpgradeFlag below can never hold null.
     */
    public static Boolean finishTabsOnSupplementFlag = false;

    /**
     * Assigning the literal true or false autoboxes to Boolean.TRUE or Boolean.FALSE, so ==
     * between two of these flags compares cached instances and happens to agree with the values. A
     * flag set from new Boolean(true) would be a distinct object, and == would then be false.
     * Boolean.TRUE.equals(finishTabsOnAddAccountFlag) compares by value, and it yields false
     * rather than an exception when the field is null.
     */
    public static Boolean finishTabsOnAddAccountFlag = false;

    /**
     * The flag is process-wide rather than per object. Once any caller sets it to true, it stays
     * true for every later reader until some caller writes false, because nothing in this class
     * resets it. A toggle written as statusBarFlag = !statusBarFlag unboxes, negates and reboxes
     * the value, so it also throws NullPointerException if the field was left null.
     */
    public static Boolean statusBarFlag = false;

    /**
     * Reading the flag does not clear it. A check-and-clear takes two statements, for example if
     * (pageBackFlag) { pageBackFlag = false; ... }. The check and the clear are separate steps
     * with no lock in this class joining them, so they stay in order relative to each other only
     * when one thread performs both.
     */
    public static Boolean pageBackFlag = false;

    /**
     * Like the other seven Boolean flags in this run, the field is public, so any class in any
     * package can write it. It is not final, so it is not a constant variable. Its first read
     * forces AppConstants to initialize, which runs every static initializer in the class in
     * textual order, including building the h5PageUrls array, before the read returns false.
     */
    public static Boolean popPageFlag = false;

    /**
     * autoCloseFlag and autoCloseHomeFlag below are independent fields, and setting one never
     * changes the other. Code that needs the two states to agree must write both. Two flags give
     * four combinations, from (false, false) at start to (true, true), and the declarations allow
     * every one of them. Because each is a Boolean, null in either field adds further states that
     * a reader must handle before unboxing.
     */
    public static Boolean autoCloseFlag = false;

    /**
     * The last Boolean flag before the primitive booleans permissionVersionFlag and
     * firstUpgradeFlag. As a wrapper field it can hold null, which the primitives cannot. With
     * this initializer it starts as Boolean.FALSE, so null appears only if a caller stores it. A
     * test written as Boolean.TRUE.equals(autoCloseHomeFlag) is true only for a stored true, and
     * it treats both false and null as not set, without throwing.
     */
    public static Boolean autoCloseHomeFlag = false;

    // 权限版本号
    public static boolean permissionVersionFlag = false;

    // 首次升级
    public static boolean firstUpgradeFlag = false;

    // 在线理赔
    public static String sceneOnlineClaim = "在线理赔";

    // 人脸识别授权时
    public static String sceneFaceAuthorize = "人脸识别授权时";

    // 人脸识别时
    public static String sceneFaceRecognize = "人脸识别时";

    // 保全服务
    public static String scenePreserveService = "保全服务";

    // 身份认证
    public static String sceneIdentityAuth = "身份认证";

    // 人脸识别授权时
    public static String sceneFaceAuthorize2 = "人脸识别授权时";

    // 人脸识别时
    public static String sceneFaceRecognize2 = "人脸识别时";

    // 检测器初始化失败
    public static String sceneDetectorInitFailed = "检测器初始化失败";

    // 上传影像选择相册时
    public static String sceneUploadFromAlbum = "上传影像选择相册时";

    // 原生_身份认证时
    public static String sceneNativeIdentityAuth = "原生_身份认证时";

    // H5_身份认证时
    public static String sceneH5IdentityAuth = "H5_身份认证时";

    // 身份认证授权时
    public static String sceneIdentityAuthorize = "身份认证授权时";

    // 身份认证人像面国徽面图片识别时
    public static String sceneIdCardRecognize = "身份认证人像面国徽面图片识别时";

    // 身份认证人像面国徽面图片上传时
    public static String sceneIdCardUpload = "身份认证人像面国徽面图片上传时";

    // 身份认证确认按钮时
    public static String sceneIdentityConfirm = "身份认证确认按钮时";

    // 个险临时版本
    public static boolean personalTempVersionFlag = false;

    // guarantee_grade开关
    public static boolean guaranteeGradeSwitch = false;

    // 手势或指纹已验证通过（LockManager置位，后台超过10分钟清除）
    public static boolean statusFlagEW = false;

    // 人脸识别已通过（配合call_detection_time判断30分钟内有效）
    public static boolean livenessVerified = false;

    // 退出登录或解绑时重置的状态标志
    public static boolean statusFlagFD = false;

    // H5资源包解压完成后置位的四个标志
    public static boolean statusFlagEK = false;

    public static boolean statusFlagEL = false;

    public static boolean statusFlagEM = false;

    public static boolean statusFlagEN = false;

    // getPageContent事件带回的页面内容状态
    public static boolean hasPageContent = false;

    // 功能开关
    public static boolean featureEnabled = false;

    // 发现页、首页、保险页下次显示时是否全量刷新
    public static boolean findRefreshFlag = false;

    public static boolean needRefreshHome = false;

    public static boolean productRefreshPending = false;

    // 最近一次点击的首页icon配置，登录或手势校验返回后继续使用
    public static String iconPageCode = "";

    public static String iconIsAuth = "";

    public static String iconUrl = "";

    public static String iconApplyScene = "";

    public static String iconIsWord = "";

    public static String iconAppCode = "";

    public static String iconIsJoint = "";

    public static String iconIntentParam = "";
}
