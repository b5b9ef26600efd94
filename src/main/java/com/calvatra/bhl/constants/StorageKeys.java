/*
 * Names the keys under which the app saves and reads its local key-value data: login session and
 * tokens, user profile flags, permission prompts already shown, version and data pairs for
 * downloaded configuration, and per-tab refresh markers. Only the string value serves as the
 * stored key. Renaming a constant is therefore harmless, while editing its value leaves any entry
 * already saved under the old string unread.
 */
package com.calvatra.bhl.constants;

/**
 * SharePreference Storage
 */
public class StorageKeys {

    // 离线配置项
    public static final String HRINSURANCE_USER = "hrinsurance_user";
    /**
     * HRINSURANCE_USER, HRINSURANCE_ACTIVITY and HRINSURANCE_COMMON are three distinct names, so
     * data kept under one stays separate from the other two.
     */
    public static final String HRINSURANCE_ACTIVITY = "hrinsurance_activity";
    public static final String HRINSURANCE_COMMON = "hrinsurance_common";

    // SP无清配置项
    public static final String NO_DELETE_CONFIG = "no_delete_config";
    public static final String INSURANCE_MODULE_ATTRIBUTE = "insurance_module_attribute";
    public static final String INSURANCE_MODULE_DATA = "insurance_module_data";
    public static final String FILE_CLAIM_GUIDE = "file_claim_guide"; // 理赔指南
    public static final String FILE_CLAIM_GUIDE_WHERE = "file_claim_guide_where"; // 理赔指南跳过来的地方


    public static final String REGISTER_SESSION = "register_session"; //注册返回的session
    public static final String USER_DTO = "user_dto";//用户信息的dto
    public static final String USER_ID = "user_id";//用户信息的id
    public static final String USER_NAME = "user_name";//用户信息的用户名
    public static final String USER_REAL_NAME = "user_real_name";//真实姓名
    public static final String USER_MOBILE = "user_mobile";//用户手机号
    public static final String USER_REAL_NAME_STAR = "user_real_name_star";//带星号的真实姓名
    public static final String USER_PASSWORD = "";//用户密码
    public static final String USER_HAS_PAY = "user_has_pay";//用户是否支付18积分
    public static final String HAND_CODE = "hand_code";
    public static final String HAND_SWITCH = "hand_switch";//用户手势开关  on:开 off:关

    /**
     * The token, refresh token and token time are three separate entries, and nothing here ties
     * them together. Code that renews the token has to write each one, or the stored time can
     * describe an older token.
     */
    public static final String USER_TOKEN = "user_token";//用户获取的token
    public static final String USER_REFRESH_TOKEN = "user_refresh_token";
    public static final String TOKEN_TIME = "token_time";//token的获取时间
    public static final String FACE_AUTH = "face_auth";//人脸认证
    public static final String ID_AUTH = "id_auth";//二代证认证
    public static final String ID_NO_STAR = "id_no_star";//带星号的身份证号
    public static final String HEAD_IMG = "head_img";//头像信息
    public static final String SAFE_PWD_FLAG = "safe_pwd_flag";//是否设置安全密码的标识
    public static final String USER_AGE = "user_age";//用户年龄
    public static final String USER_FUNCTION = "user_function";//用户的功能支持
    public static final String FINGER_HARDWARE = "finger_hardward";//指纹硬件
    public static final String HAVE = "have";//有
    /**
     * GUARANTEE_LEVEL and GUARANTEE_TYPES use snake case, while GUARANTEE_GRADE_LEVEL and
     * GUARANTEE_GRADE_TYPES further down use camel case. They are four different keys, not two
     * spellings of the same two.
     */
    public static final String GUARANTEE_LEVEL = "guarantee_level";//保障等级
    public static final String GUARANTEE_TYPES = "guarantee_types";//保障状态
    public static final String USER_REAL_MOBILE = "user_real_mobile";//用户真实的手机号码
    public static final String USER_IS_STAFF = "user_is_staff";
    public static final String USER_IS_NEED_ID_VERIFY = "user_is_need_id_verify";//用户是否需要认证

    public static final String IS_REFRESH_HOME = "is_refresh_home";//用户是否需要刷新首页
    public static final String IS_REFRESH_PRODUCT = "is_refresh_product";//用户是否需要刷新产品
    /**
     * Keys from here on are camel case. Matching is case-sensitive, so guaranteegrade would
     * address a different, empty entry.
     */
    public static final String GUARANTEE_GRADE = "guaranteeGrade";//保障等级
    public static final String GUARANTEE_GRADE_DATE = "guaranteeGradeDate";//保障等级时间
    public static final String GUARANTEE_GRADE_LEVEL = "guaranteeGradeLevel";
    public static final String GUARANTEE_GRADE_TYPES = "guaranteeGradeTypes";
    public static final String JUMP_GUARANTEE_PATH = "jumpGuaranteePath";//保障领取页面状态
    public static final String JUMP_GUARANTEE_DETAIL_PATH = "jumpGuaranteeDetailPath";//保障明细页面状态
    /**
     * Three separate entries hold icon lists as JSON text. Writing the full set leaves the default
     * and in-use lists as they were, because each has its own key.
     */
    public static final String ALL_ICON_INFO_JSON = "allIconInfoJSON";//存放所有的图标
    public static final String DEFAULT_ICON_LIST_JSON = "defaultIconListJSON";//存放默认的图标
    public static final String USE_ICON_LIST_JSON = "useIconListJSON";
    public static final String INVITE_FRIEND_URL = "inviteFriendUrl";//邀请好友的url

