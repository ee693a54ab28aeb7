package com.changwansk.sdkwrapper;

/**
 * Stand-in for the game wrapper SDK's helper: whether banners may show and whether an ad config
 * has been found.
 */
public class SDKHelper {
    /**
     * Set by YunAdManager once an ad config (saved or bundled) is available.
     */
    public static boolean sIsDataAvailable;

    /**
     * Banners are allowed unless ads are off.
     */
    public static boolean issShowBanner() {
        return !SDKWrapperConfig.getInstance().isNoAds();
    }
}
