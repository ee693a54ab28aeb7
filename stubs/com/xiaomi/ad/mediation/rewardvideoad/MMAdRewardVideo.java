package com.xiaomi.ad.mediation.rewardvideoad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdBase;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

/**
 * Stand-in for the Xiaomi MiMo mediation SDK's rewarded video loader: loads one rewarded video for
 * its code id.
 */
public class MMAdRewardVideo extends MMAdBase {

    public MMAdRewardVideo(Context context, String codeId) {
        super(codeId);
    }

    public void load(MMAdConfig config, RewardVideoAdListener listener) {
        answerLoad(listener::onRewardVideoAdLoadError, () -> listener.onRewardVideoAdLoaded(new MMRewardVideoAd(mCodeId)));
    }

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoaded(MMRewardVideoAd ad);

        void onRewardVideoAdLoadError(MMAdError error);
    }
}
