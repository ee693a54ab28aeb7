package com.android.newstr.manage;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.newstr.config.Common;
import com.android.newstr.entity.AdData;
import com.android.newstr.strategy.vivo.four.VivoFour;
import com.android.newstr.util.Logger;
import com.changwansk.sdkwrapper.SDKWrapperConfig;
import com.changwansk.sdkwrapper.WrapperApplicationManager;
import com.valtevio.ad.ydadlib.PolySDK;

import java.util.ArrayList;
import java.util.List;

/**
 * Static entry points of the strategy: starting it, delayed loads of the registered positions,
 * and taking ads off the screen. NtdSplashActivity reaches hideCenterNativeAd(String) and
 * loadAd(String, int) by reflection with a null receiver, so they stay static.
 */
public class Manage {
    private static Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * Starts the strategy: stamps the game start time, then registers and loads the positions
     * the wrapper config names. Run it once the ad config is loaded.
     */
    public static void start() {
        Common.getInstance().setGamestarttime(System.currentTimeMillis());
        VivoFour.start();
    }

    /**
     * 0 for the restricted region, marked by a "REGION" position in the wrapper config that is
     * not enabled; 1 otherwise.
     */
    public static int getRegion() {
        String region = SDKWrapperConfig.getInstance().getJsonObject().optString("REGION", "");
        return !TextUtils.isEmpty(region) && !PolySDK.instance().isPositionEnabled(region) ? 0 : 1;
    }

    /**
     * After delayMs on the main looper, tries to load the entries registered under the group key.
     */
    public static void loadAd(final String key, int delayMs) {
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (AdData data : Common.getInstance().getDataLists()) {
                    if (key.equals(data.getGroup())) {
                        Common.getInstance().checkToLoad(key, data.getAdType(), data.getListener());
                    }
                }
            }
        }, delayMs);
    }

    /**
     * After delayMs on the main looper, tries to load the entries of position pos.
     */
    public static void loadAdByPos(final String pos, int delayMs) {
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (AdData data : Common.getInstance().getDataLists()) {
                    if (pos.equals(data.getPosId())) {
                        Common.getInstance().checkToLoadByPos(pos, data.getAdType(), data.getListener());
                    }
                }
            }
        }, delayMs);
    }

    public static void pushSplashShow(String pos) {
        PolySDK.instance().showSplashAd(WrapperApplicationManager.getInstance().getCurrentActivity(), pos);
    }

    /**
     * Hides every native ad on screen except the native banners.
     */
    public static void hideCenterNativeAd() {
        for (AdData data : Common.getInstance().getDataLists()) {
            if (data.getAdType() == 12 && data.isShowing() && !"nbn".equals(data.getGroup())) {
                hideCenterNativeAd(data.getPosId());
            }
        }
    }

    public static void hideCenterNativeAd(String pos) {
        PolySDK.instance().hideNativeAd(WrapperApplicationManager.getInstance().getCurrentActivity(), pos);
        for (AdData data : Common.getInstance().getDataLists()) {
            if (pos.equals(data.getPosId())) {
                data.setShowing(false);
            }
        }
    }

    /**
     * After delayMs on the main looper, takes the native banners (Common.nbnStr and the config's
     * "bn") off the screen.
     */
    public static void hideBannerAd(int delayMs) {
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = WrapperApplicationManager.getInstance().getCurrentActivity();
                List<String> banners = new ArrayList<>(Common.nbnStr);
                banners.add(SDKWrapperConfig.getInstance().getJsonObject().optString("bn", ""));
                for (String pos : banners) {
                    if (!TextUtils.isEmpty(pos)) {
                        PolySDK.instance().hideNativeBannerAd(activity, pos);
                    }
                }
            }
        }, delayMs);
    }

    /**
     * This build has no floating no-ads icon, so there is nothing to hide.
     */
    public static void hideNoadIconFloatingView() {
        Logger.v("hideNoadIconFloatingView: no floating view");
    }

    public static void stopTimingTask() {
        Common.getInstance().setOpenTiming(false);
        Common.getInstance().setOpenTiming2(false);
    }

    /**
     * Ads are on again: records the time and reloads the center native ad.
     */
    public static void checkWuNtd() {
        Common.getInstance().setLastWuNtdTime(System.currentTimeMillis());
        loadAd("ntd", 1000);
    }
}
