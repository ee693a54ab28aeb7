package com.xiaomi.ad.mediation.template;

import android.view.View;

import com.xiaomi.ad.mediation.MMAdBase;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

/**
 * Stand-in for the Xiaomi MiMo mediation SDK's loaded template ad.
 */
public class MMTemplateAd extends MMAdBase {
    private final MMAdConfig mConfig;
    private View mView;

    MMTemplateAd(String codeId, MMAdConfig config) {
        super(codeId);
        mConfig = config;
    }

    /**
     * Renders the ad into the config's template container, replacing an earlier rendering, and
     * reports it shown (it was reported loaded by MMAdTemplate.load).
     */
    public void showAd(TemplateAdInteractionListener listener) {
        destroy();
        mView = addAdView(mConfig.getContainer(), listener::onAdClicked);
        post(listener::onAdShow);
    }

    /**
     * Takes the rendering out of its container.
     */
    public void destroy() {
        remove(mView);
    }

    public interface TemplateAdInteractionListener {
        void onAdLoaded();

        void onAdRenderFailed();

        void onError(MMAdError error);

        void onAdShow();

        void onAdClicked();

        void onAdDismissed();
    }
}
