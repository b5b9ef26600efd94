/*
 * Lists the app's pages, each constant pairing a page code string with a Chinese label for the
 * page. The code is stored in the field name and the label in value; both start from the
 * constructor arguments and can be replaced through public setters. Many constants carry an empty
 * code, so the code alone only identifies pages that have a non-empty one.
 */
package com.calvatra.bhl.constants;

public enum BHLPageCodeEnum {

    //===================[首页]=======================
    MAIN_HOME("HOME_PAGE","首页"),
    MAIN_DAY("DAILY_PAGE","每日"),
    MAIN_INSURANCE("INSURANCE_PAGE","保险"),
    MAIN_KNOWLEDGE("KNOWLEDGE_PAGE","知识"),
    /**
     * The code here is MY_ACCOUNT_PAGE, which does not follow the identifier MAIN_CUSTOMER.
     */
    MAIN_CUSTOMER("MY_ACCOUNT_PAGE","我的"),
    MAIN_FIND("FIND_PAGE","发现"),

    PRIMARY_PAGE("COMMON_PRIMARY_PAGE","通用二级页面"),
    ITEM_DETAIL("ITEM_DETAIL_PAGE","产品详情"),
    //===================[个人信息]=======================
    USER_LOGOUT("","账户变更"),
    USER_INFO("","个人信息"),

    //===================[短信验证页面]=======================
    RESET_MOBILE("RESET_MOBILE","修改手机号"),

    //===================[账户登录页面]=======================
    CUSTOMER_LOGIN("CUSTOMER_LOGIN","登录"),
    CUSTOMER_LOGIN_CONFIRM_MOBILE("","登录认证手机号"),
    CUSTOMER_LOGIN_AUTH("","登录授权登录"),
    CUSTOMER_LOGIN_MERGE_OFFICIAL("","登录去官网合并"),
    CUSTOMER_LOGIN_MERGE("","登录合并账户"),
    //===================登录账户注册页面===========================
    CUSTOMER_REGISTER("","注册"),

    //===================[手势密码设置页面]=======================
    HAND_CODE_SWITCH("HAND_CODE_SWITCH","手势密码"),
    //===================[修改未登录密码页面]=======================
    MODIFY_UN_LOGIN("MODIFY_UN_LOGIN","忘记密码H5页面(未登录)"),
    //===================[修改支付登录密码]=======================
    //原生页面
    MODIFY_PAY("MODIFY_PAY","修改支付密码原生页面"),
    MODIFY_LOGIN("MODIFY_LOGIN","修改登录密码原生页面(已登录)"),
    MODIFY_PAY_FROM_TASK("MODIFY_PAY_FROM_TASK","任务绑卡"),
    //===================[客户风险测评]=======================
    RISK_REVIEW_FUND("RISK_REVIEW","风险测评"),
    //===================[客户人脸认证]=======================
    FACE_AUTH("FACE_AUTH","肖像认证"),
    //===================[账户与安全]=======================
    CUSTOMER_SECRET("CUSTOMER_SECRET","账户与安全"),
    //===================[修改个人信息]=======================
    MODIFY_INFO("MODIFY_INFO","修改信息个人信息"),
    CUSTOMER_INFO("CUSTOMER_INFO","个人资料"),

    CLAIM_SERVICE("CLAIM_SERVICE","理赔服务"),

    //===================[兑换服务页面]=======================
    POINTS_EXCHANGE("POINTS_EXCHANGE","兑换"),
    POINTS_DETAIL("POINTS_DETAIL","兑换记录"),
    //===================[我的积分页面]=======================
    CUSTOMER_POINTS("CUSTOMER_POINTS","我的积分主页"),
    //===================[我的保障]=======================
    CUSTOMER_SAGEGUARD("CUSTOMER_SAGEGUARD","我的保障"),
    //===================[我的订单]=======================
    CUSTOMER_ORDER("CUSTOMER_ORDER","我的订单"),
    //===================[我的理财]=======================
    CUSTOMER_FINANCIAL("CUSTOMER_FINANCIAL","我的理财"),


    //===================[身份认证]=======================
    IDENTITY_AUTH("IDENTITY_AUTH","身份认证"),


    //消息页
    MAIL_PAGE("MAIL_PAGE","站内信"),
    //机器人服务页
    ROBOT_SERVICE("ROBOT_SERVICE","机器人客服"),
    /**
     * The code is RESET_ACCOUNT, not PROBLEM_ACCOUNT, so matching by code must use that string.
     */
    PROBLEM_ACCOUNT("RESET_ACCOUNT","问题账户"),
    UPLOAD_HEADER_IMAGE("UPLOAD_HEADER_IMAGE","设置头像"),
    //===================[保顾问]=======================
    MY_INVITE("MY_INVITE","推荐记录"),
    MY_INCOME("MY_INCOME","我的收益"),
    //===================[我的会员]=======================
    VIP_CENTER("VIP_CENTER","会员中心"),
    VIP_CUSTOMER_ACTIVE("VIP_CUSTOMER_ACTIVE","权益卡"),
    //===================[我的银行卡页面]=======================
    MY_BANK_CARD("MY_BANK_CARD_PAGE","银行卡列表"),

