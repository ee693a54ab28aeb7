package com.android.newstr.config;

import com.android.newstr.util.Logger;

/**
 * Tells the game the result of a rewarded video through the one hook the game sets.
 */
public class CallBack {

    /**
     * Implemented by the game; true when the reward is earned, false when it failed.
     */
    public interface RewardHook {
        void onReward(boolean success);
    }

    public static RewardHook rewardHook;

    public static void RewardCallBackSuccess() {
        Logger.v("RewardCallBackSuccess");
        if (rewardHook != null) {
            rewardHook.onReward(true);
        }
    }

    public static void RewardCallBackFail() {
        Logger.v("RewardCallBackFail");
        if (rewardHook != null) {
            rewardHook.onReward(false);
        }
    }
}
