package com.valtevio.ad.ydadlib;

/**
 * Splash callbacks: onAdSkip when the position is not displayable, onError when it has no code
 * id or the ad fails, the others as YunSplashActivity shows the ad.
 */
public interface OnSplashAdListener {
    void onAdShow();

    void onAdClicked();

    void onAdDissmiss();

    void onAdSkip();

    void onError(int code, String msg);
}
