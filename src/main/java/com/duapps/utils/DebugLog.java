/*
 * Thin wrappers over android.util.Log: the debug, info, error and verbose methods pass the
 * caller's tag and message straight through. Only isEnabled and isDebug consult the "DuApps"
 * switch; the writing methods never check it.
 */
package com.duapps.utils;

import android.util.Log;

/**
 * Debug logging behind one switch: on when the "DuApps" log tag is loggable at DEBUG
 * (adb shell setprop log.tag.DuApps DEBUG).
 */
public class DebugLog {

    private static final String TAG = "DuApps";

    public static boolean isEnabled() {
        // Tests only this class's tag, not the tags that callers log under.
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static boolean isDebug() {
        return isEnabled();
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String msg, Throwable e) {
        Log.d(tag, msg, e);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void print(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void trace(String tag, String msg) {
        // The only method that logs at verbose level.
        Log.v(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }

    public static void logError(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }

    public static void logException(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
