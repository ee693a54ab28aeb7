package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;
import android.view.View;

import com.xiaomi.ad.mediation.MMAdBase;
import com.xiaomi.ad.mediation.MMAdError;

/**
 * Stand-in for the Xiaomi MiMo mediation SDK's loaded rewarded video.
 */
public class MMRewardVideoAd extends MMAdBase {
    private RewardVideoAdInteractionListener mListener;

    MMRewardVideoAd(String codeId) {
        super(codeId);
    }

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        mListener = listener;
    }

    /**
     * Covers the activity's content with the ad and plays it through: shown, reward, complete,
     * closed (which removes it).
     */
    public void showAd(Activity activity) {
        View view = addAdView(activity.findViewById(android.R.id.content), () -> mListener.onAdClicked(this));
        // Every show grants the reward and plays no video, so onAdVideoSkipped and onAdError never
        // fire here, unlike the SDK's real rewarded videos.
        postInSequence(() -> mListener.onAdShown(this),
                () -> mListener.onAdReward(this, new MMAdReward()),
                () -> mListener.onAdVideoComplete(this),
                () -> {
                    remove(view);
                    mListener.onAdClosed(this);
                });
    }

    public interface RewardVideoAdInteractionListener {
        void onAdShown(MMRewardVideoAd ad);

        void onAdClicked(MMRewardVideoAd ad);

        void onAdVideoComplete(MMRewardVideoAd ad);

        void onAdVideoSkipped(MMRewardVideoAd ad);

        void onAdError(MMRewardVideoAd ad, MMAdError error);

        void onAdReward(MMRewardVideoAd ad, MMAdReward reward);

        void onAdClosed(MMRewardVideoAd ad);
    }
}
