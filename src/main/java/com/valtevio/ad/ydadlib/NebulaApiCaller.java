/*
 * Forwards app lifecycle and ad events to an optional NebulaLogApi class. The class is found
 * entirely by reflection, so the host app builds and runs with or without it. checkSDK must run
 * first: it records whether the class loads, and every other method returns at once while that
 * flag is false. Each forwarding method looks up the class and its target method again on every
 * call, invokes it with the given Context, and logs and swallows any Throwable, so a failure never
 * reaches the caller. onAdShow also builds an AdNetworkInfo object through its no-argument
 * constructor and setters before passing it on.
 */
package com.valtevio.ad.ydadlib;

import android.content.Context;

import com.valtevio.ad.ydadlib.poly.utils.YunLogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.math.BigDecimal;

public class NebulaApiCaller {

    /**
     * Set only by checkSDK and never reset to false; it gates every other method, so without a
     * prior checkSDK call they all do nothing.
     */
    private static boolean sClassExisted = false;

    /**
     * Event codes are not contiguous: display events use 1 to 10, clicks 71 to 77, and closes 92,
     * 96 and 97, so one code cannot be derived from another by an offset.
     */
    public static final int AD_TYPE_NONE = 0;

    // 激励广告奖励	1
    public static final int AD_TYPE_REWARDED_AD_REWARED = 1;
    // 插屏展示日志	2
    public static final int AD_TYPE_INTERSTITIAL_AD_SHOW = 2;
    // 原生展示日志	3
    public static final int AD_TYPE_NATIVE_AD_SHOW = 3;
    // 激励展示日志	4
    public static final int AD_TYPE_REWARED_AD_SHOW = 4;
    // banner展示日志	7
    public static final int AD_TYPE_BANNER_AD_SHOW = 7;
    // 全屏展示日志	9
    public static final int AD_TYPE_FULLSCRENN_AD_SHOW = 9;
    // 半屏展示日志	10
    public static final int AD_TYPE_INTERSTITIAL_FULLSCRENN_HALF_AD_SHOW = 10;
    // 插屏关闭埋点	92
    public static final int AD_TYPE_INTERSTITIAL_AD_CLOSED = 92;
    // 插屏点击	72
    public static final int AD_TYPE_INTERSTITIAL_AD_CLICKED = 72;
    // 原生点击日志	73
    public static final int AD_TYPE_NATIVE_AD_CLICKED = 73;
    // 开屏广告点击日志	74
    public static final int AD_TYPE_SPLASH_AD_CLICKED = 74;
    // banner广告点击日志	75
    public static final int AD_TYPE_BANNER_AD_CLICKED = 75;
    // 全屏广告点击日志	76
    public static final int AD_TYPE_FULLSCRENN_AD_CLICKED = 76;
    // 插屏全半屏点击日志	77
    public static final int AD_TYPE_INTERSTITIAL_FULLSCRENN_HALF_AD_CLICKED = 77;
    // 激励广告点击日志	71
    public static final int AD_TYPE_REWARED_AD_CLICKED = 71;
    // 全屏关闭埋点	96
    public static final int AD_TYPE_FULLSCREEN_AD_CLOSED = 96;
    // 插屏全半屏关闭埋点	97
    public static final int AD_TYPE_INTERSTITIAL_FULLSCRENN_HALF_AD_CLOSED = 97;

    public static void checkSDK() {
        try {
            // Class.forName also initializes the class, so a failure in its static initialization
            // lands in the catch and leaves the flag false, just as an absent class does.
            Class.forName("com.iweisesz.android.nebula.NebulaLogApi");
            sClassExisted = true;
        } catch (Throwable e) {
            YunLogUtils.e("", e);
        }
    }

    public static void init(Context context) {
        if (!sClassExisted) {
            return;
        }

        try {
            Class<?> clazz = Class.forName("com.iweisesz.android.nebula.NebulaLogApi");
            // getDeclaredMethod matches the exact parameter list, so the target must declare init
            // with a single Context parameter; any other signature throws NoSuchMethodException,
            // which is only logged.
            Method md = clazz.getDeclaredMethod("init", Context.class);
            md.invoke(clazz, context);
        } catch (Throwable e) {
            YunLogUtils.e("", e);
        }
    }

    public static void onRegister(Context context) {
        if (!sClassExisted) {
            return;
        }
        try {
            Class<?> clazz = Class.forName("com.iweisesz.android.nebula.NebulaLogApi");
            Method md = clazz.getDeclaredMethod("onRegister", Context.class);
            md.invoke(clazz, context);
        } catch (Throwable e) {
            YunLogUtils.e("", e);
        }
    }

