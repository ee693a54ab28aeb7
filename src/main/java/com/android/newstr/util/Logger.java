package com.android.newstr.util;

import android.util.Log;

/**
 * Log lines of the ad strategy layer, all under one tag.
 */
public class Logger {
    private static final String TAG = "newstr";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
