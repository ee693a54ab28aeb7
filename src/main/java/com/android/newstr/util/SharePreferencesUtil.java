package com.android.newstr.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the values the game stores in the "newstr" preferences file, such as the timed no-ads
 * window (V_STR, V_LAST) that Common.onActivityResume applies.
 */
public class SharePreferencesUtil {
    private static final String NAME = "newstr";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean sharePreHased(Context context, String key) {
        return prefs(context).contains(key);
    }

    /**
     * The value must be stored as a long; an absent key reads as 0.
     */
    public static long getSharePreferInfo(Context context, String key) {
        return prefs(context).getLong(key, 0);
    }
}
