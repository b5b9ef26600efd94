/*
 * Reads and writes app settings kept through PrefsUtil. These are a cached server config JSON
 * string stored as "config_data" in the "hrinsurance_common" group, the logged-in user's fields in
 * "hrinsurance_user", and a few smaller groups. Each config reader re-parses the stored string on
 * every call and returns null or false when it is absent or unparsable, so callers must handle
 * absence. getConfigValue is the shared entry point used by URL resolution, cookie clearing,
 * notification and analytics checks. getUserToken feeds putCommonParams and syncCookies, and the
 * build*Response helpers produce the {nativeData, jsData} envelopes handed back to web pages.
 */
package com.calvatra.bhl.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.nat.common.LoginActivity;
import com.calvatra.bhl.callback.SingleCallback;
import com.calvatra.bhl.constants.AppConstants;
import com.calvatra.bhl.dto.MessageTypeDTO;
import com.calvatra.bhl.dto.UserDTO;
import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.EventDispatcher;
import com.calvatra.bhl.util.Md5Util;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ValueUtils;
import com.google.gson.Gson;
import com.litesuits.http.data.NameValuePair;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装常用工具方法
 */

public class AppConfigHelper {

    /**
     * 判断是否属于分享页面
     */
    public static boolean isSharePage(String pageName,Context context){
        // Nothing is cached in memory, so a change written by saveNotificationConfig is seen by
        // the next call.
        String data = PrefsUtil.getString(context, "hrinsurance_common", "config_data", null);
        if (ValueUtils.isEmpty(data))return false;
        try {
            JSONObject dataObject = new JSONObject(data);
            JSONArray jsonArray = dataObject.optJSONArray("sharePage");
            if (jsonArray != null && jsonArray.length() > 0) {
                // Matching is exact and case-sensitive; a null pageName never matches because the
                // comparison is called on the array element.
                for (int i=0;i<jsonArray.length();i++)
                    if (jsonArray.optString(i).equals(pageName))return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取静态页面url
     */
    public static String getStaticPageUrl(String pageName, Context context){
        String data = PrefsUtil.getString(context, "hrinsurance_common", "config_data", null);
        if (ValueUtils.isEmpty(data))return null;
        try {
            JSONObject dataObject = new JSONObject(data);
            // If "staticPage" is absent, optString yields "" and parsing it throws JSONException,
            // which is caught below and ends in null.
            JSONObject staticPageObject = new JSONObject(dataObject.optString("staticPage"));
            // A page missing from the map yields "", which is then passed to resolveUrl.
            String url = staticPageObject.optString(pageName);
            return resolveUrl(url, getConfigValue("domainH5",context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取网络配置的值
     */
    public static String getConfigValue(String productName,Context context){
        String data = PrefsUtil.getString(context, "hrinsurance_common", "config_data", null);
        if (ValueUtils.isEmpty(data))return null;
        try {
            JSONObject dataObject = new JSONObject(data);
            // Once a config is loaded, a missing key gives "" rather than null; only a missing or
            // unparsable config gives null. Nested objects and arrays come back as their JSON
            // text, which callers such as initDomainCookies and isAnalyticsEnabled parse again.
            return dataObject.optString(productName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getJpushFlag(Context context){
        String data = PrefsUtil.getString(context, "hrinsurance_common", "config_data", null);
        if (ValueUtils.isEmpty(data))return null;
        try {
            JSONObject dataObject = new JSONObject(data);
            // getJSONObject throws when "jpushflag" is missing or is not an object, so that case
            // also ends in null.
            JSONObject jpushObject = dataObject.getJSONObject("jpushflag");
            return jpushObject.optString("on");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取活动配置的值
     */
    public static JSONObject getActivityData(final String code, Context context){
        // Activity entries are kept per code in their own "hrinsurance_activity" group, not inside
        // config_data.
        String data = PrefsUtil.getString(context, "hrinsurance_activity", code, null);
        if (!ValueUtils.isEmpty(data)) {
            try {
                return new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 构造服务请求接口地址
     */
    public static String buildUrl(String url, String domainService){
        if (ValueUtils.isEmpty(url))return null;
        // Guarantees a trailing separator so callers can append "k=v" directly. For example
        // "api/list" becomes "api/list?", "api/list?a=1" becomes "api/list?a=1&", and "api/list?"
        // stays unchanged.
        if (!url.endsWith("&")&&!url.endsWith("?")){
            if (url.contains("?"))url+="&";
            else url+="?";
        }
        // The separator is added before this check, so absolute URLs also come back ending in "?"
        // or "&". The "http" prefix also covers "https".
        if (url.startsWith("http"))return url;
        if (url.contains("file:///"))return url;
        return domainService + url;
    }

    /**
     * 解析h5地址
     */
    public static String resolveUrl(String url, String domainH5){
        if (ValueUtils.isEmpty(url))return null;
        // Unlike buildUrl, no separator is appended, and the domain is joined as is with no slash
        // inserted between it and the path.
        if (url.startsWith("http"))return url;
        return domainH5 + url;
    }

    /**
     * url请求参数排列，并url编码
     */
    public static String buildQueryString(JSONObject params){
        if (params == null)return null;
        // Keys are collected and sorted in natural String order so the output does not depend on
        // JSONObject key order. For example {b:"x y", a:1} gives "a=1&b=x+y".
        final Iterator<String> iterator = params.keys();
        List<String> list = new ArrayList<>();
        while (iterator.hasNext()) {
            list.add(iterator.next());
        }
        Collections.sort(list);
        String name;
        String queryStr="";
        for (String s : list) {
            name = s;
            try {
                // The single-argument URLEncoder uses the platform default charset and turns
                // spaces into "+". A JSON null value is rendered as the text "null".
                String value = URLEncoder.encode(String.valueOf(params.get(name)));
                queryStr+=name+"="+value +"&";
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Drops the trailing "&"; an empty object yields "".
        if (!ValueUtils.isEmpty(queryStr)) queryStr=queryStr.substring(0,queryStr.length()-1);
        return queryStr;
    }

    /**
     * 判断是否是正式版本App
     */
    public static boolean isProductionApp(Context context){
        // Production is detected only from the app_name string resource. The other environments
        // carry suffixed names, which are checked in getEnvironmentName.
        String appName = context.getResources().getString(R.string.app_name);
        if (appName.equals("示例应用"))return true;
        return false;
    }

    /**
     * 获取当前App的环境名称
     * @return 5个环境编码分别为：DEV：开发环境；DAT：测试环境；UAT：预生产环境；STA：演示环境；PRD：正式环境；
     */
    public static String getEnvironmentName(Context context){
        // Defaults to "PRD", so any app name not matching one of the four suffixed names counts as
        // production.
        String env = "PRD";
        String appName = context.getResources().getString(R.string.app_name);
        if (appName.equals("示例应用DEV"))env = "DEV";
        else if (appName.equals("示例应用DAT"))env = "DAT";
        else if (appName.equals("示例应用UAT"))env = "UAT";
        else if (appName.equals("示例应用STA"))env = "STA";
        return env;
    }

    /**
     * 请求参数的通参
     */
    public static void putCommonParams(JSONObject params,Context context,int versionCode){
        try {
            // A "jumpIsJoint" of "1" acts as an opt-out: the marker key is removed and no common
            // parameters are added, so the request carries only the caller's own params.
            String jumpIsJoint = params.optString("jumpIsJoint");
            if (!ValueUtils.isEmpty(jumpIsJoint) && jumpIsJoint.equals("1")) {
                params.remove("jumpIsJoint");
                return;
            }
            params.put("type", "app");
            params.put("platType","android");
            params.put("curVersion", String.valueOf(versionCode));
            // The token defaults to "" when no user is stored, so the "token" key is always
            // present.
            String userToken = getUserToken(context);
            params.put("token", userToken);
            // Unix time in whole seconds, sent as a string.
            params.put("timestamp", String.valueOf(new Date().getTime() /1000));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 向CookieManager同步登录状态
     * @param context 上下文
     */
    public static void syncCookies(Context context, String url){
        String token=getUserToken(context);
        try {
            // createInstance must run before CookieSyncManager.getInstance() is used at the end,
            // where sync() flushes the cookies set here.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Every existing cookie for every host is removed first, so afterwards only the
            // cookies set below remain.
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            String tokenCookie = "token=" + token;
            // getEnvironmentType returns "preprd" whenever any environment value is stored, and
            // that case adds the extra test cookie.
            if (!getEnvironmentType(context).equals("prd")){
                cookieManager.setCookie(url, "isPjaxTest=1");
            }
            cookieManager.setCookie(url, tokenCookie);
            // Host and path are taken from the same page URL the cookies are set for.
            cookieManager.setCookie(url, "domain="+Uri.parse(url).getHost());
            cookieManager.setCookie(url, "path="+Uri.parse(url).getPath());
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {

        }
    }

    /**
     * 设置当前生产环境
     */
    public static void setCurrentEnvironment(String environment, Context context) {
        // Only the presence of a non-empty value matters to getEnvironmentType; the stored text
        // itself is never read back in this class.
        PrefsUtil.putString(context, "hrinsurance_common", "current_environment", environment);
    }

    /**
     * 获取当前环境类型
     */
    public static String getEnvironmentType(Context context) {
        // Any non-empty stored value, whatever its text, maps to "preprd"; absence maps to "prd".
        String env = PrefsUtil.getString(context, "hrinsurance_common", "current_environment", null);
        if (ValueUtils.isEmpty(env)) {
            env = "prd";
        }else {
            env = "preprd";
        }
        return env;
    }

    /**
     * 获取用户Token
     */
    public static String getUserToken(Context context){
        // Returns "" rather than null when no user is logged in.
        return PrefsUtil.getString(context, "hrinsurance_user", "user_token", "");
    }

    /**
     * 获取功能开关状态
     */
    public static boolean isFeatureEnabled() {
        return AppConstants.featureEnabled;
    }


    /**
     * 向前端提供用户信息
     */
    public static JSONObject getUserInfoJson(Context context){
        // Missing fields default to "", so the object always carries both keys.
        String userId = PrefsUtil.getString(context, "hrinsurance_user", "user_id", "");
        String name = PrefsUtil.getString(context, "hrinsurance_user", "user_name", "");
        JSONObject userInfo = new JSONObject();
        try {
            userInfo.put("userid", userId);
            userInfo.put("nickname", name);
            return userInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 原生响应字符串构造
     */
    public static JSONObject buildNativeResponse(String token,JSONObject jsData){
        // Produces {"nativeData":{"token":...},"jsData":...}. A null jsData is replaced by "" so
        // the key is always present.
        JSONObject response = new JSONObject();
        JSONObject nativeData = new JSONObject();
        try {
            nativeData.put("token", token);
            response.put("nativeData", nativeData);
            response.put("jsData", jsData==null?"":jsData);
            return response;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The same envelope as buildNativeResponse, with the imgList string added to nativeData.
     */
    public static JSONObject buildNativeResponseWithImg(String token, JSONObject jsData, String imgList) {
        JSONObject response = new JSONObject();
        JSONObject nativeData = new JSONObject();
        try {
            nativeData.put("token", token);
            nativeData.put("imgList", imgList);
            response.put("nativeData", nativeData);
            response.put("jsData", jsData==null?"":jsData);
            return response;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 微信支付结果回调
     */
    public static JSONObject buildWxPayResult(int result){
        // No jsData key is added here; the result code is stringified, so 0 becomes "0".
        JSONObject response = new JSONObject();
        JSONObject nativeData = new JSONObject();
        try {
            nativeData.put("wxPayResult", String.valueOf(result));
            response.put("nativeData", nativeData);
            return response;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 原生分享响应字符串构造
     */
    public static JSONObject buildShareResponse(String shareWay,String userID,JSONObject jsData){
        // Unlike buildNativeResponse, a null jsData is passed straight to put, which removes the
        // key. The response is also returned after a JSONException, possibly partly filled.
        JSONObject response = new JSONObject();
        JSONObject nativeData = new JSONObject();
        try {
            nativeData.put("userID", userID);
            nativeData.put("shareWay", shareWay);
            response.put("nativeData", nativeData);
            response.put("jsData",jsData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 处理原生调用前端
     */
    public static void handleNativeRequest(String nativeType,Context context,JSONObject jsData,SingleCallback<JSONObject> callback){
        // Each branch fills nativeData and invokes the callback once on success. When a
        // JSONException occurs, the callback is not invoked at all.
        JSONObject response = new JSONObject();
        JSONObject nativeData = new JSONObject();
        try {
            // Coordinates and city are sent empty. "first" reads the shared static
            // AppConstants.flagOneText and flips it to "0", so only the first location request
            // across the app reports "1" until that flag is set again elsewhere.
            if ("locationInfo".equals(nativeType)) {
                JSONObject locationInfo = new JSONObject();
                try {
                    locationInfo.put("latitude", "");
                    locationInfo.put("longitude", "");
                    locationInfo.put("city", "");
                    locationInfo.put("cityDetail", "");
                    if (AppConstants.flagOneText.equals("1")) {
                        locationInfo.put("first", "1");
                        AppConstants.flagOneText = "0";
                    } else {
                        locationInfo.put("first", "0");
                    }
                    nativeData.put("locationInfo", locationInfo);
                    response.put("nativeData", nativeData);
                    response.put("jsData", jsData);
                    callback.onCallback(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if ("systemType".equals(nativeType)) {
                nativeData.put("systemType","android");
                response.put("nativeData", nativeData);
                response.put("jsData", jsData);
                callback.onCallback(response);
            } else if ("uuid".equals(nativeType)) {
                String uuid = CommonUtils.getUuid(context);
                nativeData.put("uuid", uuid);
                response.put("nativeData", nativeData);
                response.put("jsData", jsData);
                callback.onCallback(response);
            } else if ("version".equals(nativeType)) {
                String version = CommonUtils.getVersionName(context);
                nativeData.put("version", version);
                response.put("nativeData", nativeData);
                response.put("jsData", jsData);
                callback.onCallback(response);
            } else if ("ip".equals(nativeType)) {
                // The ip branch is asynchronous: response and nativeData are captured and
                // completed inside the callback, which may run after this method has returned.
                CommonUtils.getIpAddress(context, new SingleCallback<String>() {
                    @Override
                    public void onCallback(String ip) {
                        try {
                            nativeData.put("ip", ip);
                            response.put("nativeData", nativeData);
                            response.put("jsData", jsData);
                            callback.onCallback(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if ("locationInfoCache".equals(nativeType)){
                // With no cached city the value is null, and put with null removes the key, so
                // nativeData ends up empty.
                nativeData.put("locationInfoCache", PrefsUtil.getString(context, "cityName", "city", null));
                response.put("nativeData",nativeData);
                response.put("jsData",jsData);
                callback.onCallback(response);
            }else {
                // Any other nativeType, including null, gets a combined payload with every field
                // except ip. This branch also consumes the shared "first" flag and uses
                // getDeviceUuid rather than getUuid.
                JSONObject locationInfo = new JSONObject();
                try {
                    locationInfo.put("latitude", "");
                    locationInfo.put("longitude", "");
                    locationInfo.put("city", CommonUtils.formatCity(""));
                    locationInfo.put("cityDetail", CommonUtils.formatCity(""));
                    if (AppConstants.flagOneText.equals("1")) {
                        locationInfo.put("first", "1");
                        AppConstants.flagOneText = "0";
                    }else {
                        locationInfo.put("first", "0");
                    }
                    nativeData.put("locationInfo", locationInfo);
                    nativeData.put("systemType", "android");
                    String uuid = CommonUtils.getDeviceUuid(context);
                    nativeData.put("uuid", uuid);
                    String version = CommonUtils.getVersionName(context);
                    nativeData.put("version", version);
                    nativeData.put("locationInfoCache", PrefsUtil.getString(context, "cityName", "city", null));
                    response.put("nativeData", nativeData);
                    response.put("jsData", jsData);
                    callback.onCallback(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 清除用户数据及各服务域名的cookie
     *
     * @param context      上下文
     */
    public static void initDomainCookies(Context context) {
        // 清除所有的数据和状态
        EventDispatcher.getInstance().onValueChanged("getPageContent", Boolean.valueOf(false));
        // Clearing the whole user group also drops the token, so getUserToken returns ""
        // afterwards.
        PrefsUtil.clear(context, "hrinsurance_user");
        String domainService = getConfigValue("domainService", context);
        if (!ValueUtils.isEmpty(domainService)) {
            // The domainService config value is read here with fastjson as a JSON array of domain
            // strings, and each domain has its cookie cleared in turn.
            List<String> domains = JSON.parseArray(domainService, String.class);
            if (!ValueUtils.isEmptyList(domains))
                for (int i = 0; i < domains.size(); i++) {
                    clearCookie(context, domains.get(i));
                }
        }
    }


    /**
     * 开启所有消息通知按钮
     */
    private static void enableNotificationButtons(Context context) {
        // Turns on the switch of every notification type and writes the list back into config_data
        // through saveNotificationConfig. Nothing changes when no notification config exists.
        String notification = getConfigValue("notification", context);
        if (!ValueUtils.isEmpty(notification)) {
            List<MessageTypeDTO> list = JSON.parseArray(notification, MessageTypeDTO.class);
            if (!ValueUtils.isEmptyList(list)) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setButtonSwitch(true);
                }
                saveNotificationConfig(context, JSON.toJSONString(list));
            }
        }
    }

    /**
     * 清除指定域名的cookie
     *
     * @param context      上下文
     * @param domain       cookie域名
     */
    private static void clearCookie(Context context, String domain) {
        // removeSessionCookie affects every host, not just domain; the empty setCookie for domain
        // is then flushed by sync().
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.getCookie(domain);
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(domain, "");
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 跳转到登录
     *
     * @param context      上下文
     */
    public static void startLoginActivity(Context context){
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("where_from", 8);
        context.startActivity(intent);
    }

    /**
     * 对微信协议下单进行签名
     * <p/>
     * @param params  参数
     * @return        签名结果
     */
    public static String signParams(List<NameValuePair> params,Context context) {
        // Pairs are joined in the caller's list order and nothing is sorted here, so the same
        // pairs in another order give a different signature. For example [(a,1),(b,2)] becomes
        // "a=1&b=2&key=" plus the third_wx_key resource, then MD5 and uppercase.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            builder.append(params.get(i).getName());
            builder.append('=');
            builder.append(params.get(i).getValue());
            builder.append('&');
        }
        builder.append("key=");
        builder.append(context.getString(R.string.third_wx_key));
        return Md5Util.encryptMd5(builder.toString()).toUpperCase();
    }


    /**
     * 保存消息提醒开关的配置
     * @param data    消息提醒的配置信息
     */
    public static void saveNotificationConfig(Context context, String data) {
        // Does nothing when no config is cached. The notification list is stored as a string value
        // inside config_data, so getConfigValue("notification") returns that same string.
        String configData = PrefsUtil.getString(context, "hrinsurance_common", "config_data", null);
        if (ValueUtils.isEmpty(configData))return;
        try {
            JSONObject dataObject = new JSONObject(configData);
            dataObject.put("notification", data);
            PrefsUtil.putString(context, "hrinsurance_common", "config_data", dataObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存服务端推送消息的数据
     */
    public static void saveMessageData(Context context, String data,String key) {
        // key selects the preferences group while the entry name is fixed, so each group keeps
        // only the latest message data.
        PrefsUtil.putString(context, key, "message_data", data);
    }

    /**
     * 用户信息保存到SharedPreferences
     */
    public static void saveUserInfo(UserDTO userDTO, Context context) {
        // The whole DTO is stored as Gson JSON under "user_dto" in addition to the individual
        // fields below.
        Gson gson = new Gson();
        PrefsUtil.putString(context, "hrinsurance_user", "user_dto", gson.toJson(userDTO));
        PrefsUtil.putString(context, "hrinsurance_user", "user_id", userDTO.getUserId());
        PrefsUtil.putString(context, "hrinsurance_user", "user_name", userDTO.getName());
        PrefsUtil.putString(context, "hrinsurance_user", "user_real_name", userDTO.getRealName());
        PrefsUtil.putString(context, "hrinsurance_user", "", userDTO.getIdNoStar());
        PrefsUtil.putString(context, "hrinsurance_user", "user_mobile", userDTO.getMobileStar());
        PrefsUtil.putString(context, "hrinsurance_user", "face_auth", userDTO.getFaceAuth());
        PrefsUtil.putBoolean(context, "hrinsurance_user", "user_has_pay", userDTO.isIsHasPayPwd());
        PrefsUtil.putString(context, "hrinsurance_user", "id_auth", userDTO.getIdAuth());
        if (!ValueUtils.isEmpty(userDTO.getHeadImageUrl())) {
            // The head image URL is the new_base_url resource plus "/staticImg" plus the server
            // path, with no slash inserted; it is stored as "" when the DTO has none.
            PrefsUtil.putString(context, "hrinsurance_user", "head_img", context.getResources().getString(R.string.new_base_url) + "/staticImg" + userDTO.getHeadImageUrl());
        } else {
            PrefsUtil.putString(context, "hrinsurance_user", "head_img", "");
        }
        PrefsUtil.putString(context, "hrinsurance_user", "safe_pwd_flag", userDTO.getSafePwdFlag());
        PrefsUtil.putString(context, "hrinsurance_user", "id_no_star", userDTO.getIdNo());
        PrefsUtil.putString(context, "hrinsurance_user", "user_real_mobile", userDTO.getMobile());
        PrefsUtil.putString(context, "hrinsurance_user", "user_is_staff", userDTO.getIsStaff());
        PrefsUtil.putString(context, "hrinsurance_user", "user_is_need_id_verify", userDTO.getIsNeedIDVerify());
        PrefsUtil.putString(context, "hrinsurance_user", "guaranteeGrade", userDTO.getGuaranteeGrade());
        PrefsUtil.putString(context, "hrinsurance_user", "guaranteeGradeDate", userDTO.getGuaranteeGradeDate());
        PrefsUtil.putString(context, "hrinsurance_user", "user_age", userDTO.getAge());
        PrefsUtil.putString(context, "hrinsurance_user", "user_function", userDTO.getCustomerApplications());
    }

    /**
     * 获取历史记录
     */
    public static List<String> getSearchHistory(Context context) {
        // Returns null rather than an empty list when no history is stored.
        String json = PrefsUtil.getString(context, "searchData","search", null);
        if (!TextUtils.isEmpty(json)) {
            return JSON.parseArray(json, String.class);
        }
        return null;
    }

    /**
     * 判断数据统计平台是否开启
     *
     * @param platform    平台标识
     */
    public static boolean isAnalyticsEnabled(String platform, Context context) {
        // Only the exact string "1" enables a platform; any platform name other than the two
        // checked, or a missing config, returns false.
        String dataAnalysis = getConfigValue("dataAnalysis", context);
        if (!ValueUtils.isEmpty(dataAnalysis)) {
            try {
                JSONObject dataAnalysisObject = new JSONObject(dataAnalysis);
                if (platform.equals("umeng")) {
                    if (dataAnalysisObject.optString("umeng").equals("1")) {
                        return true;
                    } else {
                        return false;
                    }
                } else if (platform.equals("bohai")) {
                    if (dataAnalysisObject.optString("bohai").equals("1")) {
                        return true;
                    } else {
                        return false;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * A refresh token that is absent or empty both count as missing.
     */
    public static boolean isRefreshTokenMissing(Context context){
        String refreshToken=PrefsUtil.getString(context,"hrinsurance_user","user_refresh_token",null);
        if (ValueUtils.isEmpty(refreshToken))return true;
        return false;
    }
}
