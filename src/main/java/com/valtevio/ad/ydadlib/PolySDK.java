/*
 * Gives the host app a single entry point to the ad layer: almost every method forwards unchanged
 * to the YunAdManager singleton, sometimes filling in a default argument. The only state kept here
 * is three holder objects: banner parameters, interstitial parameters and native ad size. PolySDK
 * stores and returns them but never passes them to the manager itself. isPositionEnabled is the
 * one method with its own logic, combining the manager's slot switch with its daily limit and show
 * count.
 */
package com.valtevio.ad.ydadlib;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.valtevio.ad.ydadlib.manager.YunAdManager;
import com.valtevio.ad.ydadlib.poly.utils.YunLogUtils;

/**
 * 代理类
 */
public class PolySDK {

    /**
     * These stay null until the matching setter is called, so the getters return null before that
     * and callers must check.
     */
    private BannerParams mBannerParams;
    private IntersitialAdParams mIntersitialParm;
    private NativeAdConfig mNativeAdConfig;

    /**
     * Created eagerly when the class loads, so instance() never returns null and needs no locking.
     */
    private static PolySDK sInstance = new PolySDK();

    private PolySDK() {
    }

    public static PolySDK instance() {
        return sInstance;
    }

    /**
     * This overload passes no isRequestPermission value; the one below forwards the caller's
     * choice to a separate manager init overload.
     */
    public void initSDK(Activity context, String appId, boolean alwayRequest, OnInitListener onInitListener) {
        YunLogUtils.i("initSDK");
        YunAdManager.instance().init(context, appId, alwayRequest, onInitListener);

    }

    public void initSDK(Activity context, String appId, boolean isRequestPermission, boolean alwayRequest, OnInitListener onInitListener) {
        YunAdManager.instance().init(context, appId, isRequestPermission, alwayRequest, onInitListener);
    }

    public void getLocalConfig(Context context) {
        YunAdManager.instance().getLocalConfig(context);
    }

    public void loadAd(Activity activity) {
        YunAdManager.instance().loadAd(activity);
    }

    public void showSplashAd(Activity activity, String positionId) {
        YunAdManager.instance().showSplashAd(activity, positionId);
    }

    public void loadHotSplashAd(Activity context) {

    }

    public void showHotSplash(Activity context, OnSplashAdListener sListener) {

    }

    public void showIntersitialAd(Activity activity, String positionId) {
        YunAdManager.instance().showIntersitialAd(activity, positionId);
    }

    public void loadInterstitialAd(Activity context, String adId, OnInteractionAdListener lisenter) {
        YunAdManager.instance().loadInterstitialAd(context, adId, lisenter);
    }

    public void showIntersitialAd(Activity activity, String adId, OnInteractionAdListener listener) {
        YunAdManager.instance().showIntersitialAd(activity, adId, listener);
    }

    /**
     * Stores the reference as given, without copying, so later changes to the object are visible
     * through getBannerParams.
     */
    public void setBannerParam(BannerParams bannerParams) {
        mBannerParams = bannerParams;
    }

    /**
     * Like setBannerParam, keeps the caller's object itself, and a later call replaces it.
     */
    public void setIntersitialParam(IntersitialAdParams interstitialParams) {
        mIntersitialParm = interstitialParams;
    }

    public BannerParams getBannerParams() {
        return mBannerParams;
    }

    public IntersitialAdParams getIntersitialParm() {
        return mIntersitialParm;
    }

    public void showBannerAd(Activity activity, FrameLayout parent, FrameLayout.LayoutParams layoutParams, String positionId,
                             int refreshTime, OnBannerAdListener onBannerAdListener) {
        YunAdManager.instance().showBannerAd(activity, parent, layoutParams, positionId, refreshTime, onBannerAdListener);
    }

    public void showBannerAd(Activity activity, FrameLayout parent, FrameLayout.LayoutParams layoutParams, String positionId,
                             int refreshTime) {
        YunAdManager.instance().showBannerAd(activity, parent, layoutParams, positionId, refreshTime);
    }

