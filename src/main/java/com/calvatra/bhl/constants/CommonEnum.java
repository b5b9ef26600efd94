/*
 * Groups small code tables as nested enums, each constant pairing a code with a Chinese label
 * describing it. The code sits in a field called name, a String in some enums and an int in
 * others, and the label in value; constructors only store both and getters return them unchanged.
 * Because name is a field, getName() returns the code while Enum.name() still returns the
 * constant's identifier, so code comparisons must go through getName() or the field.
 */
package com.calvatra.bhl.constants;

public class CommonEnum {
    //是否是安全密码
    public enum USER_SAFE_PWD_FLAG{
        /**
         * Only the flagged state has a constant, with code "1"; no constant covers any other code.
         */
        SAFE_PWD_FLAG_NUMBER("1","被标记");

        String name;
        String value;

        USER_SAFE_PWD_FLAG(String name,String value){
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * The type and one of its constants share the identifier, so the constant is written
     * MESSAGE_LOGIN.MESSAGE_LOGIN; code "1" means login is required and "0" means it is not.
     */
    public enum MESSAGE_LOGIN{
        MESSAGE_LOGIN("1","需要用户登录"),
        MESSAGE_LOGOUT("0","不需要登录");

        String name;
        String value;

        MESSAGE_LOGIN(String name,String value){
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    public enum FACE_AUTH{
        FACE_AUTH_NO("0","未认证"),
        FACE_AUTH_YES("1","已认证");

        String name;
        String value;

        FACE_AUTH(String name,String value){
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    //消息有没有开关控制，0=无开关，1=有开关
    public enum MESSAGE_TYPE_CONTROL{
        CONTROL_NO(0,"无开关"),
        CONTROL_YES(1,"有开关");

        int name;
        String value;

        MESSAGE_TYPE_CONTROL(int name,String value){
            this.name = name;
            this.value = value;
        }

        public int getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Codes are signed: 0 for success and negative values for failure and cancel, so a success
     * check must compare with 0 rather than test for a positive value.
     */
    public enum WX_PAY_RESULT{
        SUCCESS(0,"成功"),
        FAILED(-1,"失败"),
        CANCEL(-2,"取消");

        int name;
        String value;

        WX_PAY_RESULT(int name,String value){
            this.name = name;
            this.value = value;
        }

        public int getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    //分享的右上角按钮是显示还是隐藏
    public enum SHARE_RIGHT_BUTTON{
        SHOW("1","显示"),
        HIDE("0","隐藏");

        String name;
        String value;

        SHARE_RIGHT_BUTTON(String name,String value){
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    //修改密码的场景
    public enum MODIFY_PASSWORD_TYPE{
        /**
         * Codes repeat across two pairs: 1 belongs to both PAY_PASSWORD and PASSWORD_REMEMBER, and
         * 2 to both LOGIN_PASSWORD and PASSWORD_FORGET. An int alone therefore cannot be mapped
         * back to one constant; the caller must know which pair it is reading.
         */
        LOGIN_PASSWORD(2,"登录密码"),
        PAY_PASSWORD(1,"支付密码"),
        PASSWORD_REMEMBER(1,"无密码/ 原密码+新密码"),
        PASSWORD_FORGET(2,"忘记支付密码时");

        int name;
        String value;

        MODIFY_PASSWORD_TYPE(int name,String value){
            this.name = name;
            this.value = value;
        }

        public int getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    //积分兑换的类型
    public enum EXCHANGE_POINTS_TYPE{
        EXCHANGE_MOBILE(1,"1元话费"),
        EXCHANGE_ALIPAY(2,"1分集分宝");

        int name;
        String value;

        EXCHANGE_POINTS_TYPE(int name,String value){
            this.name = name;
            this.value = value;
        }

        public int getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    //积分兑换记录的积分类型
    public enum POINTS_HISTORY_TYPE{
        TYPE_GET(1,"获取"),
        TYPE_POST(2,"兑换"),
        TYPE_MERGE(3,"合并");

        int name;
        String value;

        POINTS_HISTORY_TYPE(int name,String value){
            this.name = name;
            this.value = value;
        }

        /**
         * The code can be changed here but has no getter, so within the package it is read through
         * the name field; a change lasts for the whole process because each constant is one shared
         * instance.
         */
        public void setName(int name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }
    }

    //积分状态
    public enum USER_POINTS_TYPE{
        /**
         * Codes 0 to 6 equal the constants' ordinals in declaration order, so inserting a constant
         * mid-list would make the two diverge; compare with getName().
         */
        EXCEPTION(0,"异常状态"),
        FREEZE(1,"冻结中"),
        GET(2,"获取"),
        FREEZE_SUCCESS(3,"解冻"),
        UN_USED(4,"失效"),
        EXCHANGE(5,"兑换"),
        EXCHANGE_FAILD(6,"兑换失败");

        int name;
        String value;

        USER_POINTS_TYPE(int name,String value){
            this.name = name;
            this.value = value;
        }

        public int getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    //兴业绑卡结果
    public enum BIND_XINGYE_RESULT{
        /**
         * Codes are not in declaration order: BIND_SUCCESS has ordinal 0 but code 1, and
         * BIND_FAILED has ordinal 1 but code 0, so ordinal() cannot stand in for the code.
         */
        BIND_SUCCESS(1,"成功"),
        BIND_FAILED(0,"失败"),
        BIND_WAIT(2,"待验证");

        int name;
        String value;

        BIND_XINGYE_RESULT(int name,String value){
            this.name = name;
            this.value = value;
        }

        public int getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    //绑卡的方式
    public enum BIND_CARD_WAY{
        /**
         * Codes are "1" and "3"; no constant has code "2".
         */
        CARD_NORMAL("1","正常绑卡"),
        CARD_XINGYE("3","兴业绑卡");

        String name;
        String value;

        BIND_CARD_WAY(String name,String value){
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    //分享的类型
    public enum ENUM_SHARE_TYPE{
        SHARE_TEXT("1","纯文本"),
        SHARE_NORMAL_IMAGE("2","普通图片"),
        SHARE_SCREEN_IMAGE("3","截屏图片"),
        SHARE_TEXT_IMAGE("4","普通图文"),
        SHARE_SCREEN_TEXT("5","截屏图文"),
        SHARE_TEXT_IMAGE_URL("6","普通图文链接"),
        SHARE_TEXT_SCREEN_URL("7","截屏图文链接");

        String name;
        String value;

        ENUM_SHARE_TYPE(String name,String value){
            this.name = name;
            this.value = value;
        }

        /**
         * Only the code has a getter; the label is readable only inside the package through the
         * value field.
         */
        public String getName() {
            return name;
        }
    }

    //分享的方式
    public enum ENUM_SHARE_CHANNEL{
        /**
         * Codes are lowercase strings rather than numbers, for example SINA has code "wb".
         */
        WX_FRIENDS("wx_friend","微信好友"),
        WX_SPACE("wx_space","朋友圈"),
        QQ_FRIENDS("qq_friend","QQ好友"),
        QQ_SPACE("qq_space","QQ空间"),
        SINA("wb","微博"),
        MESSAGE("message","短信");

        String name;
        String value;

        ENUM_SHARE_CHANNEL(String name,String value){
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    //微信登录选择
    public enum WX_LOGIN_OPTIONS{
        WX_OK(0,"授权成功"),
        WX_CANCEL(1,"取消登录"),
        WX_REFUSE(2,"拒绝登录");

        int name;
        String value;

        WX_LOGIN_OPTIONS(int name,String value){
            this.name = name;
            this.value = value;
        }

        public int getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    //登录 返回的结果
    public enum ENUM_LOGIN_TYPE{
        LOGIN_SUCCESS(0,"登录成功"),
        LOGIN_FAILED(1,"登录失败"),
        LOGIN_PHONE_AUTH_LOGIN(2,"手机认证登录"),

        /**
         * Codes stop following position after 2: LOGIN_AUTH_MERGE has ordinal 3 but code 5, and
         * LOGIN_PASSWORD_NO_MATCH comes last with code 8, so look constants up by getName(), not
         * by ordinal() or position.
         */
        LOGIN_AUTH_MERGE(5,"合并账号"),
        LOGIN_PHONE_AUTH(4,"认证账户手机"),
        LOGIN_AUTHORIZE(3,"授权登录"),
        LOGIN_THIRD_SUCCESS(6,"第三方登录成功（云岭账户未登录）"),
        LOGIN_SHOW_GRAPH(7,"展示图文验证码"),
        LOGIN_PROBLEM_ACCOUNT(9,"星河问题账户"),
        LOGIN_SECOND_AUTH(10,"新设备登录需要二次验证"),
        LOGIN_PASSWORD_NO_MATCH(8,"密码不符合规则");

        int name;
        String value;

        ENUM_LOGIN_TYPE(int name,String value){
            this.name = name;
            this.value = value;
        }

        public int getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    //开关屏的图片参数
    public enum START_IMG_SHOW{
        /**
         * Code "0" selects half screen and "1" full screen, both as strings.
         */
        SHOW_HALF("0","半屏"),
        SHOW_FULL("1","全屏");

        String name;
        String value;

        START_IMG_SHOW(String name,String value){
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }


}
