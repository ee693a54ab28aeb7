package com.valtevio.ad.ydadlib;

/**
 * Native ad callbacks, each with the position id. onAdFailed takes the message first, then the
 * code.
 */
public interface OnNativeAdListener {
    void onAdLoaded(String positionId);

    void onAdShow(String positionId);

    void onAdClicked(String positionId);

    void onAdFailed(String msg, int code, String positionId);

    void onAdDissmiss(String positionId);
}