    public static void onLogin(Context context) {
        if (!sClassExisted) {
            return;
        }
        try {
            Class<?> clazz = Class.forName("com.iweisesz.android.nebula.NebulaLogApi");
            Method md = clazz.getDeclaredMethod("onLogin", Context.class);
            md.invoke(clazz, context);
        } catch (Throwable e) {
            YunLogUtils.e("", e);
        }
    }

    /**
     * 广告展示
     *
     * @param context
     * @param networkFirmId :广告厂商id
     * @param networkPlacement             :网络版位id
     * @param toponPlacementId             :topon版位id
     * @param positionId    :内部版位id
     * @param adType        :广告类型
     * @param ecpmdb
     */
    public static void onAdShow(Context context, int networkFirmId, String networkPlacement, String toponPlacementId, String positionId, int adType, double ecpmdb) {
        if (!sClassExisted) {
            return;
        }

        // Stays 0 when the conversion below fails, so the event is still sent, with a zero ecpm.
        int ecpm = 0;
        try {
            // The value is scaled by 100 and truncated toward zero by intValue, so 1.5 becomes
            // 150. NaN or infinity makes the BigDecimal constructor throw NumberFormatException. A
            // product outside int range keeps only its low-order 32 bits instead of clamping.
            BigDecimal decimal = new BigDecimal(ecpmdb);
            BigDecimal hundred = BigDecimal.valueOf(100);
            BigDecimal scaled = decimal.multiply(hundred);
            ecpm = scaled.intValue();
        } catch (Exception e) {
            YunLogUtils.i("", e);
        }

        try {
            Class<?> clazz = Class.forName("com.iweisesz.android.nebula.NebulaLogApi");

            // All seven setters are resolved before the instance is built, so if any one is
            // missing no object is created and nothing is reported.
            Class<?> adNetworkInfoClass = Class.forName("com.iweisesz.android.nebula.AdNetworkInfo");
            Method setAdNetwork = adNetworkInfoClass.getDeclaredMethod("setAdNetwork", String.class);
            Method setNetworkFirmId = adNetworkInfoClass.getDeclaredMethod("setNetworkFirmId", int.class);
            Method setAdType = adNetworkInfoClass.getDeclaredMethod("setAdType", int.class);
            Method setNetworkPlacementId = adNetworkInfoClass.getDeclaredMethod("setNetworkPlacementId", String.class);
            Method setPositionId = adNetworkInfoClass.getDeclaredMethod("setPositionId", String.class);
            Method toponPlacement = adNetworkInfoClass.getDeclaredMethod("setDestoonAdPlace", String.class);

            Method setEcpm = adNetworkInfoClass.getDeclaredMethod("setEcpm", int.class);
            Constructor<?> constructor = adNetworkInfoClass.getConstructor();
            Object instance = constructor.newInstance();

            // The ad network name is a fixed string here rather than a parameter, so every
            // reported show carries the same value.
            setAdNetwork.invoke(instance, "gromore");
            setNetworkFirmId.invoke(instance, networkFirmId);
            setAdType.invoke(instance, adType);
            setNetworkPlacementId.invoke(instance, networkPlacement);
            toponPlacement.invoke(instance, toponPlacementId);
            setEcpm.invoke(instance, ecpm);
            setPositionId.invoke(instance, positionId);


            // The second parameter type is the reflected AdNetworkInfo class itself, so the lookup
            // only succeeds when onAdShow is declared with exactly that type.
            Method md = clazz.getDeclaredMethod("onAdShow", Context.class, adNetworkInfoClass);
            md.invoke(clazz, context, instance);
        } catch (Throwable e) {
            YunLogUtils.e("", e);
        }
    }

    /**
     * 游戏开播日志
     *
     * @param context
     */
    public static void onStartApp(Context context) {
        if (!sClassExisted) {
            return;
        }

        try {
            Class<?> clazz = Class.forName("com.iweisesz.android.nebula.NebulaLogApi");
            Method md = clazz.getDeclaredMethod("onStartApp", Context.class);
            md.invoke(clazz, context);
        } catch (Throwable e) {
            YunLogUtils.e("", e);
        }
    }

    /**
     * 游戏关闭日志
     *
     * @param context
     */
    public static void onStopApp(Context context) {
        if (!sClassExisted) {
            return;
        }

        try {
            Class<?> clazz = Class.forName("com.iweisesz.android.nebula.NebulaLogApi");
            Method md = clazz.getDeclaredMethod("onStopApp", Context.class);
            md.invoke(clazz, context);
        } catch (Throwable e) {
            YunLogUtils.e("", e);
        }
    }
}