    /**
     * Fixes refreshTime at 30 for callers that do not choose one; the other overloads forward the
     * caller's value.
     */
    public void showBannerAd(Activity parent, FrameLayout container, FrameLayout.LayoutParams layoutParams, String positionId) {
        YunAdManager.instance().showBannerAd(parent, container, layoutParams, positionId, 30);
    }

    public void showNativeBannerAd(Activity parent, FrameLayout container, FrameLayout.LayoutParams layoutParams, String positionId, int refreshtime,
                                   OnBannerAdListener onBannerAdListener) {
        YunAdManager.instance().showNativeBannerAd(parent, container, layoutParams, positionId, refreshtime, onBannerAdListener);
    }

    public void showRewardAd(Activity activity, String positionId) {
        YunAdManager.instance().showRewardAd(activity, positionId);
    }

    public void loadRewardedAd(Activity activity, String positionId, OnRewardVideoAdListener onRewardVideoAdListener) {
        YunAdManager.instance().loadRewardVideo(activity, positionId, onRewardVideoAdListener);

    }

    public void showFullscreenVideoAd(Activity activity, String positionId) {
        YunAdManager.instance().showFullscreenVideoAd(activity, positionId);
    }

    public void showFullscreenVideoAd(Activity activity, String positionId, OnFullScreenVideoAdListener onFullScreenVideoADListener) {
        YunAdManager.instance().showFullscreenVideoAd(activity, positionId, onFullScreenVideoADListener);
    }

    public void loadFullscreenVideoAd(Activity activity, String positionId, OnFullScreenVideoAdListener onFullScreenVideoADListener) {
        YunAdManager.instance().loadFullscreenVideo(activity, positionId, onFullScreenVideoADListener);
    }

    public void showFeedAd(Activity activity, String positionId) {
        YunAdManager.instance().showFeedAd(activity, positionId);
    }

    /**
     * The per-position getters below return whatever the manager holds for the id; PolySDK keeps
     * no copy, so each call reflects the manager's state at that moment.
     */
    public long getLastDisplayTime(String positionId) {
        return YunAdManager.instance().getLastDisplayTime(positionId);
    }

    public String getGameId(String positionId) {
        return YunAdManager.instance().getGameId(positionId);
    }

    public int getType(String positionId) {
        return YunAdManager.instance().getType(positionId);
    }

    public float getProbability(String positionId) {
        return YunAdManager.instance().getProbability(positionId);
    }

    public float getDcr(String positionId) {
        return YunAdManager.instance().getDcr(positionId);
    }

    public void showSplashAd(Activity activity) {
        YunAdManager.instance().showSplashAd(activity);
    }

    public void showSplashAd(Activity activity, String positionId, OnSplashAdListener onSplashAdListener) {
        YunAdManager.instance().showSplashAd(activity, positionId, onSplashAdListener);
    }


    /**
     * Takes no positionId and calls the manager's separate showBanner method rather than any
     * showBannerAd overload.
     */
    public void showBannerAd(Activity activity, FrameLayout parent, FrameLayout.LayoutParams layoutParams, int refreshtime) {
        YunAdManager.instance().showBanner(activity, parent, layoutParams, refreshtime);
    }

    public void showIntersitialAd(Activity activity) {
        YunAdManager.instance().showIntersitialAd(activity);
    }

    public void showFullscreenVideoAd(Activity activity, OnFullScreenVideoAdListener listener) {
        YunAdManager.instance().showFullscreenVideoAd(activity, listener);
    }

    public boolean isRewardedVideoAdReady(String positionId) {
        return YunAdManager.instance().isRewardedVideoAdReady(positionId);
    }

    public void showRewardAd(Activity activity, OnRewardVideoAdListener listener) {
        YunAdManager.instance().showRewardAd(activity, listener);
    }

    public void setDebug(boolean debug) {
        YunAdManager.instance().setDebug(debug);
    }

    public boolean isDisplayAd(String adversementId) {
        return YunAdManager.instance().isDisplayAd(adversementId);
    }

