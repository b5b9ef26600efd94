/*
 * Gathers the names and numeric codes that screens use to hand values to one another and to
 * recognise returned results: string keys for passed values, grouped by login, payment, sharing,
 * claims, authorisation and face checks, plus int request codes. Every member is a compile-time
 * constant, so Java copies its value into each class that uses it. A sender and a receiver match
 * only on the exact string or number, which makes the value, not the constant's name, the part
 * that must stay stable.
 */
package com.calvatra.bhl.constants;

public class ParamKeys {

    /**
     * Request codes are ints. This one is 101 and RELOGIN_REQUEST_CODE further down is 0x2711,
     * which is 10001, so a screen that starts both flows can tell their results apart by code. A
     * new request code should reuse neither value.
     */
    public static final int AD_REQUEST_CODE = 101;//广告返回
    public static final String REGISTER_PHONE = "register_phone";//电话号码
    public static final String REGISTER_RESULT = "register_result";//注册返回
    public static final String ADVERTISE_UPDATE = "advertise_update";//广告更新 true:更新 false:未更新
    public static final String ADVERTISE_VERSION = "advertise_version";//广告更新version
    /**
     * INTENT_VALUE and INTENT_VALUE_PARAM are different strings, so both can travel in the same
     * set of passed values without one replacing the other.
     */
    public static final String INTENT_VALUE = "intent_value";//intent值
    public static final String INTENT_VALUE_PARAM = "intent_value_param";//intent值
    public static final String PAGE_CODE = "page_code";//页码编号
    public static final String JUMP_BUSINESS_DATA = "jump_businessData";//跳转数据
    public static final String LOGIN_TOKEN = "login_token";
    public static final String THIRD_TOKEN = "third_token";
    public static final String CARD_NUMBER = "card_number";//用户银行卡号
    public static final String BANK_CODE = "bank_code";//用户额银行编码
    public static final String BANK_NAME = "bank_name";
    public static final String WHERE_FROM = "where_from";
    public static final String USER_NAME = "user_name";//用户名
    public static final String USER_POINTS = "user_points";
    public static final String BIND_RESULT = "bind_result";
    public static final String RESULT_MESSAGE = "result_message";//返回信息
    public static final String MOBILE_RATE = "mobile_rate";//充值费率
    public static final String ALIPAY_RATE = "alipay_rate";
    public static final String PAY_OPERATION = "pay_operation";
    /**
     * WX_UNIONID and WX_OPENID share a description but are separate keys; reading one never yields
     * a value stored under the other.
     */
    public static final String WX_UNIONID = "wx_unionid";//微信授权id
    public static final String WX_OPENID = "wx_openid";//微信授权id
    public static final String LOGIN_WX_OPTIONS = "login_wx_options";
    public static final String PAY_WX_OPTIONS = "pay_wx_options";

    public static final String SHARE_CHANNEL = "share_channel";//分享渠道
    public static final String SHARE_IMG = "share_img";//分享原图
    public static final String EXCHANGE_RESULT = "exchange_result";//兑换结果
    public static final String WEB_URL = "web_url"; // 活动的链接地址
    public static final String ACTIVITY_TITLE = "activity_title";
    public static final String MAIN_INDEX = "main_index";
    public static final String SELECT_COUNT = "select_count"; // 选择的人数
    public static final String MESSAGE_NAME = "message_name";
    public static final String BURYING_POINT = "burying_point"; // 埋点

    //理赔
    public static final String CLAIM_CONT_DTO = "claim_cont_dto";//索赔申请的人
    public static final String CLAIM_ACCESSORY_DTO = "claim_accessory_dto";//理赔附件
    public static final String CLAIM_ACCESSORY_ID_TYPE = "claim_accessory_id_type";//证件照的类型
    public static final String DEFAULT_CLAIM_ACCOUNT = "default_claim_account";//默认收款账号
    /**
     * CLAIM_NO, CLAIM_ID and ENCRY_CLAIMNO are three distinct keys, so a value put under one is
     * not found under the others.
     */
    public static final String CLAIM_NO = "claim_no";//理赔号
    public static final String CLAIM_ID = "claim_id";//索赔ID
    public static final String CLAIM_TYPE = "claim_type";//理赔类型
    /**
     * A short, generic key: any other value passed under the plain string mode in the same set
     * would replace this one.
     */
    public static final String MODE = "mode";//模式
    public static final String ENCRY_CLAIMNO = "encry_claimno";//具体理赔号
    public static final String HOSPITAL_NAME = "hospital_name";//医院名称
    public static final String HOSPITAL_CODE = "hospital_code";//提交医院代码
    public static final String FROM_MAJOR = "from_major";//从重疾险过来
    public static final String FROM_ACCESSORY = "from_accessory";// 从图片选择页面过来的
    public static final String COMMON_DTO = "common_dto";//公共参数
    /**
     * This is a different key from DEFAULT_CLAIM_ACCOUNT above because the strings differ, so
     * neither can stand in for the other.
     */
    public static final String CLAIM_ACCOUNT_DEFAULT_ACCOUNT = "claim_account_default_account";//默认入账账号
    public static final String CLAIM_ACCOUNT_FROM_BAODANLB = "claim_account_from_baodanlb";//保单来的
    public static final String PUSH_STATE = "push_state";//推送状态

    //注册授权
    public static final String RESULT_CODE = "result_code";
    public static final String CLAIM_CONTINUE = "claim_continue";//理赔继续
    public static final String DETAIL_ADDRESS_DTO = "detail_address_dto";//详细地址
    public static final String BUTTON_VISIBLE = "button_visible";//显示
    public static final String AUTH_RESULT = "auth_result";//授权结果
    public static final String BUY_SUCCESS = "buy_success";//购买保险成功
    /**
     * Camel-case value, unlike most keys here. Lookups are case-sensitive, so account_type would
     * miss it, and SINGLE_FLAG below works the same way.
     */
    public static final String ACCOUNT_TYPE = "accountType";//账户类型

    //设置重新登录
    public static final int RELOGIN_REQUEST_CODE = 0x2711;//10001
    public static final String USER_REAL_NAME = "user_real_name"; //真实姓名
    public static final String USER_REAL_IDNO = "user_real_idno"; //真实身份证号
    public static final String FACE_BUSINESS_TYPE = "face_business_type"; //面部认证调用接口认证
    public static final String SINGLE_FLAG = "singleFlag"; //判断是否复用
    public static final String NEED_FACE_AUTH_FLAG = "need_face_auth_flag"; //是否有面部信息

}
