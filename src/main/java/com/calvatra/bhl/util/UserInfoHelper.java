/*
 * Builds '||'-delimited strings describing the signed-in user and the device: user id, name and
 * real mobile come from the "hrinsurance_user" preferences, timestamps from the current time in
 * epoch seconds, plus the Android id and an emulator flag. buildLocationInfo does the same with
 * screen, phone and equipment values from ScreenUtils.
 */
package com.calvatra.bhl.util;

import android.content.Context;

public class UserInfoHelper {

    public static String buildUserInfo(Context context) {
        return buildUserInfoWithExtra(context, "");
    }

    public static String buildUserInfoWithExtra(Context context, String extra) {
        // A missing id or name becomes an empty string through nullToEmpty, which keeps the field
        // count fixed.
        String userId = PrefsUtil.getString(context, "hrinsurance_user", "user_id", null);
        String userName = PrefsUtil.getString(context, "hrinsurance_user", "user_name", null);
        String cardTime = DateUtils.formatEpochSeconds(System.currentTimeMillis() / 1000);
        // cardTime and overdue are both the current time, read and formatted separately.
        String overdue = DateUtils.formatEpochSeconds(System.currentTimeMillis() / 1000);
        String uuid = CommonUtils.getAndroidId(context);
        String sourcefrom = "android";
        String simulator = "phone";
        if (CommonUtils.isEmulator(context)) {
            simulator = "emulator";
        }
        String info = PrefsUtil.getString(context, "hrinsurance_user", "user_real_mobile", "");
        // A blank extra gives 8 fields; otherwise extra is inserted after uuid, giving 9, e.g.
        // "id||name||t||t||uuid||X||android||mobile||phone".
        if (ValueUtils.isBlank(extra)) {
            return CommonUtils.nullToEmpty(userId) + "||" + CommonUtils.nullToEmpty(userName) + "||" + cardTime + "||" + overdue + "||" + uuid + "||" +
                    sourcefrom + "||" + info + "||" + simulator;
        }
        return CommonUtils.nullToEmpty(userId) + "||" + CommonUtils.nullToEmpty(userName) + "||" + cardTime + "||" + overdue + "||" + uuid +
                "||" + extra + "||" + sourcefrom + "||" + info + "||" + simulator;
    }

    /**
     * Replaces every literal "[uuid]" token with the device's Android id.
     */
    public static String replaceUuid(String userInfo, Context context) {
        return userInfo.replace("[uuid]", CommonUtils.getAndroidId(context));
    }

    public static String buildLocationInfo(Context context) {
        String screenCode = ScreenUtils.getScreenCode();
        String phoneNum = ScreenUtils.getPhoneNum();
        // "[location]" stays a literal token in the output, and sourceWay is always empty, so the
        // string always ends in "||".
        String Originating = "[location]";
        String interaction = DateUtils.formatEpochSeconds(System.currentTimeMillis() / 1000);
        String equipment = ScreenUtils.getEquipment(context);
        String sourceWay = "";
        return screenCode + "||" + phoneNum + "||" + Originating + "||" + interaction + "||" + equipment + "||" + sourceWay;
    }

}