    /**
     * Code BIND_CARD_PAGE differs from the identifier; the two card constants after it have empty
     * codes.
     */
    BANK_CARD_VERIFY("BIND_CARD_PAGE","绑卡入口"),
    //===================[两个绑卡页面]=======================
    BANK_CARD_MESSAGE("","短信绑卡"),
    BANK_CARD_RESULT("","绑卡结果"),

    //===================[银行支持范围页面]=======================
    BANK_SUPPORT("BANK_SUPPORT","银行卡支持范围"),
    //===================[修改密码]=======================
    USER_PASSWORD_MANAGE("PASSWORD_MANAGE","密码管理"),
    /**
     * Unlike USER_PASSWORD_MANAGE above, this constant has an empty code, so it is told apart only
     * by identity or label.
     */
    USER_PAY_PASSWORD_MANAGE("","支付密码管理"),
    //===================[设置支付密码]=======================
    SET_PAY_PASSWORD_VERIFY("MY_PAY_PWD_PAGE","忘记支付密码校验"),
    SET_PAY_PASSWORD("","设置支付密码"),
    RESET_PAY_PASSWORD("","重置支付密码"),

    SET_LOGIN_PASSWORD_VERIFY("","找回登陆密码验证"),
    SET_LOGIN_PASSWORD("","设置登录密码"),
    RESET_LOGIN_PASSWORD("","重置登陆密码"),

    HAND_PASSWORD_SET("","手势密码创建"),
    HAND_PASSWORD_MANAGE("","手势密码管理"),
    //===================[设置APP_SETTING]=======================
    APP_SETTING("","设置"),
    //===================[说明页面]=======================
    STATIC_PAGE("","说明页面"),
    //===================[留言板]=======================
    MESSAGE_BOARD("","留言板"),

    CLAIM_UPLOAD_IMG("CLAIM_UPLOAD_IMG","理赔图片上传"),

    CLAIM_UPLOAD_IMG_AGAIN("CLAIM_UPLOAD_IMG_AGAIN","理赔图片重传"),

    REPORT_SUCCESS("REPORT_SUCCESS","报案成功页"),
    RE_UPLOAD_SUCCESS("RE_UPLOAD_SUCCESS","重传成功页"),
    CLAIM_DETAIL("CLAIM_DETAIL","理赔详情"),
    FINGER_PWD_EDIT("","欢迎回来"),
    JUMP_TO_QA("JUMP_TO_QA","QA页"),

    //自助服务
    PRESERVATION_SERVICE("PRESERVATION_SERVICE","保全服务"),
    PRESERVATION_SERVICE_PROCESS("PRESERVATION_SERVICE_PROCESS","业务进度查询"),
    /**
     * The code adds an _INFO suffix that the identifier lacks.
     */
    IDENTIFICATION("IDENTIFICATION_INFO","实名认证信息"),

    PERSON_REPORT("PERSON_REPORT","个险报案"),

    CLAIM_UPLOADNEED("CLAIM_UPLOADNEED","报案上传图像说明页面"),
    PERSON_DETAIL("PERSON_DETAIL","个险保单详情"),
    CLAIM_RECORD("CLAIM_RECORD","理赔记录"),

    /**
     * GROUP_REPORT carries the code CLAIM_REPORT, which no other constant uses.
     */
    GROUP_REPORT("CLAIM_REPORT","理赔申请"),

    UNIVERSALLL_QUERY("UNIVERSALLL_QUERY","万能结算利率查询"),
    CLAIM_HOSPITAL("CLAIM_HOSPITAL","定点医院查询"),
    ADVICE_PAGE("ADVICE_PAGE","吐槽与建议"),
    SYSTEM_SETTING("SYSTEM_SETTING","系统设置"),
    CLAIMS_INSTRYCTIONS("CLAIMS_INSTRYCTIONS","理赔须知"),
    WECHAT_MESSAGE("WECHAT_MESSAGE","微信通知开关");

    /**
     * Holds the page code, which often differs from the constant's identifier: Enum.name() on
     * RISK_REVIEW_FUND returns RISK_REVIEW_FUND, while getName() returns RISK_REVIEW.
     */
    String name;
    String value;

    /**
     * Stores the code first and the label second, exactly as given.
     */
    BHLPageCodeEnum(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    /**
     * Replaces the code on the single shared enum instance, so every later getName() on this
     * constant anywhere in the process sees the new code until it is set again.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    /**
     * Same process-wide effect as setName, applied to the label.
     */
    public void setValue(String value) {
        this.value = value;
    }
}