    /**
     * CALL_DETECTION_TIME holds one timestamp, while H5_CALL_GES_TIME and H5_CALL_FINGER_TIME
     * below are separate entries for the face and fingerprint intervals.
     */
    public static final String CALL_DETECTION_TIME = "call_detection_time";//人脸识别时间戳
    public static final String IS_OPEN_FINGER_VERIFY = "is_open_finger_verify";
    public static final String H5_CALL_GES_TIME = "h5_call_ges_time"; // h5调用人脸识别间隔
    public static final String H5_CALL_FINGER_TIME = "h5_call_finger_time"; // h5调用指纹识别间隔
    public static final String PREV_LOGIN_MOBILE = "prev_login_mobile"; // 上次登录的手机号码

    public static final String PERMISSIONS = "per_missions";//注册获取同意的页面
    public static final String FIRST_PERMISSION = "first_permission";//第一次需要相册
    public static final String PHONE_PERMISSION = "phone_permission";//第一次需要电话
    public static final String CAMERA_PERMISSION = "camera_permission";
    public static final String STORAGE_PERMISSION = "storage_permission";//读写sd卡权限

    public static final String PRIVATE_AGREE_POLICY = "private_agree_policy";//私享协议同意内容
    public static final String PRIVATE_AGREE_VERSION = "private_agreee_version";//私享协议版本
    /**
     * DEVICE_ID and ANDROID_ID are separate entries; neither is derived from the other here.
     */
    public static final String DEVICE_ID = "device_id";//保存设备Id

    public static final String ANDROID_ID = "android_id"; // 保存Android Id
    public static final String READ_PHONE_PERMISSION = "read_phone_permission";//权限
    /**
     * Most keys from here come in pairs of a version entry and a data entry, such as
     * WELCOME_VERSION with WELCOME_DATA and CONFIG_VERSION with CONFIG_DATA. Because they are
     * distinct keys, a stored version and its data are written separately and can disagree if only
     * one is written.
     */
    public static final String APP_VERSION = "app_version";//存放app版本号
    public static final String APP_DATA = "app_data";//app升级的弹框数据
    public static final String CONFIG_VERSION = "config_version";//配置文件
    public static final String ACTIVITY_VERSION = "activity_version";
    public static final String WELCOME_VERSION = "welcome_version";//广告版本
    public static final String WELCOME_DATA = "welcome_data";//广告UI图数据
    public static final String MODULE_VERSION = "module_version";//主页配置
    public static final String CONFIG_DATA = "config_data";
    public static final String NOTICE_SWITCH = "notice_switch"; // 打开推送开关
    public static final String CURRENT_ENVIRONMENT = "current_environment"; // 保存当前环境的IP
    public static final String APP_GUIDE = "app_guide"; // 首次启动的引导页
    public static final String APK_SIZE = "apk_size";
    public static final String UPLOAD_APK_MOBILE = "upload_apk_mobile";
    public static final String CITY_NAME = "cityName";
    public static final String CITY = "city";
    public static final String SEARCH_DATA = "searchData";
    public static final String SEARCH = "search"; // 默认搜索
    public static final String SCROLLVIEW_SCROLL_Y = "scrollview_scroll_y";
    public static final String SCROLLVIEW_SCROLL_HEIGHT = "scrollview_scroll_height";
    public static final String LOGIN_TIME = "login_time";
    public static final String MAIN_BOTTOM_FRAG = "main_bottom_frag";
    public static final String FROM_TO_FACE = "from_to_face"; // 通知面部识别的标识
    public static final String APK_DOWNLOAD_ID = "apk_download_id"; // apk下载id

    /**
     * The module_ keys and the plain home, product, find and customer keys below are different
     * strings, so MODULE_HOME and HOME name two separate entries.
     */
    public static final String MODULE_HOME = "module_home"; // 主页
    public static final String MODULE_PRODUCT = "module_product"; // 产品
    public static final String MODULE_FIND = "module_find"; // 发现
    public static final String MODULE_CUSTOMER = "module_customer"; // 客服
    public static final String MODULE_LOGIN = "module_login"; // 用户登陆
    public static final String MODULE_TAB = "module_tab"; // 首页的tab进行主页的刷新

    public static final String HOME = "home"; // 主页
    public static final String PRODUCT = "product"; // 产品
    public static final String FIND = "find"; // 发现
    public static final String CUSTOMER = "customer"; // 客服

    // h5动态授权标识
    public static final String H5_CAMERA_PERMISSION = "camera_permission"; // 相机权限
    public static final String CLAIM_DETAIL_ADDRESS = "claim_detail_address"; // 详细地址

    public static final String HOSPITAL_HISTORY = "hospital_history"; // 历史记录
    public static final String CLAIM_IMAGE_INFO = "claim_image_info";

    public static final String SERVICE_PHONE_INFO = "service_phone_info"; // 服务热线导航栏值
}
