/*
 * RewardListener mirrors these with a position id; onSkippedVideo and onVideoError lead to a
 * failed reward, and onAdClose to a reload.
 */
package com.valtevio.ad.ydadlib;

/**
 * Rewarded video callbacks. onVideoComplete carries the reward.
 */
public interface OnRewardVideoAdListener {
    void onRewardedVideoAdLoaded();

    void onAdFailed();

    void onAdShow();

    void onAdVideoClick();

    void onSkippedVideo();

    void onVideoError();

    void onVideoComplete();

    void onAdClose();

    void onError(int code, String msg);
}
