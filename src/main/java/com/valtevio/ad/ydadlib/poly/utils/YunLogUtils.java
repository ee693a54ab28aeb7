/*
 * Writes debug, info, verbose and error messages under one tag through android.util.Log, and drops
 * every call while the static switch is off.
 */
package com.valtevio.ad.ydadlib.poly.utils;

import android.util.Log;

/**
 * The library's log, written through android.util.Log under one tag. On until setLoggable(false).
 */
public class YunLogUtils {
    private static final String TAG = "YunAd";
    /**
     * One process-wide switch that every method checks before it writes, so setLoggable affects
     * all callers at once.
     */
    private static boolean sLoggable = true;

    public static void setLoggable(boolean loggable) {
        sLoggable = loggable;
    }

    public static void d(String msg) {
        if (sLoggable) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (sLoggable) {
            Log.i(TAG, msg);
        }
    }

    public static void i(String msg, Throwable tr) {
        if (sLoggable) {
            Log.i(TAG, msg, tr);
        }
    }

    public static void v(String msg) {
        if (sLoggable) {
            Log.v(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (sLoggable) {
            Log.e(TAG, msg);
        }
    }

    public static void e(String msg, Throwable tr) {
        if (sLoggable) {
            Log.e(TAG, msg, tr);
        }
    }
}