    /**
     * Checks the manager's slot switch first, so a disabled slot returns false without reading any
     * limit. getDayLimits is then queried anew at each use rather than stored.
     */
    public boolean isPositionEnabled(String posId) {
        if (YunAdManager.instance().isSlotEnabled(posId)) {
            // A day limit of 0 means no cap, so the show count is never read.
            if (getDayLimits(posId) == 0) {
                return true;
            } else {
                // Uses >=, so display stays allowed while the count equals the limit: with a limit
                // of 3, a count of 3 returns true and a count of 4 returns false.
                if (getDayLimits(posId) != 0 && getDayLimits(posId) >= getCurrentShowCount(posId)) {
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    public int getCurrentShowCount(String positionId) {
        return YunAdManager.instance().getCurrentShowCount(positionId);
    }

    public void updateLastDisplayTime(String positionId) {
        YunAdManager.instance().updateLastDisplayTime(positionId);
    }

    public void updateCurrentShowCount(String positionId) {
        YunAdManager.instance().updateCurrentShowCount(positionId);
    }

    public int getInterval(String positionId) {
        return YunAdManager.instance().getInterval(positionId);
    }

    public int getDayLimits(String positionId) {
        return YunAdManager.instance().getDayLimits(positionId);
    }

    public int getAdType(String positionId) {
        return YunAdManager.instance().getAdType(positionId);
    }

    public void setAsync(boolean async) {
        YunAdManager.instance().setAsync(async);
    }

    /**
     * Both getVendorAdPosition overloads call the manager's getVendorAdId; this one forwards the
     * caller's adType.
     */
    public String getVendorAdPosition(int adType, String positionId) {
        return YunAdManager.instance().getVendorAdId(adType, positionId);
    }

    public String getVendorAdPosition(String positionId) {
        // Uses ad type 0 when the caller gives none.
        return YunAdManager.instance().getVendorAdId(0, positionId);
    }

    /**
     * The five lifecycle methods below log the event name before forwarding, so the host activity
     * must call each one from its own matching callback.
     */
    public void onActivityDestroy(Activity activity) {
        YunLogUtils.i("onActivityDestroy");
        YunAdManager.instance().onActivityDestroy(activity);
    }

    public void onActivityPause(Activity activity) {
        YunLogUtils.i("onActivityPause");
        YunAdManager.instance().onActivityPause(activity);
    }

    public void onActivityResume(Activity activity) {
        YunLogUtils.i("onActivityResume");
        YunAdManager.instance().onActivityResume(activity);
    }

    public void onActivityStart(Activity activity) {
        YunLogUtils.i("onActivityStart");
        YunAdManager.instance().onActivityStart(activity);
    }

    public void onActivityStop(Activity activity) {
        YunLogUtils.i("onActivityStop");
        YunAdManager.instance().onActivityStop(activity);
    }

    /**
     * The showNativeAd overloads differ only in how clickable and the optional text are supplied;
     * all of them end in the manager's showNativeAd.
     */
    public void showNativeAd(final Activity context, final FrameLayout.LayoutParams params, final String position,
                             boolean clickable, OnNativeAdListener listener) {
        YunAdManager.instance().showNativeAd(context, params, position, clickable, listener);
    }

    public void showNativeAd(final Activity context, final FrameLayout.LayoutParams params, final String position,
                             boolean clickable, String text, OnNativeAdListener listener) {
        YunAdManager.instance().showNativeAd(context, params, position, clickable, text, listener);
    }

    public void showNativeAd(Activity activity, FrameLayout.LayoutParams lp, String position, OnNativeAdListener listener) {
        // Always passes clickable as true, unlike the two overloads above, which take it from the
        // caller.
        YunAdManager.instance().showNativeAd(activity, lp, position, true, listener);
    }

    /**
     * Passes true for messageBtnVisible to the five-argument overload.
     */
    public void loadNativeAd(Activity activity, String position, boolean requestImmediate, OnNativeAdListener onNativeAdListener) {
        // Resolves to the five-argument overload below, which sets the button flag on the manager
        // before loading.
        loadNativeAd(activity, position, true, requestImmediate, onNativeAdListener);
    }

    public void loadNativeAd(Activity activity, String position, FrameLayout.LayoutParams params, boolean messageBtnVisible,
                             boolean requestImmediate, OnNativeAdListener onNativeAdListener) {
        // The visibility is set on the manager as a separate setting and is also passed as an
        // argument of this load.
        YunAdManager.instance().setNativeButtonVisible(messageBtnVisible);
        YunAdManager.instance().loadNativeAd(activity, 0, position, params, messageBtnVisible, requestImmediate, onNativeAdListener);
    }

    public void loadNativeAd(Activity activity, String position, boolean messageBtnVisible,
                             boolean requestImmediate, OnNativeAdListener onNativeAdListener) {
        YunAdManager.instance().setNativeButtonVisible(messageBtnVisible);
        // Loads with ad type 0 and no layout params.
        YunAdManager.instance().loadNativeAd(activity, 0, position, null, messageBtnVisible, requestImmediate, onNativeAdListener);
    }

    public void loadNativeAd(Activity activity, int adType, String adId, FrameLayout.LayoutParams lp,
                             boolean messageBtnVisible, boolean requestImmediate, OnNativeAdListener onNativeAdListener) {
        YunAdManager.instance().setNativeButtonVisible(messageBtnVisible);
        // The only loadNativeAd overload where the caller chooses adType instead of 0.
        YunAdManager.instance().loadNativeAd(activity, adType, adId, lp, messageBtnVisible, requestImmediate, onNativeAdListener);
    }

    public void setNativeOutsideClickable(boolean nativeOutsideClickable) {
        YunAdManager.instance().setNativeOutsideClickable(nativeOutsideClickable);
    }


    public void hideNativeAd(Activity activity, String positionId) {
        YunLogUtils.i("hide xiaomi NativeAd");
        YunAdManager.instance().hideNativeAd(activity, positionId);
    }

    public void hideNativeBannerAd(Activity activity, String positionId) {
        YunLogUtils.i("hide xiaomi hideNativeBannerAd");
        YunAdManager.instance().hideNativeBannerAd(activity, positionId);
    }

    /**
     * Creates the config on first use. Setting only the width leaves adHeight at 0, and
     * getNativeAdConfig returns null until either setter has run.
     */
    public void setNativeAdWidth(float width) {
        if (mNativeAdConfig == null) {
            mNativeAdConfig = new NativeAdConfig();
        }
        mNativeAdConfig.adWidth = width;
    }

    public void setNativeAdHeight(float height) {
        if (mNativeAdConfig == null) {
            mNativeAdConfig = new NativeAdConfig();
        }
        mNativeAdConfig.adHeight = height;
    }

    public NativeAdConfig getNativeAdConfig() {
        return mNativeAdConfig;
    }

    /**
     * Plain mutable holder for the native ad size; the setters store the values as given, with no
     * unit conversion or bounds check here.
     */
    public static class NativeAdConfig {
        public float adWidth;
        public float adHeight;
    }


    /**
     * Only the two booleans start with non-default values; the width and height start at 0 until
     * the caller fills them in.
     */
    public static class BannerParams {
        public float expressViewHeight;
        public float expressViewWidth;
        public boolean isAutoSlide = true;
        public boolean isAutoShow = true;
    }


    /**
     * Holder returned by getIntersitialParm after setIntersitialParam; its fields start at 0.
     */
    public static class IntersitialAdParams {
        public float expressViewHeight;
        public float expressViewWidth;
    }

    /**
     * This and the three getters below return the manager's values as they are, without caching
     * them here.
     */
    public String getTalkingDataKey() {
        return YunAdManager.instance().getTalkingDataKey();
    }

    public String getChannel() {
        return YunAdManager.instance().getChannel();
    }

    public String getUMengKey() {
        return YunAdManager.instance().getUMengKey();
    }

    public String getUMengSecretKey() {
        return YunAdManager.instance().getUMengSecretKey();
    }


}
