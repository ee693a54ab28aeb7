package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdBase;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

/**
 * Stand-in for the Xiaomi MiMo mediation SDK's full-screen interstitial loader: loads one
 * full-screen ad for its code id.
 */
public class MMAdFullScreenInterstitial extends MMAdBase {

    public MMAdFullScreenInterstitial(Context context, String codeId) {
        super(codeId);
    }

    public void load(MMAdConfig config, FullScreenInterstitialAdListener listener) {
        answerLoad(listener::onFullScreenInterstitialAdLoadError,
                () -> listener.onFullScreenInterstitialAdLoaded(new MMFullScreenInterstitialAd(mCodeId)));
    }

    public interface FullScreenInterstitialAdListener {
        void onFullScreenInterstitialAdLoadError(MMAdError error);

        void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad);
    }
}
