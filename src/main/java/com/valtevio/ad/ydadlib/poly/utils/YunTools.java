package com.valtevio.ad.ydadlib.poly.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * Device and app facts for the config request, the OAID and UUID kept on the device, and the
 * count of banners the user closed in this run.
 */
public class YunTools {
    /** Banners stop showing once the user has closed this many in one run. */
    private static final int MAX_BANNER_CLOSED_TIMES = 3;
    private static final String PREFS = "yun_tools";
    private static Context sContext;
    private static int sBannerClosedTimes;

    /**
     * Keeps the application context; init calls this first.
     */
    public static void setContext(Context context) {
        sContext = context.getApplicationContext();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The stored OAID, "" when none.
     */
    public static String getOaid(Context context) {
        return prefs(context).getString("oaid", "");
    }

    public static void setOAID(Context context, String oaid) {
        prefs(context).edit().putString("oaid", oaid).apply();
    }

    public static boolean isMaxShowBanner() {
        return sBannerClosedTimes >= MAX_BANNER_CLOSED_TIMES;
    }

    public static void increaseBannerClosedTimes() {
        sBannerClosedTimes++;
    }

    /**
     * The ANDROID_ID, "" when unset.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getAppName(Context context) {
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }

    public static String getPakcageName(Context context) {
        return context.getPackageName();
    }

    public static String getSerialNo() {
        try {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * The Wi-Fi MAC address, "" when unknown.
     */
    public static String getMac(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            WifiInfo info = wifiManager.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getAppVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The screen size in pixels as "WxH".
     */
    public static String getScreen(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /**
     * The active network's type name ("WIFI", "MOBILE", ...), "NONE" when offline, "" when not
     * permitted.
     */
    public static String getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * A random UUID made on the first call and kept on the device.
     */
    public static String getUUID(Context context) {
        String uuid = prefs(context).getString("uuid", "");
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            prefs(context).edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
