/*
 * Assembles string-keyed analytics parameter maps. parseParams reads a two-element JSON array made
 * of a strategy name and a flat object of event values. The two build methods gather the stored
 * user profile from the "hrinsurance_user" prefs, the current time, the Android id and a
 * phone-or-emulator flag, each into a map local to the call.
 */
package com.calvatra.bhl.util.analytics;

import android.content.Context;

import com.calvatra.bhl.util.CommonUtils;
import com.calvatra.bhl.util.DateUtils;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ValueUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParamsBuilder {

    /**
     * Expects list[0] to be a string and list[1] an object; getString and getJSONObject throw
     * JSONException otherwise, and the exception propagates to the caller.
     */
    public static void parseParams(Context context, JSONArray list) throws JSONException {
        String strategy = list.getString(0);
        JSONObject params = list.getJSONObject(1);
        Map<String, String> eventParams = new HashMap<>();
        for (Iterator<?> iter = params.keys(); iter.hasNext(); ) {
            String paramKey = String.valueOf(iter.next());
            Object obj = params.get(paramKey);
            // Only Integer and String values are kept; Long, Double, Boolean, nested objects and
            // JSONObject.NULL are skipped silently, so {"a":1,"b":"x","c":true} yields a=1 and
            // b=x.
            if (obj instanceof Integer) {
                eventParams.put(paramKey, String.valueOf(obj));
            } else if (obj instanceof String) {
                String paramValue = (String) obj;
                eventParams.put(paramKey, paramValue);
            }
        }
    }

    public static void buildBaseParams(Context context, String payload) {
        String userId = PrefsUtil.getString(context, "hrinsurance_user", "user_id", null);
        String realName = PrefsUtil.getString(context, "hrinsurance_user", "user_name", null);
        // Time is whole epoch seconds shared by beginTime and endTime, so 1700000000123 ms
        // truncates to 1700000000 for both.
        String now = DateUtils.formatEpochSeconds(System.currentTimeMillis() / 1000);
        String uid = CommonUtils.getAndroidId(context);
        // Mobile defaults to an empty string rather than null, so unlike userId and realName it is
        // stored without nullToEmpty.
        String mobile = PrefsUtil.getString(context, "hrinsurance_user", "user_real_mobile", "");
        String deviceType = "phone";
        if (CommonUtils.isEmulator(context))
            deviceType = "emulator";


        Map<String, String> params = new HashMap<>();
        params.put("userId", CommonUtils.nullToEmpty(userId));
        params.put("nickName", CommonUtils.nullToEmpty(realName));
        params.put("beginTime", now);
        params.put("endTime", now);
        params.put("uuid", uid);
        params.put("mobile", mobile);
        params.put("plateType", "android");
        params.put("deviceType", deviceType);
    }

    /**
     * Collects the same base fields as buildBaseParams, plus businessData.
     */
    public static void buildBusinessParams(Context context, String payload, String businessData) {
        String userId = PrefsUtil.getString(context, "hrinsurance_user", "user_id", null);
        String realName = PrefsUtil.getString(context, "hrinsurance_user", "user_name", null);
        String now = DateUtils.formatEpochSeconds(System.currentTimeMillis() / 1000);
        String uid = CommonUtils.getAndroidId(context);
        String mobile = PrefsUtil.getString(context, "hrinsurance_user", "user_real_mobile", "");
        String deviceType = "phone";
        if (CommonUtils.isEmulator(context))
            deviceType = "emulator";

        Map<String, String> params = new HashMap<>();
        params.put("userId", CommonUtils.nullToEmpty(userId));
        params.put("nickName", CommonUtils.nullToEmpty(realName));
        params.put("beginTime", now);
        params.put("endTime", now);
        params.put("uuid", uid);
        params.put("mobile", mobile);
        params.put("plateType", "android");
        params.put("deviceType", deviceType);

        // The key is added only when ValueUtils.isBlank reports the data as not blank, so
        // otherwise the key is absent rather than empty.
        if (!ValueUtils.isBlank(businessData)) {
            params.put("businessData", businessData);
        }
    }
}
