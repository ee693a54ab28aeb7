/*
 * Callbacks a native banner reports to its host for loading, failure, click, dismissal, display,
 * auto-refresh results and errors.
 */
package com.valtevio.ad.ydadlib.nativead.banner;

public interface YunNativeBannerListener {
    void onAdLoaded();

    void onAdFailed(String msg, int code);

    void onAdClicked();

    void onAdDissmiss();

    void onAdShow();

    void onAutoRefresh();

    void onAutoRefreshFail(String msg);

    void onError(String msg, int code);
}
