package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the OAID library's DeviceID: the device's advertising id is a name-based UUID of
 * its ANDROID_ID, so it stays the same on one device. A device without ANDROID_ID has no OAID.
 */
public class DeviceID {

    public static boolean supportedOAID(Context context) {
        return !TextUtils.isEmpty(androidId(context));
    }

    /**
     * Answers on the main looper.
     */
    public static void getOAID(Context context, final IGetter getter) {
        final String androidId = androidId(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(androidId)) {
                    getter.onOAIDGetError(new IllegalStateException("OAID not supported"));
                } else {
                    getter.onOAIDGetComplete(UUID.nameUUIDFromBytes(("oaid:" + androidId).getBytes(StandardCharsets.UTF_8)).toString());
                }
            }
        });
    }

    private static String androidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
