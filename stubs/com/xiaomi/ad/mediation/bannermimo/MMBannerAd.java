package com.xiaomi.ad.mediation.bannermimo;

import android.view.View;

import com.xiaomi.ad.mediation.MMAdBase;
import com.xiaomi.ad.mediation.MMAdConfig;

/**
 * Stand-in for the Xiaomi MiMo mediation SDK's loaded banner.
 */
public class MMBannerAd extends MMAdBase {
    private final MMAdConfig mConfig;
    private View mView;

    MMBannerAd(String codeId, MMAdConfig config) {
        super(codeId);
        mConfig = config;
    }

    /**
     * Puts the banner into the config's banner container and reports it shown.
     */
    public void show(AdBannerActionListener listener) {
        mView = addAdView(mConfig.getContainer(), listener::onAdClicked);
        post(listener::onAdShow);
    }

    /**
     * Takes the banner out of its container.
     */
    public void destroy() {
        remove(mView);
    }

    public interface AdBannerActionListener {
        void onAdShow();

        void onAdClicked();

        void onAdDismissed();

        void onAdRenderFail(int errorCode, String message);
    }
}
