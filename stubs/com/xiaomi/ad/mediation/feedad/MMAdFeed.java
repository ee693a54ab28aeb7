package com.xiaomi.ad.mediation.feedad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdBase;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Xiaomi MiMo mediation SDK's feed ad loader: loads config.adCount self-rendered
 * ads (at least one) for its code id.
 */
public class MMAdFeed extends MMAdBase {

    public MMAdFeed(Context context, String codeId) {
        super(codeId);
    }

    public void load(MMAdConfig config, FeedAdListener listener) {
        answerLoad(listener::onFeedAdLoadError, () -> {
            List<MMFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, config.adCount); i++) {
                ads.add(new MMFeedAd(mCodeId));
            }
            listener.onFeedAdLoaded(ads);
        });
    }

    public interface FeedAdListener {
        void onFeedAdLoaded(List<MMFeedAd> list);

        void onFeedAdLoadError(MMAdError error);
    }
}
