package com.xiaomi.ad.mediation.bannermimo;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdBase;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Xiaomi MiMo mediation SDK's banner loader: loads one banner for its code id,
 * to show in the config's banner container.
 */
public class MMAdBanner extends MMAdBase {

    public MMAdBanner(Context context, String codeId) {
        super(codeId);
    }

    public void load(MMAdConfig config, BannerAdListener listener) {
        answerLoad(listener::onBannerAdLoadError,
                () -> listener.onBannerAdLoaded(Collections.singletonList(new MMBannerAd(mCodeId, config))));
    }

    public interface BannerAdListener {
        void onBannerAdLoadError(MMAdError error);

        void onBannerAdLoaded(List<MMBannerAd> ads);
    }
}
