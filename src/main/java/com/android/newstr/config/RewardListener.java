package com.android.newstr.config;

/**
 * Rewarded video callbacks of one position, keeping Common's entries and reward flags in step.
 * The reward result reaches the game through CallBack once per show.
 */
public class RewardListener {

    public void onRewardedVideoAdLoaded(String pos) {
        ModifyData.modifyDataLoaded(pos);
    }

    public void onAdFailed(String pos) {
        ModifyData.modifyDataReload(pos);
    }

    public void onAdShow(String pos) {
        ModifyData.modifyDataShow(pos);
        Common common = Common.getInstance();
        common.setShowingRv(true);
        common.setEssRewardShowing(true);
        common.setLastRvShowTime(System.currentTimeMillis());
        common.setVideoComplete(false);
        common.setVideoSkip(false);
        common.setRvCallBack(false);
    }

    public void onAdVideoClick(String pos) {
    }

    public void onSkippedVideo(String pos) {
        Common.getInstance().setVideoSkip(true);
        rewardFail();
    }

    /**
     * The video broke off while playing: no reward, and the position is loaded again.
     */
    public void onVideoError(String pos) {
        rewardFail();
        end(pos);
    }

    /**
     * The reward event of the SDK.
     */
    public void onVideoComplete(String pos) {
        Common.getInstance().setVideoComplete(true);
        Common.getInstance().setRvCallBack(true);
        CallBack.RewardCallBackSuccess();
    }

    public void onAdClose(String pos) {
        end(pos);
    }

    public void onError(int code, String msg, String pos) {
        ModifyData.modifyDataReload(pos);
    }

    /**
     * The show is over: the reward flags drop and the position is loaded again.
     */
    private void end(String pos) {
        Common.getInstance().setShowingRv(false);
        Common.getInstance().setEssRewardShowing(false);
        ModifyData.modifyDataReload(pos);
    }

    /**
     * Reports a failed reward unless the game already heard this show's result.
     */
    private void rewardFail() {
        if (!Common.getInstance().isRvCallBack()) {
            Common.getInstance().setRvCallBack(true);
            CallBack.RewardCallBackFail();
        }
    }
}
