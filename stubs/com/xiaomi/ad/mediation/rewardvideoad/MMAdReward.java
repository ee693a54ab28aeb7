package com.xiaomi.ad.mediation.rewardvideoad;

/**
 * Stand-in for the Xiaomi MiMo mediation SDK's reward, handed to onAdReward when a rewarded video
 * has been watched through.
 */
public class MMAdReward {
}
