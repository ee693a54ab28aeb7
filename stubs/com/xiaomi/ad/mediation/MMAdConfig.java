package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Stand-in for the Xiaomi MiMo mediation SDK's load request: the sizes and reward asked for, and
 * where the ad shows.
 */
public class MMAdConfig {
    public boolean supportDeeplink;
    public int imageWidth;
    public int imageHeight;
    public int viewWidth;
    public int viewHeight;
    /**
     * How many feed ads to load; fewer than 1 loads 1.
     */
    public int adCount;
    public int rewardCount;
    public String rewardName;
    public String userId;
    private Activity mActivity;
    /**
     * The banner, template or splash container, whichever the caller set.
     */
    private ViewGroup mContainer;

    public void setBannerActivity(Activity activity) {
        mActivity = activity;
    }

    public void setInsertActivity(Activity activity) {
        mActivity = activity;
    }

    public void setRewardVideoActivity(Activity activity) {
        mActivity = activity;
    }

    public void setFeedActivity(Activity activity) {
        mActivity = activity;
    }

    public void setBannerContainer(ViewGroup container) {
        mContainer = container;
    }

    public void setTemplateContainer(ViewGroup container) {
        mContainer = container;
    }

    public void setSplashContainer(ViewGroup container) {
        mContainer = container;
    }

    public ViewGroup getContainer() {
        return mContainer;
    }
}
