/*
 * Stand-in for the Megvii ID-card library configuration helper (idcardlib util Configuration,
 * obfuscated as b.b). It keeps the detector settings and a per-install UUID in shared
 * preferences: a(Context, boolean) = portrait/landscape flag, a(Context, int) = card side
 * (1 front, 2 back), a(Context) = UUID used for licence requests (created on first use).
 */
package com.megvii.idcardlib.b;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class b {

    private static final String PREFS = "megvii_idcard_config";
    private static final String KEY_VERTICAL = "is_vertical";
    private static final String KEY_CARD_SIDE = "card_side";
    private static final String KEY_UUID = "uuid";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void a(Context context, boolean isVertical) {
        prefs(context).edit().putBoolean(KEY_VERTICAL, isVertical).apply();
    }

    public static void a(Context context, int cardSide) {
        prefs(context).edit().putInt(KEY_CARD_SIDE, cardSide).apply();
    }

    public static String a(Context context) {
        SharedPreferences sp = prefs(context);
        String uuid = sp.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
