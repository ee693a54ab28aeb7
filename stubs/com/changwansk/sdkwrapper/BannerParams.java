package com.changwansk.sdkwrapper;

/**
 * Stand-in for the game wrapper SDK's banner parameters: the banner layout set from the wrapper
 * config (ToLoad) and the native banner gravity and per-style extra heights (YunAdManager).
 * Gravity codes: 1 top, 2 center, 3 and up bottom. Sizes are in dp.
 */
public class BannerParams {
    int bannerGravity;
    int paddingLeft;
    int paddingRight;
    int viewWidth;
    int viewHeight;
    int adHeight;
    int adWidth;
    boolean autoSlide;
    boolean autoShowAfterClose;
    int autoShowBannerTime;
    int feed_expressed_one_addHeight;
    int feed_expressed_two_addHeight;
    int feed_expressed_three_addHeight;
    int feed_expressed_four_addHeight;
    int feed_expressed_five_addHeight;
    int feed_expressed_six_addHeight;

    public void setBannerGravity(int bannerGravity) {this.bannerGravity = bannerGravity;}

    public void setPaddingLeft(int paddingLeft) {this.paddingLeft = paddingLeft;}

    public void setPaddingRight(int paddingRight) {this.paddingRight = paddingRight;}

    public void setViewWidth(int viewWidth) {this.viewWidth = viewWidth;}

    public void setViewHeight(int viewHeight) {this.viewHeight = viewHeight;}

    public void setAdHeight(int adHeight) {this.adHeight = adHeight;}

    public void setAdWidth(int adWidth) {this.adWidth = adWidth;}

    public void setAutoSlide(boolean autoSlide) {this.autoSlide = autoSlide;}

    public void setAutoShowAfterClose(boolean autoShowAfterClose) {this.autoShowAfterClose = autoShowAfterClose;}

    /**
     * In seconds.
     */
    public void setAutoShowBannerTime(int autoShowBannerTime) {this.autoShowBannerTime = autoShowBannerTime;}

    public int getBannerGravity() {return bannerGravity;}

    public int getFeed_expressed_one_addHeight() {return feed_expressed_one_addHeight;}

    public int getFeed_expressed_two_addHeight() {return feed_expressed_two_addHeight;}

    public int getFeed_expressed_three_addHeight() {return feed_expressed_three_addHeight;}

    public int getFeed_expressed_four_addHeight() {return feed_expressed_four_addHeight;}

    public int getFeed_expressed_five_addHeight() {return feed_expressed_five_addHeight;}

    public int getFeed_expressed_six_addHeight() {return feed_expressed_six_addHeight;}
}
