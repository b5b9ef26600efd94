/*
 * Thin static accessors over a named, app-private SharedPreferences file: every getter reads one
 * key with a caller-supplied default, and every setter opens an editor, writes one key and commits
 * synchronously before returning.
 */
package com.calvatra.bhl.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {

    /**
     * The file is looked up by name on every call, so a read only sees a write made under the same
     * prefName and key.
     */
    private static SharedPreferences getPreferences(Context context, String prefName) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String prefName, String key, boolean def) {
        // def is returned when the key is absent from the file.
        return getPreferences(context, prefName).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String prefName, String key, boolean value) {
        SharedPreferences.Editor editor = getPreferences(context, prefName).edit();
        editor.putBoolean(key, value);
        // commit writes to disk on the calling thread; its boolean success result is ignored here.
        editor.commit();
    }

    public static float getFloat(Context context, String prefName, String key, float def) {
        return getPreferences(context, prefName).getFloat(key, def);
    }

    public static void putFloat(Context context, String prefName, String key, float value) {
        SharedPreferences.Editor editor = getPreferences(context, prefName).edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public static int getInt(Context context, String prefName, String key, int def) {
        return getPreferences(context, prefName).getInt(key, def);
    }

    public static void putInt(Context context, String prefName, String key, int value) {
        SharedPreferences.Editor editor = getPreferences(context, prefName).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static long getLong(Context context, String prefName, String key, long def) {
        return getPreferences(context, prefName).getLong(key, def);
    }

    public static void putLong(Context context, String prefName, String key, long value) {
        SharedPreferences.Editor editor = getPreferences(context, prefName).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * The long default is widened to float, and putFloatWithLongDefault stores its long as a
     * float, so large values round: 16777217 reads back as 16777216.
     */
    public static float getFloatWithLongDefault(Context context, String prefName, String key, long def) {
        return getPreferences(context, prefName).getFloat(key, def);
    }

    public static void putFloatWithLongDefault(Context context, String prefName, String key, long value) {
        SharedPreferences.Editor editor = getPreferences(context, prefName).edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public static String getString(Context context, String prefName, String key, String def) {
        return getPreferences(context, prefName).getString(key, def);
    }

    public static void putString(Context context, String prefName, String key, String value) {
        SharedPreferences.Editor editor = getPreferences(context, prefName).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Removes every key in the named file, not only keys written through this class.
     */
    public static void clear(Context context, String prefName) {
        SharedPreferences.Editor editor = getPreferences(context, prefName).edit();
        editor.clear();
        editor.commit();
    }

}
