package com.valtevio.ad.ydadlib.nativead;

import android.view.View;

/**
 * A native ad of one position: load it, then render it and take its view.
 */
public abstract class YunNativeAd {

    public abstract void loadAd();

    public abstract View getAdView();

    public abstract void destroy();

    public abstract String getActionText();

    public abstract int getType();

    public abstract void onAdShow();

    public abstract void render();

    /**
     * Every callback carries the position id last.
     */
    public interface OnYunNativeAdListener {
        void onAdSuccess(String positionId);

        void onAdFailed(int code, String msg, String positionId);

        void onAdClick(String positionId);

        void onAdShow(String positionId);

        void onAdClose(String positionId);

        void onRenderSuccess(String positionId);

        void onRenderFailed(String positionId);

        void onError(int code, String msg, String positionId);
    }
}
