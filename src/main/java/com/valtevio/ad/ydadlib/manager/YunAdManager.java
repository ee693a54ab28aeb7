/*
 * Fetches a remote ad configuration, starts the mediation SDK with the vendor app id found in it,
 * and then loads and shows ads for each position id: splash, banner, native banner, interstitial,
 * rewarded and full-screen. Initialization runs from init, through an optional OAID lookup,
 * requestConfig and initMiMo, to AdPositionManager setup, and only then does the listener get
 * onSuccess. Every load and show path reads the shared mYunData, so nothing works until
 * requestConfig or getLocalConfig has stored a configuration. Loaded ads are cached per position
 * in small bean objects whose isReady flag gates showing, and banner refresh runs on one shared
 * Timer.
 */
package com.valtevio.ad.ydadlib.manager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.changwansk.sdkwrapper.FileUtils;
import com.changwansk.sdkwrapper.SDKHelper;
import com.changwansk.sdkwrapper.SDKWrapperConfig;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;
import com.valtevio.ad.ydadlib.OnBannerAdListener;
import com.valtevio.ad.ydadlib.OnFullScreenVideoAdListener;
import com.valtevio.ad.ydadlib.OnInitListener;
import com.valtevio.ad.ydadlib.OnInteractionAdListener;
import com.valtevio.ad.ydadlib.OnNativeAdListener;
import com.valtevio.ad.ydadlib.OnRewardVideoAdListener;
import com.valtevio.ad.ydadlib.OnSplashAdListener;
import com.valtevio.ad.ydadlib.PolySDK;
import com.valtevio.ad.ydadlib.YunSplashActivity;
import com.valtevio.ad.ydadlib.nativead.YunNativeAdManager;
import com.valtevio.ad.ydadlib.nativead.banner.YunNativeBannerAdView;
import com.valtevio.ad.ydadlib.nativead.banner.YunNativeBannerListener;
import com.valtevio.ad.ydadlib.network.Callback;
import com.valtevio.ad.ydadlib.network.YunAdPosition;
import com.valtevio.ad.ydadlib.network.YunConfigInfo;
import com.valtevio.ad.ydadlib.network.YunData;
import com.valtevio.ad.ydadlib.network.YunHttpManager;
import com.valtevio.ad.ydadlib.poly.utils.AdPositionManager;
import com.valtevio.ad.ydadlib.poly.utils.CTelephoneInfo;
import com.valtevio.ad.ydadlib.poly.utils.MiitHelper;
import com.valtevio.ad.ydadlib.poly.utils.YunLogUtils;
import com.valtevio.ad.ydadlib.poly.utils.YunTools;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Single process-wide instance, so every activity that calls it shares one configuration, one
 * banner refresh loop and one set of per-position ad caches.
 */
public class YunAdManager {
    private static final int SPLASH_AD_TIMOUT = 3000;
    /**
     * Created eagerly when the class loads, so instance() never returns null and needs no locking.
     */
    private static YunAdManager sManager = new YunAdManager();

    /**
     * Context of the activity from the latest five-argument init call; the OAID callbacks use it
     * to store the identifier they receive.
     */
    private Context mContext;
    /**
     * Main-looper handler created by init; callInitFinish, callInitFailure and the 500 ms delayed
     * load helpers post to it, so init must run before any of them.
     */
    private Handler mHandler;
    /**
     * Shared banner listener; the MMAdBanner paths always report to it, and the native banner
     * reports to it only when no per-call listener was passed.
     */
    private OnBannerAdListener mOnBannerAdListener;
    private OnSplashAdListener mOnSplashAdListener;
    /**
     * Last container a native banner was placed in; hideNativeBannerAd clears it no matter which
     * id it receives.
     */
    private FrameLayout nbnContainer;

    /**
     * Parsed configuration, null until requestConfig or getLocalConfig stores one; nearly every
     * method treats null as "show no ads".
     */
    private YunData mYunData;
    private MMAdBanner mAdBanner;
    private ImageView mImageView;

    private Map<String,MMFullScreenInterstitialAd> mFullscreenAds = new HashMap<>();
    private Map<String,MMRewardVideoAd> mRewardedAds = new HashMap<>();
    /**
     * Position ids with a rewarded load in flight. An entry is added just before the SDK load and
     * removed on load, on error and on several show events; isRewardedVideoAdReady logs
     * membership.
     */
    private List<String> mLoadingRewardedPositions = new ArrayList<>();
    private boolean isRewardedVideoAdReady = false;
    private List<View> mBannerViewList = new ArrayList<>();

    /**
     * Server time from the last successful config response, replaced by the device clock when
     * debug is on.
     */
    private long mServerTime;
    /**
     * Current banner refresh task and its Timer. showBannerAd, the banner dismiss callback and
     * startTimer each cancel both before scheduling a new one, so one refresh loop runs at a time.
     */
    private TimerTask mTimerTask;
    /**
     * Keeps the first activity seen; later init calls don't replace it because of the null check.
     */
    private WeakReference<Activity> mActivityWeakReference;
    private boolean isDebug;
    private boolean isAsync;
    private String mSplashId;

    public static YunAdManager instance() {
        return sManager;
    }

    private YunAdManager () {}

    /**
     * Stores the context and a main-looper handler, then picks a route. The OAID route is taken
     * only when permission handling is requested and the device runs API 23 or later; otherwise it
     * goes straight to requestConfig.
     */
    public void init(Activity activity, String pid, boolean isRequestPermission, boolean alwayRequest, OnInitListener onInitListener) {
        YunLogUtils.i("YunAdManager initSDK isRequestPermission:" + isRequestPermission);
        this.mContext = activity;
        this.mImageView = createImageView(activity);
        if (mActivityWeakReference == null) {
            mActivityWeakReference = new WeakReference<>(activity);
        }
        // Bound to the activity's main looper, so init callbacks arrive on the UI thread even when
        // they start on the thread pool.
        mHandler = new Handler(activity.getMainLooper());
        if (isRequestPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            init(activity, pid, onInitListener);
        } else {
            requestConfig(activity, pid, onInitListener);
        }
    }

    /**
     * Shorthand that always asks for the permission route. It records the weak reference before
     * delegating to the five-argument init.
     */
    public void init(Activity activity, String pid, boolean alwayRequest, OnInitListener onInitListener) {
        YunLogUtils.i("YunAdManager initSDK");
        if (mActivityWeakReference == null) {
            mActivityWeakReference = new WeakReference<>(activity);
        }
        init(activity, pid, true, alwayRequest, onInitListener);
    }

    /**
     * Makes sure an OAID is known before the config request whenever one can be obtained. The
     * request starts at once if an OAID is already stored, the device is below API 29, or the OAID
     * library reports no support. Otherwise it waits for the asynchronous lookup.
     */
    private void init(Context activity, String appid, OnInitListener onInitListener) {
        YunTools.setContext(activity);
        String oaid = YunTools.getOaid(activity);
        if (!TextUtils.isEmpty(oaid) || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || !DeviceID.supportedOAID(activity)) {
            YunLogUtils.i("init oaid no empty start request");
            requestConfig(activity, appid, onInitListener);
            return;
        }
        YunLogUtils.i("init oaid null");
        // Both callbacks end in requestConfig, so a failed lookup still initializes, only without
        // an OAID. On success the value is stored first, so that requestConfig reads it through
        // YunTools.getOaid.
        DeviceID.getOAID(activity, new IGetter() {
            @Override
            public void onOAIDGetComplete(String oaid) {
                YunLogUtils.i("init start request:" + oaid);
                YunTools.setOAID(mContext, oaid);
                requestConfig(activity, appid, onInitListener);
            }

            @Override
            public void onOAIDGetError(Exception error) {
                YunLogUtils.i("onOAIDGetError:" + error);
                requestConfig(activity, appid, onInitListener);
            }
        });
    }

    public void loadAd(Activity activity) {
    }

    /**
     * Replaces any earlier shared splash listener before showing.
     */
    public void showSplashAd(final Activity activity, String positionId, OnSplashAdListener onSplashAdListener) {
        mOnSplashAdListener = onSplashAdListener;
        showSplashAd(activity, positionId);
    }

    /**
     * The splash shows only when the config marks the position displayable. With no config, or a
     * position that isn't displayable, the stored listener gets onAdSkip instead.
     */
    public void showSplashAd(final Activity activity, String positionId) {
        if (mYunData != null && mYunData.isDisplayAd(positionId)) {
            // Runs only on the first displayable call, which remembers the position in mSplashId;
            // later calls skip this block. getNextCodeId is called once here and its result is
            // dropped before loadSplashAd calls it again. The orientation is only logged.
            if (TextUtils.isEmpty(mSplashId)) {
                mSplashId = positionId;
                YunLogUtils.i("set hot splash");
                AdPositionManager.instance().getNextCodeId(1, positionId);
                Resources resources = activity.getResources();
                int orientation = resources.getConfiguration().orientation;
                YunLogUtils.i("orientation:" + orientation);
            }
            loadSplashAd(activity, positionId);
        } else if (mOnSplashAdListener != null) {
            mOnSplashAdListener.onAdSkip();
        }
    }

