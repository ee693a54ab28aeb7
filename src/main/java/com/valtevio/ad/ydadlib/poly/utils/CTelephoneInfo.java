/*
 * Holds the IMEIs of SIM slots 0 and 1 for the whole process. getInstance makes one shared object
 * from the application context, and setCTelephoneInfo reads both slots through TelephonyManager.
 * The getters return the values from the last read and stay "" until setCTelephoneInfo is called.
 */
package com.valtevio.ad.ydadlib.poly.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * The IMEIs of both SIM slots, read by setCTelephoneInfo(); "" where unknown or not permitted.
 */
public class CTelephoneInfo {
    private static CTelephoneInfo sInstance;
    private final Context mContext;
    private String mImeiSIM1 = "";
    private String mImeiSIM2 = "";

    private CTelephoneInfo(Context context) {
        // Keeping the application context means the singleton holds no activity.
        mContext = context.getApplicationContext();
    }

    public static synchronized CTelephoneInfo getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CTelephoneInfo(context);
        }
        return sInstance;
    }

    public void setCTelephoneInfo() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        mImeiSIM1 = readImei(tm, 0);
        mImeiSIM2 = readImei(tm, 1);
    }

    public String getImeiSIM1() {
        return mImeiSIM1;
    }

    public String getImeiSIM2() {
        return mImeiSIM2;
    }

    /**
     * Chooses the call by API level: getImei(slot) from O, getDeviceId(slot) from M, and before M
     * only slot 0 through getDeviceId(). A null result or a SecurityException gives "".
     */
    private static String readImei(TelephonyManager tm, int slot) {
        try {
            String imei;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imei = tm.getImei(slot);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                imei = tm.getDeviceId(slot);
            } else {
                imei = slot == 0 ? tm.getDeviceId() : null;
            }
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }
}
