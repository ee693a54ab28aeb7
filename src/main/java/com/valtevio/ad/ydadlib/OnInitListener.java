package com.valtevio.ad.ydadlib;

/**
 * Result of PolySDK.initSDK, delivered on the main looper.
 */
public interface OnInitListener {
    void onSuccess();

    void onFailure();
}
