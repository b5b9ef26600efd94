/*
 * Debug logging for the app. The first argument names the source: a String is used as the tag as
 * it is, any other object (usually the calling activity, fragment or callback) is tagged with its
 * class's simple name. Output goes to android.util.Log and only in debug builds, so release builds
 * write nothing, including the request and response details the network code logs.
 */
package com.calvatra.bhl.util;

import android.util.Log;

import com.calvatra.bhl.BuildConfig;

public class LogUtils {

    private static final String DEFAULT_TAG = "bhl";

    private static final boolean enabled = BuildConfig.DEBUG;

    private static String tagOf(Object source) {
        if (source == null) {
            return DEFAULT_TAG;
        }
        if (source instanceof String) {
            return (String) source;
        }
        String name = source.getClass().getSimpleName();
        // Anonymous classes have an empty simple name; the full name still shows where they are.
        return name.length() > 0 ? name : source.getClass().getName();
    }

    public static void log(Object source, String msg) {
        if (enabled) {
            Log.i(tagOf(source), String.valueOf(msg));
        }
    }

    public static void debug(Object source, String msg) {
        if (enabled) {
            Log.d(tagOf(source), String.valueOf(msg));
        }
    }

    public static void logDebug(Object source, String msg) {
        debug(source, msg);
    }

    public static void printLog(Object source, String msg) {
        debug(source, msg);
    }

    public static void info(Object source, String msg) {
        log(source, msg);
    }

    public static void error(Object source, String msg) {
        if (enabled) {
            Log.e(tagOf(source), String.valueOf(msg));
        }
    }
}
