package com.valtevio.ad.ydadlib;

/**
 * Interstitial callbacks. onAdFailed takes the message first, then the code.
 */
public interface OnInteractionAdListener {
    void onAdLoaded();

    void onAdShow();

    void onAdClicked();

    void onAdDissmiss();

    void onAdFailed(String msg, int code);

    void onError(int code, String msg);
}
