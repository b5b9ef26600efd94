/*
 * Lists the string codes that name page sections and entry points, grouped by home, product,
 * discovery, personal-centre and login screens, plus two int selectors for queries. The strings
 * are compile-time constants matched by exact value, so an entry and the code that looks it up
 * agree only while the literal is unchanged. The two ints stand apart from the strings and are
 * compared as numbers.
 */
package com.calvatra.bhl.constants;

public class PageKeys {

    public static final String HOME_WEEK_TOP_SALE = "home_week_top_sale";// 首页的本周特卖
    public static final String HOME_NEW_ONLINE = "home_new_online"; // 新品上市
    /**
     * Each _V2 code is its own string, distinct from the code without the suffix, so both versions
     * can be told apart where both are used.
     */
    public static final String HOME_NEW_ONLINE_V2 = "home_new_online_v2"; // 新品上市
    public static final String HOME_ACTUARY = "home_actuary"; // 精算测试
    public static final String HOME_NEW_ACTIVE = "home_new_active"; // 新品活动
    public static final String HOME_NEW_ACTIVE_V2 = "home_new_active_v2"; // 新品活动
    public static final String HOME_SPECIAL = "home_special"; // 保险专题
    public static final String HOME_SPECIAL_V2 = "home_special_v2"; // 保险专题
    public static final String HOME_INVITATION = "home_invitation"; // 邀请好友
    /**
     * HOME_STAFF, HOME_STAFF_NEW and HOME_STAFF_V2 share one description but hold three different
     * codes; choosing the wrong one selects a different section.
     */
    public static final String HOME_STAFF = "home_staff"; // 白户推荐
    public static final String HOME_STAFF_NEW = "home_staff_new"; // 白户推荐
    public static final String HOME_STAFF_V2 = "home_staff_v2"; // 白户推荐
    public static final String HOME_GUARANTEE = "home_guarantee"; //保单体检页面->安全保障
    /**
     * home_common_service and home_service below are separate codes despite their similar
     * descriptions.
     */
    public static final String HOME_COMMON_SERVICE = "home_common_service"; //客服服务页面
    public static final String HOME_SERVICE = "home_service"; //客服服务页面-处理(理赔，保全)
    public static final String INSURANCE_STAFF = "insurance_staff"; //产品:员工推荐
    public static final String INSURANCE_TYPE = "insurance_type"; //产品:系列
    public static final String INSURANCE_LIST = "insurance_list"; //产品:列表
    public static final String INSURANCE_AD = "insurance_ad"; //产品:轮播图
    public static final String FIND_BANNER = "find_banner"; //发现:轮播图
    public static final String FIND_DAY_SIGN = "find_day_sign"; //发现:签到
    public static final String FIND_TASK_CENTER = "find_task_center"; //发现:任务中心
    public static final String FIND_EXPAND_SERVICE = "find_expand_service"; //发现:拓展服务
    public static final String FIND_SPECIAL = "find_special"; //发现:保险专题
    public static final String FIND_BH_TALK = "find_bh_talk"; //发现:保呼叫
    public static final String FIND_INSURANCE_ADD = "find_insurance_add"; //发现:推荐保险长尾

    public static final String MY_PRESERVATION_SERVICE = "my_preservation_service"; // 我的-保全服务
    public static final String MY_OTHER_ROBOT = "my_other_robot";
    public static final String MY_INFO_UP = "my_info_up"; // 我的页面更新动画
    public static final String MY_POINTS_MALL = "my_points_mall"; // 我的-积分商城
    public static final String MY_POINTS_EXCHANGE = "my_points_exchange"; // 我的-积分兑换记录
    public static final String MY_POINTS_DETAIL = "my_points_detail"; // 我的-积分明细列表
    public static final String MY_INSURANCE = "my_insurance"; // 我的-投保信息
    public static final String MY_ORDER = "my_order"; // 我的-订单
    public static final String MY_OTHER_BANK = "my_other_bank"; // 其他-银行卡
    /**
     * This literal is mixed-case and matching is case-sensitive, so my_other_invitefriends would
     * not match. MY_CLAIM_SERVICE_AUTH_BOOK uses authBook the same way.
     */
    public static final String MY_OTHER_INVITE_FRIENDS = "my_other_inviteFriends"; // 其他-邀请好友
    public static final String MY_OTHER_INFO_DOWN = "my_other_info_down"; // 企业版我的页面下滑
    public static final String MY_OTHER_SYSTEM_SETTING = "my_other_system_setting"; // 其他-系统设置
    public static final String MY_OTHER_ADVICE = "my_other_advice"; // 其他-意见建议
    public static final String MY_ADD_INSURANCE = "my_add_insurance";
    public static final String MY_SHORT_CONTENT = "my_short_content"; // 保障页面短信
    public static final String MY_CLAIM_SERVICE_REPORT = "my_claim_service_report"; // 我的页面理赔
    public static final String MY_CLAIM_SERVICE_PROGRESS = "my_claim_service_progress"; // 理赔进度
    public static final String MY_CLAIM_SERVICE_HOSPITAL = "my_claim_service_hospital"; // 理赔医院
    public static final String MY_CLAIM_SERVICE_KNOW = "my_claim_service_know"; // 理赔须知
    public static final String MY_PRESERVATION_SERVICE_PROGRESS = "my_preservation_service_progress"; // 保全进度
    public static final String MY_OTHER_AUTHENTICATION = "my_other_authentication";
    public static final String MY_GUARANTEE = "my_guarantee";
    public static final String MY_CLAIM_SERVICE_APPLY = "my_claim_service_apply"; // 理赔申请
    public static final String MY_CLAIM_SERVICE_AUTH_BOOK = "my_claim_service_authBook"; // 理赔授权书

    public static final String LOGIN_WX = "login_wx"; // 微信登陆
    public static final String LOGIN_CODE = "login_code"; // 验证码登录
    public static final String LOGIN_REGISTER_ENTER = "login_register_enter"; // 用户注册&登录
    public static final String LOGIN_FORGET_PASSWORD = "login_forget_password"; // 忘记密码

    /**
     * The two query selectors are 0 and 1. Any new selector needs a value other than these so that
     * code branching on the number keeps the cases apart.
     */
    public static final int QUERY_C2_ATTRIBUTE = 0; // 求C2计算属性
    public static final int QUERY_THREE_PERIOD_RISK = 1; // 取支持三期的险种

}