    /**
     * Launches YunSplashActivity with the next slot-1 code id for the position. An empty id
     * reports onError(-1) instead, and a null context returns without any callback.
     */
    private void loadSplashAd(Context context, String positionId) {
        if (context == null) {
            return;
        }
        String codeId = AdPositionManager.instance().getNextCodeId(1, positionId);
        YunLogUtils.i("splash code id:" + codeId);
        if (TextUtils.isEmpty(codeId)) {
            if (mOnSplashAdListener != null) {
                mOnSplashAdListener.onError(-1, "id is empty");
            }
            return;
        }
        YunSplashActivity.startSplashActivity(context, codeId, mOnSplashAdListener);
    }

    /**
     * Replaces the shared banner listener, then starts the refresh loop.
     */
    public void showBannerAd(final Activity activity, FrameLayout frameContainer, FrameLayout.LayoutParams layoutParams, String positionId, int refreshTime, OnBannerAdListener l) {
        mOnBannerAdListener = l;
        showBannerAd(activity, frameContainer, layoutParams, positionId, refreshTime);
    }

    /**
     * Sets up a repeating banner refresh instead of a single load. It needs a config, banner size
     * params, a displayable position and the daily banner cap not yet reached; otherwise the
     * shared listener hears onAdDissmiss. refreshTime is passed on to each load, but the loop
     * period comes from PolySDK.getInterval.
     */
    public void showBannerAd(final Activity activity, final FrameLayout container, final FrameLayout.LayoutParams layoutParams, final String positionId, final int refreshTime) {
        if (mYunData != null && PolySDK.instance().getBannerParams() != null && mYunData.isDisplayAd(positionId) && !YunTools.isMaxShowBanner()) {
            // Any previous loop is torn down first so repeated calls don't stack timers.
            if (mTimerTask != null) {
                mTimerTask.cancel();
                mTimerTask = null;
            }
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            // Example: a configured interval of 12 becomes 30 and gives a 30 s period, while 45
            // stays 45.
            int bannerInterval = PolySDK.instance().getInterval(positionId);
            // refresh at most every 30 seconds
            if (bannerInterval < 30) {
                bannerInterval = 30;
            }
            final int interval = bannerInterval;
            YunLogUtils.i("interval is " + interval);
            // Each tick moves to the UI thread and loads only if banners are enabled, the
            // container is not GONE, the config flag "focusing" is true, and more than interval
            // seconds have passed since the last banner close. mLastCloseBannerAdTime starts at 0,
            // so the first tick passes the time check.
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            long time = System.currentTimeMillis() - mLastCloseBannerAdTime;
                            YunLogUtils.i("from lastCloseBannerAdTime : " + time);
                            if (SDKHelper.issShowBanner() && activity != null && container != null && container.getVisibility() != View.GONE
                                    && time > interval * 1000
                                    && SDKWrapperConfig.getInstance().getJsonObject().optBoolean("focusing")) {
                                loadBannerAd(activity, container, layoutParams, positionId, refreshTime);
                            }
                        }
                    });
                }
            };
            mTimer = new Timer();
            // A delay of 0 makes the first tick run at once; an interval of 30 gives ticks at 0,
            // 30000 and 60000 ms.
            mTimer.schedule(mTimerTask, 0, interval * 1000);
        } else if (mOnBannerAdListener != null) {
            mOnBannerAdListener.onAdDissmiss();
        }
    }

    /**
     * Native-banner variant that checks config, banner params and displayability but not the
     * banner cap, and loads once; the view then refreshes on the position interval. On the failure
     * path the shared listener is notified, not l.
     */
    public void showNativeBannerAd(final Activity activity, FrameLayout container, FrameLayout.LayoutParams layoutParams, String positionId, int refreshTime, OnBannerAdListener l) {
        if (mYunData != null && PolySDK.instance().getBannerParams() != null && mYunData.isDisplayAd(positionId)) {
            loadNativeBannerAd(activity, container, layoutParams, positionId, refreshTime, l);
        } else if (mOnBannerAdListener != null) {
            mOnBannerAdListener.onAdDissmiss();
        }
    }

    /**
     * Takes the express width and height from the PolySDK banner params; if those are missing,
     * nothing happens and no listener is called.
     */
    private void loadNativeBannerAd(final Activity context, final FrameLayout container, final FrameLayout.LayoutParams layoutParams, final String positionId, final int refreshTime, final OnBannerAdListener l) {
        PolySDK.BannerParams bannerParams = PolySDK.instance().getBannerParams();
        if (bannerParams != null) {
            loadNativeBannerAd(context, container, layoutParams, positionId, bannerParams.expressViewWidth, bannerParams.expressViewHeight, refreshTime, l);
        }
    }

    /**
     * Posts the work to the UI thread because it builds and attaches views.
     */
    private void loadNativeBannerAd(final Activity context, final FrameLayout container, final FrameLayout.LayoutParams layoutParams, final String positionId, final float expressViewWidth, final float expressViewHeight, final int refreshTime, final OnBannerAdListener l) {
        if (mYunData == null) {
            return;
        }
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadNativeBannerAdInThread(context, container, layoutParams, positionId, expressViewWidth, expressViewHeight, refreshTime, l);
            }
        });
    }

    /**
     * Builds a hidden YunNativeBannerAdView, sizes it by orientation and ad type, replaces the
     * container's children with it, and starts loading. The view becomes visible only in
     * onAdLoaded. Without a position entry in the config it logs and returns before touching the
     * container.
     */
    private void loadNativeBannerAdInThread(final Activity context, final FrameLayout container, final FrameLayout.LayoutParams layoutParams, final String positionId, final float expressViewWidth, final float expressViewHeight, final int refreshTime, final OnBannerAdListener l) {
        if (mYunData == null) {
            return;
        }
        YunAdPosition yunAdPosition = mYunData.getAdPostionById(positionId);
        if (yunAdPosition == null) {
            YunLogUtils.i("no ad config");
            return;
        }
        // Kept so hideNativeBannerAd can clear it later; a null container leaves the previous
        // value in place.
        if (container != null) {
            nbnContainer = container;
        }
        final YunNativeBannerAdView bannerView = new YunNativeBannerAdView(context);
        bannerView.setPositionId(positionId);
        bannerView.setVisibility(View.GONE);
        bannerView.setBackgroundColor(Color.TRANSPARENT);
        int adType = PolySDK.instance().getAdType(positionId);
        float density = context.getResources().getDisplayMetrics().density;
        // Landscape uses a fixed 360 x 90 dp box converted to pixels; at density 3.0 that is 1080
        // x 270 px. The feed-style branch below applies only in portrait.
        if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.width = (int) (360 * density);
            layoutParams.height = (int) (90 * density);
        } else if (adType > 25 && adType < 32) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            YunLogUtils.i("NativeAdGravity:" + SDKWrapperConfig.getInstance().getNBannerParams().getBannerGravity());
            // extra offset configured per feed style
            int increment = 0;
            if (adType == 26) {
                increment = SDKWrapperConfig.getInstance().getNBannerParams().getFeed_expressed_one_addHeight();
            } else if (adType == 27) {
                increment = SDKWrapperConfig.getInstance().getNBannerParams().getFeed_expressed_two_addHeight();
            } else if (adType == 28) {
                increment = SDKWrapperConfig.getInstance().getNBannerParams().getFeed_expressed_three_addHeight();
            } else if (adType == 29) {
                increment = SDKWrapperConfig.getInstance().getNBannerParams().getFeed_expressed_four_addHeight();
            } else if (adType == 30) {
                increment = SDKWrapperConfig.getInstance().getNBannerParams().getFeed_expressed_five_addHeight();
            } else if (adType == 31) {
                increment = SDKWrapperConfig.getInstance().getNBannerParams().getFeed_expressed_six_addHeight();
            }
            // Gravity 3 or above puts the extra space below the banner; smaller values put it
            // above. Example: an increment of 20 at density 2.75 gives a 55 px margin.
            if (SDKWrapperConfig.getInstance().getNBannerParams().getBannerGravity() >= 3) {
                layoutParams.setMargins(0, 0, 0, (int) (increment * density));
            } else {
                layoutParams.setMargins(0, (int) (increment * density), 0, 0);
            }
        }
        bannerView.setLayoutParams(layoutParams);
        // The container holds one native banner; any earlier views are dropped here.
        container.removeAllViews();
        container.addView(bannerView, layoutParams);
        // Each event goes to the per-call listener when one was passed, otherwise to the shared
        // one, never to both.
        bannerView.setListener(new YunNativeBannerListener() {
            @Override
            public void onAdLoaded() {
                YunLogUtils.i("native banner onAdLoaded");
                if (l != null) {
                    l.onAdLoaded();
                } else if (mOnBannerAdListener != null) {
                    mOnBannerAdListener.onAdLoaded();
                }
                bannerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailed(String msg, int code) {
                YunLogUtils.i("native banner onAdFailed:" + msg);
                if (l != null) {
                    l.onError(0, msg);
                } else if (mOnBannerAdListener != null) {
                    mOnBannerAdListener.onError(0, msg);
                }
            }

            @Override
            public void onAdClicked() {
                YunLogUtils.i("native banner onAdClicked");
                if (l != null) {
                    l.onAdClicked();
                } else if (mOnBannerAdListener != null) {
                    mOnBannerAdListener.onAdClicked();
                }
                // A click removes the banner from its parent, so nothing stays shown after a click
                // until the next load.
                if (bannerView != null && bannerView.getParent() != null) {
                    ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                }
            }

            @Override
            public void onAdDissmiss() {
                YunLogUtils.i("native banner onAdDissmiss");
                if (bannerView != null && bannerView.getParent() != null) {
                    ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                }
                if (l != null) {
                    l.onAdDissmiss();
                } else if (mOnBannerAdListener != null) {
                    mOnBannerAdListener.onAdDissmiss();
                }
            }

            @Override
            public void onAdShow() {
                YunLogUtils.i("native banner onAdShow");
                if (l != null) {
                    l.onAdShow();
                } else if (mOnBannerAdListener != null) {
                    mOnBannerAdListener.onAdShow();
                }
                // Counted per position on each show; getCurrentShowCount and getLastDisplayTime
                // later report these values.
                mYunData.updateCurrentShowCount(positionId);
                mYunData.updateLastDisplayTime(positionId);
            }

            @Override
            public void onAutoRefresh() {
                YunLogUtils.i("native banner onAutoRefresh");
            }

            @Override
            public void onAutoRefreshFail(String msg) {
                YunLogUtils.i("native banner onAutoRefreshFail:" + msg);
            }

            @Override
            public void onError(String msg, int code) {
                YunLogUtils.i("native banner onError:" + msg);
            }
        });
        // The position interval is in seconds and the view takes milliseconds, so an interval of
        // 30 becomes 30000.
        int interval = yunAdPosition.getAdInterval();
        bannerView.loadAd(interval * 1000);
    }

    /**
     * Removes every child, including whatever the banner SDK placed in the container.
     */
    private void clearBannerView(ViewGroup viewGroup) {
        viewGroup.removeAllViews();
    }

    /**
     * Moves to the UI thread before touching views; a missing config stops the call.
     */
    private void loadBannerAd(final Activity context, final FrameLayout container, final FrameLayout.LayoutParams layoutParams, final String positionId, final float expressViewWidth, final float expressViewHeight, final int refreshTime) {
        if (mYunData == null) {
            return;
        }
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadBannerAdInThread(context, container, layoutParams, positionId, expressViewWidth, expressViewHeight, refreshTime);
            }
        });
    }

    /**
     * Most recently loaded banner; it is destroyed before each new load so only one stays alive.
     */
    private MMBannerAd mBannerAd;
    private Timer mTimer;

    /**
     * Loads one banner with the next slot-2 code id. The old banner is destroyed and the container
     * emptied before the request, so the container stays blank until the new ad arrives. The
     * caller's layout params are applied to the container itself.
     */
    private void loadBannerAdInThread(final Activity context, final FrameLayout container, final FrameLayout.LayoutParams layoutParams, final String positionId, final float expressViewWidth, final float expressViewHeight, final int refreshTime) {
        mYunData.getAdPostionById(positionId);
        String codeId = AdPositionManager.instance().getNextCodeId(2, positionId);
        YunLogUtils.i("banner code id:" + codeId);
        container.setLayoutParams(layoutParams);
        if(mBannerAd != null){
            mBannerAd.destroy();
        }
        container.removeAllViews();
        mAdBanner = new MMAdBanner(context, codeId);
        mAdBanner.onCreate();

        // Fixed 640 x 320 image size. The view height comes from the express height; the width is
        // full in landscape and the express width in portrait.
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageWidth = 640;
        adConfig.imageHeight = 320;
        adConfig.viewHeight = (int) expressViewHeight;
        int orientation = context.getResources().getConfiguration().orientation;
        if(orientation != Configuration.ORIENTATION_PORTRAIT){
            adConfig.viewWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        }else{
            adConfig.viewWidth = (int) expressViewWidth;
        }

        adConfig.setBannerContainer(container);
        adConfig.setBannerActivity(context);

        // SDK callbacks forward to the listener through runOnUiThread, so the app's listener
        // always runs on the UI thread.
        mAdBanner.load(adConfig, new MMAdBanner.BannerAdListener() {
            @Override
            public void onBannerAdLoadError(MMAdError error) {
                YunLogUtils.i("onBannerAdLoadError +++" + error.toString());
                if(mOnBannerAdListener != null){
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mOnBannerAdListener.onError(error.errorCode, error.errorMessage);
                        }
                    });
                }
            }

            @Override
            public void onBannerAdLoaded(List<MMBannerAd> ads) {
                YunLogUtils.i("onBannerAdLoaded");
                // Only the first ad of the batch is kept. onAdLoaded is sent even when the list is
                // empty, and then nothing is shown.
                if(ads != null && ads.size() > 0){
                    clearBannerView(container);
                    mBannerAd = ads.get(0);
                    showBanner(context, container, layoutParams, positionId, refreshTime);
                }
                if(mOnBannerAdListener != null){
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mOnBannerAdListener.onAdLoaded();
                        }
                    });
                }
            }


        });
    }

    /**
     * Shows mBannerAd and wires its events to the shared listener; when nothing is loaded it does
     * nothing.
     */
    private void showBanner(final Activity context, final FrameLayout container, final FrameLayout.LayoutParams layoutParams, final String positionId, final int refreshTime) {
        if(mBannerAd != null){
            mBannerAd.show(new MMBannerAd.AdBannerActionListener() {
                @Override
                public void onAdShow() {
                    YunLogUtils.e("onAdShow");
                    if(mOnBannerAdListener != null){
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mOnBannerAdListener.onAdShow();
                            }
                        });
                    }
                    // Per-position counting happens on the SDK's show event, not on load.
                    mYunData.updateCurrentShowCount(positionId);
                    mYunData.updateLastDisplayTime(positionId);
                }

                @Override
                public void onAdClicked() {
                    YunLogUtils.e("onAdClicked");
                    // The container is emptied as soon as the banner is clicked.
                    clearBannerView(container);
                    if(mOnBannerAdListener != null){
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mOnBannerAdListener.onAdClicked();
                            }
                        });
                    }
                }

                @Override
                public void onAdDismissed() {
                    YunLogUtils.e("onAdDismissed");
                    // After a dismiss, the close time is kept, the close counter goes up and the
                    // refresh timer is rebuilt.
                    mLastCloseBannerAdTime = System.currentTimeMillis();
                    YunTools.increaseBannerClosedTimes();
                    if (mOnBannerAdListener != null) {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mOnBannerAdListener.onAdDissmiss();
                            }
                        });
                    }
                    if (mTimerTask != null) {
                        mTimerTask.cancel();
                        mTimerTask = null;
                    }
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    // The rebuilt loop differs from the one in showBannerAd: it waits 30 s before
                    // the first tick, ticks every 30 s, and needs more than refreshTime seconds
                    // since this close instead of the configured interval. Example: with
                    // refreshTime 60, the 30 s tick is skipped and the first tick more than 60 s
                    // after the close reloads.
                    mTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    long time = System.currentTimeMillis() - mLastCloseBannerAdTime;
                                    YunLogUtils.i("from lastCloseBannerAdTime : " + time);
                                    if (SDKHelper.issShowBanner() && context != null && container != null && container.getVisibility() != View.GONE
                                            && time > refreshTime * 1000
                                            && SDKWrapperConfig.getInstance().getJsonObject().optBoolean("focusing")) {
                                        loadBannerAd(context, container, layoutParams, positionId, refreshTime);
                                    }
                                }
                            });
                        }
                    };
                    mTimer = new Timer();
                    mTimer.schedule(mTimerTask, 30 * 1000, 30 * 1000);
                }

                @Override
                public void onAdRenderFail(final int errorCode, final String message) {
                    YunLogUtils.e("onAdRenderFail code:" + errorCode + " msg:" + message);
                    if(mOnBannerAdListener != null){
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mOnBannerAdListener.onError(errorCode, message);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Transparent image view that scales to fit, tagged "tt"; the API 23 branch only picks the
     * getColor overload that takes a theme.
     */
    private ImageView createImageView(final Context context) {
        ImageView imageView = new ImageView(context);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            imageView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        } else {
            imageView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent, context.getTheme()));
        }
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setTag("tt");
        return imageView;
    }

    /**
     * One-shot delay: when refreshTime is over 10 s and auto-show is on, it clears the refresh
     * loop and calls showBannerAd again after refreshTime seconds, which starts a new loop.
     */
    @Deprecated
    private void startTimer(final Activity activity, final FrameLayout container, final FrameLayout.LayoutParams layoutParams, final String positionId, final int refreshTime) {
        PolySDK.BannerParams bannerParams = PolySDK.instance().getBannerParams();
        if (refreshTime > 10 && bannerParams.isAutoShow) {
            if (mTimerTask != null) {
                mTimerTask.cancel();
                mTimerTask = null;
            }
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (activity != null) {
                        showBannerAd(activity, container, layoutParams, positionId, refreshTime);
                    }
                }
            }, refreshTime * 1000);
        }
    }


    /**
     * Reads the banner size from the PolySDK params; without params the call is dropped.
     */
    private void loadBannerAd(final Activity activity, final FrameLayout container, final FrameLayout.LayoutParams layoutParams, final String positionId, final int refreshTime) {
        PolySDK.BannerParams bannerParams = PolySDK.instance().getBannerParams();
        if (bannerParams != null)
            loadBannerAd(activity, container, layoutParams, positionId, bannerParams.expressViewWidth, bannerParams.expressViewHeight, refreshTime);
    }

    /**
     * Returns 0 when no config is loaded.
     */
    public long getLastDisplayTime(String positionId) {
        if (mYunData != null) {
            return mYunData.getLastDisplayTime(positionId);
        }
        return 0;
    }

    /**
     * Reads the count from the position entry; returns 0 without a config.
     */
    public int getCurrentShowCount(String positionId) {
        if (mYunData != null) {
            return mYunData.getAdPostionById(positionId).getCurrentShowCount();
        }
        return 0;
    }

    /**
     * Shows with no listener; events then go to whatever listener the last load stored.
     */
    public void showIntersitialAd(final Activity activity, final String positionId) {
        showIntersitialAd(activity, positionId, null);
    }

    private void loadIntersitialAd(Activity context, String positionId) {
        loadInterstitialAd(context, positionId, null);
    }

    /**
     * Reloads after a fixed 500 ms on the init handler, so init must already have created
     * mHandler.
     */
    private void loadInterstitialAdDelay(final Activity context, final String positionId, final OnInteractionAdListener l) {
        YunLogUtils.i("loadInterstitialAdDelay");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadIntersitialAdInThread(context, positionId, l);
            }
        },500);
    }

    /**
     * Shows a cached interstitial for the position on the UI thread. It needs a config,
     * interstitial params and a displayable position; otherwise l hears onAdDissmiss. On the
     * displayable path l is not used, and events go to the listener stored by the last load.
     */
    public void showIntersitialAd(final Activity activity, final String positionId, final OnInteractionAdListener l) {
        YunLogUtils.i("showIntersitialAd id:" + positionId);
        if (mYunData != null && PolySDK.instance().getIntersitialParm() != null && mYunData.isDisplayAd(positionId)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A position that was never loaded has no bean, so the call ends without any
                    // callback.
                    InterstitialAdBean bean = mInterstitialAds.get(positionId);
                    if (bean == null) {
                        return;
                    }
                    MMFullScreenInterstitialAd interstitialAd = bean.interstitial;
                    YunLogUtils.i("showIntersitialAd, is inter ready:" + bean.isReady);
                    if (interstitialAd != null && bean.isReady) {
                        // Every interaction event clears isReady, so a shown ad can't be shown a
                        // second time and the next show call reloads instead.
                        interstitialAd.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
                            @Override
                            public void onAdShown(MMFullScreenInterstitialAd ad) {
                                YunLogUtils.i("interstitial ad onAdShow");
                                // mShowingAd marks a full-screen ad on screen; close, skip and
                                // video completion reset it.
                                mShowingAd = true;
                                bean.isReady = false;
                                mYunData.updateCurrentShowCount(positionId);
                                mYunData.updateLastDisplayTime(positionId);
                                if (bean.listener != null) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            bean.listener.onAdShow();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onAdClicked(MMFullScreenInterstitialAd ad) {
                                YunLogUtils.i("interstitial ad onAdClicked");
                                bean.isReady = false;
                                if (bean.listener != null) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            bean.listener.onAdClicked();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onAdVideoComplete(MMFullScreenInterstitialAd ad) {
                                YunLogUtils.i("interstitial ad onAdVideoComplete");
                                bean.isReady = false;
                                mShowingAd = false;
                            }

                            @Override
                            public void onAdClosed(MMFullScreenInterstitialAd ad) {
                                YunLogUtils.i("interstitial ad onAdDismissed");
                                bean.isReady = false;
                                if (bean.listener != null) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            bean.listener.onAdDissmiss();
                                        }
                                    });
                                }
                                mShowingAd = false;
                            }

                            @Override
                            public void onAdVideoSkipped(MMFullScreenInterstitialAd ad) {
                                YunLogUtils.i("interstitial ad onAdVideoSkipped");
                                bean.isReady = false;
                                mShowingAd = false;
                            }

                            @Override
                            public void onAdRenderFail(MMFullScreenInterstitialAd ad, int errorCode, String message) {
                                YunLogUtils.i("interstitial ad onAdRenderFail");
                                bean.isReady = false;
                                if (bean.listener != null) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            bean.listener.onError(errorCode, message);
                                        }
                                    });
                                }
                            }
                        });
                        interstitialAd.showAd(activity);
                    } else {
                        //重新加载
                        loadInterstitialAd(activity, positionId, bean.listener);
                    }
                }
            });
        } else {
            if (l != null) {
                l.onAdDissmiss();
            }
        }
    }

    /**
     * Creates or reuses the position's bean and stores l on it, so the latest load decides who
     * hears show events. Without a config, l gets onError(-1) and no request is made.
     */
    public void loadInterstitialAd(final Activity context, final String positionId, final OnInteractionAdListener l) {
        YunLogUtils.i("loadIntersitialAd");

        InterstitialAdBean bean = mInterstitialAds.get(positionId);
        if (bean == null) {
            bean = new InterstitialAdBean();
            mInterstitialAds.put(positionId, bean);
        }
        bean.listener = l;
        if (mYunData == null) {
            if (l != null) {
                l.onError(-1, "position closed");
            }
            return;
        }
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadIntersitialAdInThread(context, positionId, l);
            }
        });
    }

    /**
     * Requests one interstitial with the next slot-3 code id and a fixed 1080 x 1920 config, then
     * marks the bean ready when the ad arrives.
     */
    private void loadIntersitialAdInThread(Activity context, final String positionId, final OnInteractionAdListener l) {
        YunLogUtils.i("loadIntersitialAdInThread");
        // The bean is created here as well because loadInterstitialAdDelay reaches this method
        // without going through loadInterstitialAd.
        InterstitialAdBean bean = mInterstitialAds.get(positionId);
        if (bean == null) {
            bean = new InterstitialAdBean();
            mInterstitialAds.put(positionId, bean);
        }
        bean.listener = l;

        String codeId = AdPositionManager.instance().getNextCodeId(3, positionId);
        YunLogUtils.i("interstitial code id:" + codeId);

        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.viewWidth = 1080;
        adConfig.viewHeight = 1920;
        adConfig.setInsertActivity(context);

        MMAdFullScreenInterstitial fullScreenInterstitialAd = new MMAdFullScreenInterstitial(context, codeId);
        fullScreenInterstitialAd.onCreate();
        // Effectively final copy so the anonymous listener can capture the bean.
        InterstitialAdBean finalBean = bean;
        fullScreenInterstitialAd.load(adConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError error) {
                YunLogUtils.i("onInsertAdLoadError:" + error.toString());
                finalBean.isReady = false;
                if(l != null){
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            l.onAdFailed(error.errorMessage, error.errorCode);
                        }
                    });
                }
            }

            @Override
            public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad) {
                YunLogUtils.i("onInsertAdLoaded:" + ad);
                // A null ad leaves the bean untouched, but l still hears onAdLoaded.
                if (ad != null) {
                    finalBean.interstitial = ad;
                    finalBean.isReady = true;
                    mInterstitialAds.put(positionId, finalBean);
                }
                if(l != null){
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            l.onAdLoaded();
                        }
                    });
                }
            }

        });
    }


    /**
     * Stores l on the position's rewarded bean and reports onError(-1) when no config exists;
     * otherwise it loads on the UI thread.
     */
    public void loadRewardVideo(final Activity activity, String positionId, OnRewardVideoAdListener l) {
        YunLogUtils.i("loadRewardVideo");
        RewardedVideoAdBean bean = mRewardedVideoAds.get(positionId);
        if (bean == null) {
            bean = new RewardedVideoAdBean();
            mRewardedVideoAds.put(positionId, bean);
        }
        bean.onRewardVideoAdListener = l;
        if (mYunData == null) {
            if (l != null) {
                l.onError(-1, "sdk isn't init");
            }
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadRewardVideoInThread(activity, positionId, l);
            }
        });
    }

    /**
     * Retry helper that reloads after 500 ms through the init handler.
     */
    private void loadRewardVideoDelay(final Activity activity, final String positionId, final OnRewardVideoAdListener l) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadRewardVideo(activity, positionId, l);
            }
        },500);
    }

    /**
     * Per-position caches for rewarded, full-screen and interstitial ads, keyed by position id;
     * each bean keeps the loaded ad until its isReady flag is cleared.
     */
    private Map<String, RewardedVideoAdBean> mRewardedVideoAds = new HashMap<>();
    private Map<String,FullscreenAdBean> mFullscreenVideoAds = new HashMap<>();
    private Map<String,InterstitialAdBean> mInterstitialAds = new HashMap<>();


    /**
     * Requests one rewarded ad with the next slot-4 code id; an empty id reports onError(-1) and
     * makes no request. The position stays in mLoadingRewardedPositions until the load succeeds or
     * fails.
     */
    private void loadRewardVideoInThread(Activity activity, String positionId, OnRewardVideoAdListener l) {
        // Makes sure a bean exists before the load callback captures it.
        RewardedVideoAdBean bean = mRewardedVideoAds.get(positionId);
        if(bean == null){
            bean = new RewardedVideoAdBean();
            mRewardedVideoAds.put(positionId, bean);
        }
        bean.onRewardVideoAdListener = l;

        String codeId = AdPositionManager.instance().getNextCodeId(4, positionId);
        YunLogUtils.i("reward video code id:" + codeId);
        if (TextUtils.isEmpty(codeId)) {
            if (l != null) {
                l.onError(-1, "code id empty");
            }
            return;
        }

        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.viewWidth = 1080;
        adConfig.viewHeight = 1920;
        // Fixed reward metadata, with the device id as user id, is passed to the SDK on every
        // request.
        adConfig.rewardCount = 5;
        adConfig.rewardName = "金币";
        adConfig.userId = YunTools.getDeviceId(activity);
        adConfig.setRewardVideoActivity(activity);

        MMAdRewardVideo rewardVideoAd = new MMAdRewardVideo(activity,codeId);
        rewardVideoAd.onCreate();
        mLoadingRewardedPositions.add(positionId);
        RewardedVideoAdBean finalBean = bean;
        rewardVideoAd.load(adConfig, new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd rewardVideoAd) {
                YunLogUtils.i("reward ad onRewardVideoAdLoaded");
                mLoadingRewardedPositions.remove(positionId);
                finalBean.isReady = true;
                finalBean.rewardVideoAd = rewardVideoAd;
                if (l != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            l.onRewardedVideoAdLoaded();
                        }
                    });
                }
            }

            @Override
            public void onRewardVideoAdLoadError(MMAdError error) {
                YunLogUtils.i("reward ad onRewardVideoAdLoadError+++" + error.toString());
                mLoadingRewardedPositions.remove(positionId);
                finalBean.isReady = false;
                mShowingAd = false;
                if(l != null){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            l.onAdFailed();
                        }
                    });
                }
            }
        });
    }

    /**
     * Rewarded cache entry: the listener from the latest load or show call, the loaded ad, and
     * whether that ad may be shown.
     */
    static class RewardedVideoAdBean{
        public OnRewardVideoAdListener onRewardVideoAdListener;
        public MMRewardVideoAd rewardVideoAd;
        public boolean isReady;
    }

    /**
     * Full-screen cache entry, filled by loadFullscreenVideoInThread and read by
     * showFullscreenVideoAd.
     */
    static class FullscreenAdBean{
        public OnFullScreenVideoAdListener onFullScreenVideoAdListener;
        public MMFullScreenInterstitialAd interstitial;
        public boolean isReady;
    }

    /**
     * Interstitial cache entry; isReady is set on load and cleared by any interaction event.
     */
    static class InterstitialAdBean{
        public OnInteractionAdListener listener;
        public MMFullScreenInterstitialAd interstitial;
        public boolean isReady;
    }

    /**
     * Stores l on the bean, then loads on the UI thread; with no config it returns without any
     * callback.
     */
    public void loadFullscreenVideo(final Activity activity, String positionId, OnFullScreenVideoAdListener l) {
        YunLogUtils.i("loadFullscreenVideo");
        FullscreenAdBean bean = mFullscreenVideoAds.get(positionId);
        if(bean == null){
            bean = new FullscreenAdBean();
            mFullscreenVideoAds.put(positionId, bean);
        }
        bean.onFullScreenVideoAdListener = l;
        if(mYunData == null){
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadFullscreenVideoInThread(activity, positionId, l);
            }
        });
    }

    /**
     * Requests one full-screen ad with the next slot-5 code id and the same fixed 1080 x 1920
     * config as interstitials; an empty id reports onError(-1).
     */
    private void loadFullscreenVideoInThread(final Activity activity, final String positionId, final OnFullScreenVideoAdListener l) {
        FullscreenAdBean bean = mFullscreenVideoAds.get(positionId);
        if (bean == null) {
            bean = new FullscreenAdBean();
            mFullscreenVideoAds.put(positionId, bean);
        }
        bean.onFullScreenVideoAdListener = l;
        String codeId = AdPositionManager.instance().getNextCodeId(5, positionId);
        YunLogUtils.i("fullscreen video code id:" + codeId);
        if(TextUtils.isEmpty(codeId)){
            if(l != null){
                l.onError(-1, "id is empty");
            }
            return;
        }
        MMAdFullScreenInterstitial fullScreenInterstitialAd = new MMAdFullScreenInterstitial(activity, codeId);
        fullScreenInterstitialAd.onCreate();

        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.viewWidth = 1080;
        adConfig.viewHeight = 1920;
        adConfig.setInsertActivity(activity);
        FullscreenAdBean finalBean = bean;
        fullScreenInterstitialAd.load(adConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            @Override
            public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad) {
                YunLogUtils.i("onFullScreenInterstitialAdLoaded:" + ad);
                if (ad != null) {
                    finalBean.interstitial = ad;
                    finalBean.isReady = true;
                }
                if(l != null){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            l.onFullScreenAdLoaded();
                        }
                    });
                }
            }

            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError error) {
                YunLogUtils.i("onFullScreenInterstitialAdLoadError:" + error.toString());
                finalBean.isReady = false;
                mShowingAd = false;
                if(l != null){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            l.onFullScreenAdFailed();
                        }
                    });
                }
            }

        });
    }


    /**
     * True only when the position has a bean and that bean's isReady flag is set; the result is
     * also written to the shared field. The loading set is only logged and does not change the
     * answer.
     */
    public boolean isRewardedVideoAdReady(String positionId) {
        YunLogUtils.i("isRewardedVideoAdReady:" + positionId);
        isRewardedVideoAdReady = false;
        RewardedVideoAdBean rewardVideoAdBean = mRewardedVideoAds.get(positionId);
        if(rewardVideoAdBean != null && rewardVideoAdBean.isReady){
            isRewardedVideoAdReady = true;
        }else{
            isRewardedVideoAdReady = false;
        }
        YunLogUtils.i("isRewardedVideoAdReady:" + isRewardedVideoAdReady + " is rewarded video loading:" + mLoadingRewardedPositions.contains(positionId));
        return isRewardedVideoAdReady;
    }

    /**
     * Shows the cached rewarded ad on the UI thread. If it isn't ready the call does nothing: no
     * reload and no callback. This method doesn't check isDisplayAd.
     */
    public void showRewardAd(final Activity activity, final String positionId) {
        YunLogUtils.d("showRewardAd");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean isReady = isRewardedVideoAdReady(positionId);
                YunLogUtils.d("showRewardAd, is rewarded video ready:" + isReady);
                if (isReady) {
                    RewardedVideoAdBean bean = mRewardedVideoAds.get(positionId);
                    if(bean == null){
                        return;
                    }
                    MMRewardVideoAd mmRewardVideoAd = bean.rewardVideoAd;
                    // The interaction listener is set right before showAd, so events reach the
                    // bean's current listener.
                    mmRewardVideoAd.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
                        @Override
                        public void onAdShown(MMRewardVideoAd ad) {
                            YunLogUtils.i("reward ad onAdShown" + ad.generateTrackAd().ecpm);
                            mShowingAd = true;
                            bean.isReady = false;
                            mYunData.updateCurrentShowCount(positionId);
                            mYunData.updateLastDisplayTime(positionId);

                            if (bean.onRewardVideoAdListener != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        bean.onRewardVideoAdListener.onAdShow();
                                    }
                                });
                            }

                        }

                        @Override
                        public void onAdClicked(MMRewardVideoAd ad) {
                            YunLogUtils.i("reward ad onAdClicked");
                            bean.isReady = false;
                            if (bean.onRewardVideoAdListener != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        bean.onRewardVideoAdListener.onAdVideoClick();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onAdVideoComplete(MMRewardVideoAd ad) {
                            YunLogUtils.i("reward ad onAdVideoComplete");
                            bean.isReady = false;
                            mLoadingRewardedPositions.remove(positionId);
                        }

                        @Override
                        public void onAdVideoSkipped(MMRewardVideoAd ad) {
                            YunLogUtils.i("reward ad onAdVideoSkipped");
                            bean.isReady = false;
                            mShowingAd = false;
                            mLoadingRewardedPositions.remove(positionId);
                            if (bean.onRewardVideoAdListener != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        bean.onRewardVideoAdListener.onSkippedVideo();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onAdError(MMRewardVideoAd ad, MMAdError error) {
                            YunLogUtils.d("reward ad onAdError msg:" + error.errorMessage + " code:" + error.errorCode + "  is rewarded video ready:" + isRewardedVideoReady);
                            bean.isReady = false;
                            mLoadingRewardedPositions.remove(positionId);
                            if (bean.onRewardVideoAdListener != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        bean.onRewardVideoAdListener.onVideoError();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onAdReward(MMRewardVideoAd ad, MMAdReward reward) {
                            YunLogUtils.i("reward ad onAdReward");
                            bean.isReady = false;
                            if (bean.onRewardVideoAdListener != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        bean.onRewardVideoAdListener.onVideoComplete();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onAdClosed(MMRewardVideoAd ad) {
                            YunLogUtils.i("reward ad onAdClosed");
                            bean.isReady = false;
                            mLoadingRewardedPositions.remove(positionId);
                            if (bean.onRewardVideoAdListener != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        bean.onRewardVideoAdListener.onAdClose();
                                    }
                                });
                            }
                            mShowingAd = false;
                        }

                    });
                    mmRewardVideoAd.showAd(activity);
                }
            }
        });


    }

    public void showFullscreenVideoAd(Activity activity, String positionId) {
        showFullscreenVideoAd(activity, positionId, null);
    }

    /**
     * Missing config gives onError(0, ""), a position that isn't displayable gives
     * onFullScreenAdSkippedVideo, and a position never loaded gets no callback. A bean that isn't
     * ready triggers a reload with the bean's listener rather than l.
     */
    public void showFullscreenVideoAd(final Activity activity, final String positionId, final OnFullScreenVideoAdListener l) {
        if(mYunData == null){
            if(l != null){
                l.onError(0, "");
            }
            return;
        }
        if(!isDisplayAd(positionId)){
            if(l != null){
                l.onFullScreenAdSkippedVideo();
            }
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                YunLogUtils.i("showFullscreenVideoAd");
                // The bean exists only after loadFullscreenVideo has run for this position.
                FullscreenAdBean fullVideo = mFullscreenVideoAds.get(positionId);
                if(fullVideo == null){
                    return;
                }
                MMFullScreenInterstitialAd ad = fullVideo.interstitial;
                YunLogUtils.i("showFullscreenVideoAd, is fullscreen ready:" + fullVideo.isReady);
                if (ad != null && fullVideo.isReady) {
                    ad.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
                        // onAdShown counts the show but leaves isReady set; click, completion,
                        // close, skip and render failure clear it.
                        @Override
                        public void onAdShown(MMFullScreenInterstitialAd ad) {
                            YunLogUtils.i("fullscreen ad onAdShow");
                            mShowingAd = true;
                            mYunData.updateCurrentShowCount(positionId);
                            mYunData.updateLastDisplayTime(positionId);
                            if (fullVideo.onFullScreenVideoAdListener != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        fullVideo.onFullScreenVideoAdListener.onFullScreenAdShow();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onAdClicked(final MMFullScreenInterstitialAd ad) {
                            YunLogUtils.i("fullscreen ad onAdClicked+++" + ad.getDspName());
                            fullVideo.isReady = false;
                            if (fullVideo.onFullScreenVideoAdListener != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        fullVideo.onFullScreenVideoAdListener.onFullScreenAdVideoBarClick();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onAdVideoComplete(MMFullScreenInterstitialAd ad) {
                            YunLogUtils.i("fullscreen ad onAdVideoComplete");
                            fullVideo.isReady = false;
                            mShowingAd = false;
                            if (fullVideo.onFullScreenVideoAdListener != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        fullVideo.onFullScreenVideoAdListener.onFullScreenAdVideoComplete();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onAdClosed(MMFullScreenInterstitialAd ad) {
                            YunLogUtils.i("fullscreen ad onAdClosed");
                            fullVideo.isReady = false;
                            mShowingAd = false;
                            if (fullVideo.onFullScreenVideoAdListener != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        fullVideo.onFullScreenVideoAdListener.onFullScreenAdClose();
                                    }
                                });
                            }

                        }

                        @Override
                        public void onAdVideoSkipped(MMFullScreenInterstitialAd ad) {
                            YunLogUtils.i("fullscreen ad onAdVideoSkipped");
                            fullVideo.isReady = false;
                            mShowingAd = false;
                            if (fullVideo.onFullScreenVideoAdListener != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        fullVideo.onFullScreenVideoAdListener.onFullScreenAdSkippedVideo();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onAdRenderFail(MMFullScreenInterstitialAd ad, final int errorCode, final String message) {
                            YunLogUtils.i("fullscreen ad onAdRenderFail code:" + errorCode + " msg:" + message);
                            fullVideo.isReady = false;
                            if (fullVideo.onFullScreenVideoAdListener != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        fullVideo.onFullScreenVideoAdListener.onError(errorCode, message);
                                    }
                                });
                            }
                        }
                    });
                    ad.showAd(activity);
                } else {
                    //重新加载
                    loadFullscreenVideo(activity, positionId, fullVideo.onFullScreenVideoAdListener);
                }
            }
        });
    }

    public void showFeedAd(Activity activity, String positionId) {

    }

    /**
     * Position's probability, or 0 without a config or entry.
     */
    public float getProbability(String positionId) {
        float probability = 0.0f;
        if (mYunData != null) {
            YunAdPosition position = mYunData.getAdPostionById(positionId);
            if (position != null) {
                probability = position.getProbability();
            }
        }
        return probability;
    }

    /**
     * Type from the position entry, 0 when the entry is missing; this one reads mYunData without a
     * null check, so a config must be loaded first.
     */
    public int getType(String positionId) {
        YunAdPosition adPosition = mYunData.getAdPostionById(positionId);
        if (adPosition != null) {
            return adPosition.getType();
        }
        return 0;
    }

    /**
     * Returns the position's day click ratio, or 0 without a config or entry.
     */
    public float getDcr(String positionId) {
        float probability = 0.0f;
        if (mYunData != null) {
            YunAdPosition position = mYunData.getAdPostionById(positionId);
            if (position != null) {
                probability = position.getDayClickRatio();
            }
        }
        return probability;
    }

    /**
     * Type-based shortcuts: each looks up the position configured for an ad type (1 splash, 2
     * banner, 5 full-screen, 3 interstitial, 4 rewarded, the same slot numbers the loaders use)
     * and does nothing when none exists.
     */
    public void showSplashAd(final Activity activity) {
        if (mYunData != null) {
            String positionId = mYunData.getPositionIdByType(1);
            if (!TextUtils.isEmpty(positionId)) {
                showSplashAd(activity, positionId);
            }
        }
    }

    public void showBanner(final Activity activity, FrameLayout container, FrameLayout.LayoutParams layoutParams, int refreshTime) {
        if (mYunData != null) {
            String positionId = mYunData.getPositionIdByType(2);
            if (!TextUtils.isEmpty(positionId)) {
                showBannerAd(activity, container, layoutParams, positionId, refreshTime);
            }
        }
    }

    public void showFullscreenVideoAd(final Activity activity, OnFullScreenVideoAdListener l) {
        if (mYunData != null) {
            String positionId = mYunData.getPositionIdByType(5);
            if (!TextUtils.isEmpty(positionId)) {
                showFullscreenVideoAd(activity, positionId, l);
            }
        }
    }

    public void showIntersitialAd(final Activity activity) {
        if (mYunData != null) {
            String positionId = mYunData.getPositionIdByType(3);
            if (!TextUtils.isEmpty(positionId)) {
                showIntersitialAd(activity, positionId);
            }
        }
    }

    /**
     * The listener is attached only when the position already has a bean from an earlier load;
     * otherwise it is dropped.
     */
    public void showRewardAd(final Activity activity, OnRewardVideoAdListener l) {
        if (mYunData != null) {
            String positionId = mYunData.getPositionIdByType(4);
            if (!TextUtils.isEmpty(positionId)) {
                RewardedVideoAdBean bean = mRewardedVideoAds.get(positionId);
                if (l != null && bean != null) {
                    bean.onRewardVideoAdListener = l;
                }
                showRewardAd(activity, positionId);
            }
        }
    }


    /**
     * Also sets the mediation SDK's debug flag in initMiMo and makes requestConfig use device time
     * instead of server time.
     */
    public void setDebug(boolean isDebug) {
        this.isDebug = isDebug;
        YunLogUtils.setLoggable(isDebug);
    }

    public void setAsync(boolean isAsync) {
        this.isAsync = isAsync;
    }

    /**
     * Config-backed check; returns false when no config is loaded, as do the two checks after it.
     */
    public boolean isDisplayAd(String positionId) {
        if (mYunData != null) {
            return mYunData.isDisplayAd(positionId);
        }
        return false;
    }

    public boolean shouldLoadAd(String positionId) {
        if (mYunData != null) {
            return mYunData.shouldLoadAd(positionId);
        }
        return false;
    }

    public boolean isSlotEnabled(String positionId) {
        if (mYunData != null) {
            return mYunData.isSlotEnabled(positionId);
        }
        return false;
    }

    /**
     * Does nothing without a config; the same holds for updateCurrentShowCount.
     */
    public void updateLastDisplayTime(String positionId) {
        if (mYunData != null) {
            mYunData.updateLastDisplayTime(positionId);
        }
    }

    public void updateCurrentShowCount(String positionId) {
        if (mYunData != null) {
            mYunData.updateCurrentShowCount(positionId);
        }
    }

    /**
     * Interval in seconds as configured, 0 without a config or entry.
     */
    public int getInterval(String positionId) {
        int interval = 0;
        if (mYunData != null) {
            YunAdPosition position = mYunData.getAdPostionById(positionId);
            if (position != null) {
                interval = position.getAdInterval();
            }
        }
        return interval;
    }

    public int getAdType(String positionId) {
        int type = 0;
        if (mYunData != null) {
            YunAdPosition position = mYunData.getAdPostionById(positionId);
            if (position != null) {
                type = position.getType();
            }
        }
        return type;
    }

    public int getDayLimits(String positionId) {
        int dayLimits = 0;
        if (mYunData != null) {
            YunAdPosition position = mYunData.getAdPostionById(positionId);
            if (position != null) {
                dayLimits = position.getDayLimits();
            }
        }
        return dayLimits;
    }

    /**
     * Returns the vendor position id, or an empty string when it isn't available.
     */
    public String getGameId(String positionId) {
        String gameId = "";
        if (mYunData != null) {
            YunAdPosition position = mYunData.getAdPostionById(positionId);
            if (position != null) {
                gameId = position.getVendorPositionId();
            }
        }
        return gameId;
    }

    /**
     * Slot type 0 falls back to the one-argument getNextCodeId, and any other value is passed
     * through. Returns null, not an empty string, without a config.
     */
    public String getVendorAdId(int slotType, final String positionId) {
        if (mYunData != null) {
            if (slotType != 0) {
                return AdPositionManager.instance().getNextCodeId(slotType, positionId);
            }
            return AdPositionManager.instance().getNextCodeId(positionId);
        }
        return null;
    }

    /**
     * Like the other key getters below, returns an empty string when no config is loaded.
     */
    public String getVendorSecretKey() {
        String key = "";
        if (mYunData != null) {
            key = mYunData.getVendorSecretKey();
        }
        return key;
    }

    public String getTalkingDataKey() {
        String key = "";
        if (mYunData != null) {
            key = mYunData.getTalkingDataKey();
        }
        return key;
    }

    public String getChannel() {
        String channel = "";
        if (mYunData != null) {
            channel = mYunData.getChannel();
        }
        return channel;
    }

    public String getUMengKey() {
        String key = "";
        if (mYunData != null) {
            key = mYunData.getUMengKey();
        }
        return key;
    }

    public String getUMengSecretKey() {
        String key = "";
        if (mYunData != null) {
            key = mYunData.getUMengSecretKey();
        }
        return key;
    }

    /**
     * Pool initialization runs off the main thread, and success is then posted back through
     * mHandler, so onSuccess comes only after AdPositionManager is ready.
     */
    private void initAdPositionManager(final YunData poly, final OnInitListener onInitListener) {
        mThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                AdPositionManager.instance().init(poly);
                callInitFinish(onInitListener);
            }
        });
    }

    /**
     * Posts to the main handler; a null listener is ignored, and callInitFailure follows the same
     * pattern.
     */
    private void callInitFinish(final OnInitListener listener) {
        mHandler.post(new Runnable() {
            @Override public void run() {
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }

    private void callInitFailure(final OnInitListener listener) {
        mHandler.post(new Runnable() {
            @Override public void run() {
                if (listener != null) {
                    listener.onFailure();
                }
            }
        });
    }

    /**
     * Stops the banner refresh Timer; java.util.Timer.cancel discards its scheduled tasks, so no
     * further refresh ticks run.
     */
    public void onActivityDestroy(Activity activity) {
        YunNativeAdManager.getInstance().onActivityDestroy(activity);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public void onActivityPause(Activity activity) {
        YunNativeAdManager.getInstance().onActivityPause(activity);
    }

    public void onActivityResume(Activity activity) {
        YunNativeAdManager.getInstance().onActivityResume(activity);
    }

    public void onActivityStart(Activity activity) {
    }

    public void onActivityStop(Activity activity) {
    }

    public void setNativeButtonVisible(boolean isClickButtonVisible) {
        YunNativeAdManager.getInstance().setNativeButtonVisible(isClickButtonVisible);
    }

    public void setNativeOutsideClickable(boolean isClickable) {
    }

    public void loadNativeAd(Activity activity, int id, String positionId, FrameLayout.LayoutParams layoutParams, boolean isCircle, boolean isClickButtonVisible, OnNativeAdListener l) {
        YunNativeAdManager.getInstance().loadNativeAd(activity, id, positionId, layoutParams, isCircle, isClickButtonVisible, l);
    }

    public void hideNativeAd(final Activity activity, String positionId) {
        YunNativeAdManager.getInstance().hideNativeAd(activity, positionId);
    }

    /**
     * Clears the last native-banner container on the UI thread; the id argument doesn't pick which
     * one.
     */
    public void hideNativeBannerAd(final Activity activity, String id) {
        if (nbnContainer != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    nbnContainer.removeAllViews();
                }
            });
        }
    }

    /**
     * Both overloads forward to YunNativeAdManager when the position is displayable and otherwise
     * report onAdDissmiss with the id.
     */
    public void showNativeAd(Activity activity, FrameLayout.LayoutParams lp, String id, boolean showAll, String adCacheId, OnNativeAdListener onNativeAdListener) {
        if (mYunData != null && mYunData.isDisplayAd(id)) {
            YunNativeAdManager.getInstance().showNativeAd(activity,lp, id, showAll, adCacheId, onNativeAdListener);
        } else {
            if (onNativeAdListener != null) {
                onNativeAdListener.onAdDissmiss(id);
            }
        }
    }

    public void showNativeAd(final Activity activity, FrameLayout.LayoutParams lp, String id, boolean showAll, final OnNativeAdListener onNativeAdListener) {
        if (mYunData != null && mYunData.isDisplayAd(id)) {
            YunNativeAdManager.getInstance().showNativeAd(activity, lp, id, showAll, onNativeAdListener);
        } else {
            if (onNativeAdListener != null) {
                onNativeAdListener.onAdDissmiss(id);
            }
        }
    }

    /**
     * Offline init that prefers the cached server response in the app files dir, then the bundled
     * asset. In either case it marks data available, stores mYunData, initializes the ad pool on
     * the calling thread, and starts the mediation SDK with no listener, so no success or failure
     * callback follows. The context must be an Activity because of the cast.
     */
    public void getLocalConfig(final Context activity) {
        if (new File(activity.getFilesDir().getPath() + "/ServerResponse").exists()) {
            SDKHelper.sIsDataAvailable = true;
            //存在本地文件
            YunConfigInfo yunConfigInfo = YunConfigInfo.parseJson(FileUtils.readFileContent(activity.getFilesDir().getPath() + "/ServerResponse"));
            mYunData = yunConfigInfo.getYunData();
            if (mYunData != null) {
                YunLogUtils.i("step here when last time init fail");
                final String appid = mYunData.getVendorAppId();
                AdPositionManager.instance().init(mYunData);//对广告池子进行初始化
                if (!TextUtils.isEmpty(appid)) {
                    initMiMo((Activity) activity, appid, null);
                }
            }
        } else {
            String content = FileUtils.getFromAssets(activity, "ServerResponse.json");
            if (!TextUtils.isEmpty(content)) {
                SDKHelper.sIsDataAvailable = true;
                YunConfigInfo yunConfigInfo = YunConfigInfo.parseJson(content);
                mYunData = yunConfigInfo.getYunData();
                if (mYunData != null) {
                    YunLogUtils.i("step here when first time init fail");
                    final String appid = mYunData.getVendorAppId();
                    AdPositionManager.instance().init(mYunData);//对广告池子进行初始化

                    if (!TextUtils.isEmpty(appid)) {
                        initMiMo((Activity) activity, appid, null);
                    }
                }
            } else {
                YunLogUtils.i("缺失本地文件 ServerResponse.json");
            }
        }
    }

    /**
     * When the identifier helper reports ids, they are stored as the OAID and the config request
     * starts with the app id it passes back.
     */
    private MiitHelper.AppIdsUpdater appIdsUpdater = new MiitHelper.AppIdsUpdater() {
        @Override
        public void OnIdsAvalid(final String appId, final OnInitListener onInitListener, String ids) {
            YunLogUtils.e("OnIdsAvalid+" + ids);
            YunTools.setOAID(mContext, ids);
            requestConfig(mContext, appId, onInitListener);
        }
    };

    /**
     * Starts the mediation SDK. On success with a listener the ad pool is initialized and
     * onSuccess follows; on failure with a listener onFailure is posted. With a null listener
     * neither happens.
     */
    private void initMiMo(Activity activity, String appId, final OnInitListener onInitListener) {
        MiMoNewSdk.init(activity, appId, YunTools.getAppName(activity),
                new MIMOAdSdkConfig.Builder()
                        .setDebug(isDebug).build() /* 可选配置 */,
                new IMediationConfigInitListener() {
                    @Override
                    public void onSuccess() {
                        YunLogUtils.i("mimo mediation config init success");
                        if (onInitListener != null) {
                            initAdPositionManager(mYunData, onInitListener);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        YunLogUtils.i("mimo mediation config init failed errcode:" + code);
                        if (onInitListener != null) {
                            callInitFailure(onInitListener);
                        }
                    }
                });
    }

    /**
     * Blocks overlapping calls to requestConfig. It is cleared on a non-200 response and on
     * network failure but stays set after a 200 response, so later calls in the same process
     * return at once.
     */
    private boolean mbRequesting = false;

    /**
     * Gathers device and app details and sends them as the config request. On a 200 response with
     * data, it starts the mediation SDK with the vendor app id. A network failure falls back to
     * the cached or bundled config.
     */
    private void requestConfig(final Context activity, final String appid, final OnInitListener onInitListener) {
        YunLogUtils.i("requestConfig");
        if (mbRequesting) {
            return;
        }
        YunLogUtils.i("start requestConfig");
        mbRequesting = true;
        String udid = "";
        // Hardware identifiers are read only below API 29; from API 29 on, udid stays empty.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            CTelephoneInfo telephoneInfo = CTelephoneInfo.getInstance(activity);
            telephoneInfo.setCTelephoneInfo();
            udid = telephoneInfo.getImeiSIM1();
            if ("000000000000000".equals(udid)) {
                udid = telephoneInfo.getImeiSIM2();
            }
            YunLogUtils.i("udid:" + udid);
        }
        String packName = YunTools.getPakcageName(activity);
        String sn = YunTools.getSerialNo();
        String mac = YunTools.getMac(activity);
        String appVersion = YunTools.getAppVersion(activity);
        int appVersionCode = YunTools.getAppVersionCode(activity);
        String deviceModel = YunTools.getDeviceModel();
        int apiLevel = YunTools.getApiLevel();
        String osVersion = YunTools.getOsVersion();
        String screen = YunTools.getScreen(activity);
        String networkState = YunTools.getNetworkState(activity);
        // Request fields; chn is always "default" and sdkver is a constant.
        Map<String, String> params = new HashMap<>();
        params.put("pid", appid);
        params.put("package_name", packName);
        params.put("chn", "default");
        params.put("udid", udid);
        params.put("sn", sn);
        params.put("mac", mac);
        params.put("app_version", appVersion);
        params.put("vc", String.valueOf(appVersionCode));
        params.put("model", deviceModel);
        params.put("nt", networkState);
        params.put("screen", screen);
        params.put("os_version", osVersion);
        params.put("av", String.valueOf(apiLevel));
        String oaid = YunTools.getOaid(activity);
        YunLogUtils.d("oaid:" + oaid);
        params.put("oaid", oaid);
        String uuid = YunTools.getUUID(activity);
        params.put("uuid", uuid);
        params.put("sdkver", "4000036");
        YunHttpManager.instance().requestConfig(activity, params, new Callback() {
            @Override
            public void onSuccess(YunConfigInfo data) {
                // In debug mode the server time is replaced with the device clock.
                mServerTime = data.getServerTime();
                YunLogUtils.i("server time:" + mServerTime);
                if (isDebug) {
                    mServerTime = System.currentTimeMillis();
                }
                // mYunData is replaced with whatever the response holds, possibly null, before the
                // code is checked.
                mYunData = data.getYunData();
                int code = data.getCode();
                YunLogUtils.i("status code:" + code);
                // A 200 response with data but an empty vendor app id neither starts the SDK nor
                // calls the listener.
                if (code == 200 && mYunData != null) {
                    final String appid = mYunData.getVendorAppId();
                    if (!TextUtils.isEmpty(appid)) {

                        initMiMo((Activity) activity, appid, onInitListener);
                    }
                } else {
                    // A non-200 code or missing data reports onFailure right inside this callback,
                    // not through mHandler.
                    if (onInitListener != null) {
                        onInitListener.onFailure();
                    }
                    mbRequesting = false;
                }

            }

            @Override
            public void onFailure(Throwable t) {
                YunLogUtils.i("onFailure");
                // Clearing the flag first lets a later call retry the network request.
                mbRequesting = false;
                //如果出现网络问题，读取本地文件
                if (new File(activity.getFilesDir().getPath() + "/ServerResponse").exists()) {
                    SDKHelper.sIsDataAvailable = true;
                    //存在本地文件
                    YunConfigInfo yunConfigInfo = YunConfigInfo.parseJson(FileUtils.readFileContent(activity.getFilesDir().getPath() + "/ServerResponse"));
                    mYunData = yunConfigInfo.getYunData();
                    if (mYunData != null) {
                        YunLogUtils.i("step here when last time init fail");
                        final String appid = mYunData.getVendorAppId();
                        if (!TextUtils.isEmpty(appid)) {
                            initMiMo((Activity) activity, appid, onInitListener);
                        }
                    }
                } else {
                    String content = FileUtils.getFromAssets(activity, "ServerResponse.json");
                    if (!TextUtils.isEmpty(content)) {
                        SDKHelper.sIsDataAvailable = true;
                        YunConfigInfo yunConfigInfo = YunConfigInfo.parseJson(content);
                        mYunData = yunConfigInfo.getYunData();
                        if (mYunData != null) {
                            YunLogUtils.i("step here when first time init fail");
                            final String appid = mYunData.getVendorAppId();
                            if (!TextUtils.isEmpty(appid)) {
                                initMiMo((Activity) activity, appid, onInitListener);
                            }
                        }
                    } else {
                        YunLogUtils.i("缺失本地文件 ServerResponse.json");
                        callInitFailure(onInitListener);
                    }
                }
            }
        });
    }

    /**
     * True from the show of a full-screen, interstitial or rewarded ad until its close, skip,
     * completion or error.
     */
    private boolean mShowingAd;
    private boolean isInterstitialAdReady = false;
    /**
     * Wall-clock time of the last banner dismiss. It is 0 until then, so the first refresh tick
     * always passes the time check.
     */
    private long mLastCloseBannerAdTime = 0;


    private boolean isRewardedVideoReady = false;

    /**
     * Cached pool used for AdPositionManager initialization, so the main thread isn't blocked.
     */
    private final ExecutorService mThreadPool = Executors.newCachedThreadPool();
}
