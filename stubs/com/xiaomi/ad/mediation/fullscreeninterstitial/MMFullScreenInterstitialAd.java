package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;
import android.view.View;

import com.xiaomi.ad.mediation.MMAdBase;

/**
 * Stand-in for the Xiaomi MiMo mediation SDK's loaded full-screen interstitial.
 */
public class MMFullScreenInterstitialAd extends MMAdBase {
    private FullScreenInterstitialAdInteractionListener mListener;

    MMFullScreenInterstitialAd(String codeId) {
        super(codeId);
    }

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener) {
        mListener = listener;
    }

    /**
     * Covers the activity's content with the ad and plays it through: shown, complete, closed
     * (which removes it).
     */
    public void showAd(Activity activity) {
        View view = addAdView(activity.findViewById(android.R.id.content), () -> mListener.onAdClicked(this));
        postInSequence(() -> mListener.onAdShown(this),
                () -> mListener.onAdVideoComplete(this),
                () -> {
                    remove(view);
                    mListener.onAdClosed(this);
                });
    }

    /**
     * The stand-in serves its ads itself, so no demand source is named.
     */
    public String getDspName() {
        return null;
    }

    public interface FullScreenInterstitialAdInteractionListener {
        void onAdShown(MMFullScreenInterstitialAd ad);

        void onAdClicked(MMFullScreenInterstitialAd ad);

        void onAdVideoComplete(MMFullScreenInterstitialAd ad);

        void onAdClosed(MMFullScreenInterstitialAd ad);

        void onAdVideoSkipped(MMFullScreenInterstitialAd ad);

        void onAdRenderFail(MMFullScreenInterstitialAd ad, int errorCode, String message);
    }
}
