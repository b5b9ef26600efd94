/*
 * Static helpers that build an explicit Intent for a target Activity class, attach extras under
 * fixed keys, optionally set launch flags and start it from the given Context. The keys
 * intent_value, intent_value_param, main_index and page_code are literal strings, so renaming one
 * changes what the target screen receives. The finishing and for-result variants cast the Context
 * to Activity, so they need an Activity rather than an application or service Context.
 */
package com.calvatra.bhl.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Activity跳转工具类
 */
public class ActivityNavigator {

    /**
     * 普通跳转
     *
     * @param context 上下文
     * @param tClass  目标Class
     */
    public static void startActivity(Context context, Class<?> tClass) {
        Intent intent = new Intent(context, tClass);
        context.startActivity(intent);
    }

    /**
     * 普通跳转,并当前finish掉
     *
     * @param context 上下文
     * @param tClass  目标Class
     */
    public static void startActivityAndFinish(Context context, Class<?> tClass) {
        Intent intent = new Intent(context, tClass);
        // The new screen is started before finish is called. If context is not an Activity, the
        // cast throws ClassCastException after the new screen has already been launched.
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    /**
     * 普通跳转,携带附加参数
     *
     * @param context 上下文
     * @param tClass  目标Class
     * @param extras  键值对数组
     */
    public static void startActivityWithExtras(Context context, Class<?> tClass, String[][] extras) {
        Intent intent = new Intent(context, tClass);
        // Each row must hold at least two entries, the key at index 0 and the value at index 1.
        // For example, {{"id","7"}} adds extra id=7. A shorter row throws
        // ArrayIndexOutOfBoundsException, and entries beyond index 1 are ignored.
        for (String[] extra : extras) {
            intent.putExtra(extra[0], extra[1]);
        }
        context.startActivity(intent);
    }

    /**
     * 能够携带Flag的跳转
     *
     * @param context      上下文
     * @param tClass       目标Class
     * @param intentValue  intent_value参数
     * @param intentValue2 intent_value_param参数
     * @param isClearTask  是否设置NEW_TASK和SINGLE_TOP标记
     */
    public static void startActivityWithFlagFlag(Context context, Class<?> tClass, String intentValue, String intentValue2, boolean isClearTask) {
        Intent intent = new Intent(context, tClass);
        intent.putExtra("intent_value", intentValue);
        intent.putExtra("intent_value_param", intentValue2);
        // When isClearTask is false no flags are set, so the intent keeps the default launch
        // behaviour.
        if (isClearTask)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * 能够携带Flag的跳转
     *
     * @param context      上下文
     * @param tClass       目标Class
     * @param intentValue  intent_value参数
     * @param intentValue2 intent_value_param参数
     * @param flags        flags标记
     */
    public static void startActivityWithFlags(Context context, Class<?> tClass, String intentValue, String intentValue2, int flags) {
        Intent intent = new Intent(context, tClass);
        intent.putExtra("intent_value", intentValue);
        intent.putExtra("intent_value_param", intentValue2);
        // setFlags replaces any existing flags rather than adding to them, so callers must pass
        // the whole combination they want.
        intent.setFlags(flags);
        context.startActivity(intent);
    }

    /**
     * 携带页面下标的跳转
     *
     * @param context     上下文
     * @param tClass      目标Class
     * @param mainIndex   页面下标
     * @param isClearTask 是否设置NEW_TASK和SINGLE_TOP标记
     * @param intentValue intent_value参数
     * @param pageCode    page_code参数
     */
    public static void startActivityWithIndex(Context context, Class<?> tClass, int mainIndex, boolean isClearTask, String intentValue, String pageCode) {
        Intent intent = new Intent(context, tClass);
        // main_index is stored as an int extra, so the receiver must read it as an int. The other
        // two extras are strings.
        intent.putExtra("main_index", mainIndex);
        intent.putExtra("intent_value", intentValue);
        intent.putExtra("page_code", pageCode);
        if (isClearTask)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * 以请求码101跳转并等待结果
     *
     * @param context     上下文
     * @param tClass      目标Class
     * @param intentValue intent_value参数
     * @param isClearTask 是否设置SINGLE_TOP标记
     */
    public static void startActivityForResult(Context context, Class<?> tClass, String intentValue, boolean isClearTask) {
        Intent intent = new Intent(context, tClass);
        intent.putExtra("intent_value", intentValue);
        if (isClearTask)
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ((Activity) context).startActivityForResult(intent, 101);
    }

    /**
     * 只有存在能处理该intent的Activity时才跳转
     *
     * @param context 上下文
     * @param intent  intent
     */
    public static void startIntentIfResolvable(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY limits the query to activities that accept CATEGORY_DEFAULT, the set
        // startActivity considers for an implicit intent. When nothing matches, the method returns
        // quietly and the caller gets no signal.
        List<ResolveInfo> results = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        boolean hasResults = results.size() > 0;
        if (hasResults) {
            context.startActivity(intent);
        }
    }

    /**
     * 结束当前Activity
     *
     * @param activity 上下文
     */
    public static void finishActivity(Activity activity) {
        activity.finish();
    }
}
