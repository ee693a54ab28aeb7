package com.valtevio.ad.ydadlib.poly.utils;

import com.valtevio.ad.ydadlib.OnInitListener;

/**
 * Holder of the device-id callback YunAdManager hands out.
 */
public class MiitHelper {

    /**
     * Gets the device ids once read, with the app id and init listener to go on with.
     */
    public interface AppIdsUpdater {
        void OnIdsAvalid(String appId, OnInitListener onInitListener, String ids);
    }
}
