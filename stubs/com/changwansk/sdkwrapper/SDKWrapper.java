package com.changwansk.sdkwrapper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.android.newstr.config.FullListener;
import com.android.newstr.config.InterstitialListener;
import com.android.newstr.config.NtdListener;
import com.android.newstr.config.RewardListener;
import com.valtevio.ad.ydadlib.OnFullScreenVideoAdListener;
import com.valtevio.ad.ydadlib.OnInteractionAdListener;
import com.valtevio.ad.ydadlib.OnNativeAdListener;
import com.valtevio.ad.ydadlib.OnRewardVideoAdListener;
import com.valtevio.ad.ydadlib.PolySDK;

import java.util.Map;

/**
 * Stand-in for the game wrapper SDK's ad calls: each load and show goes to PolySDK with the
 * current activity, and PolySDK's listeners are adapted to the wrapper's listeners, which carry
 * the position id. The interstitial full-screen kind (types 15 and 24) is PolySDK's full-screen
 * video. tdUpdate, the wrapper's analytics event, is logged.
 */
public class SDKWrapper {
    private static final String TAG = "SDKWrapper";

    private static Activity activity() {
        return WrapperApplicationManager.getInstance().getCurrentActivity();
    }

    public static void loadRewardedAd(final String pos, final RewardListener l) {
        PolySDK.instance().loadRewardedAd(activity(), pos, new OnRewardVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                l.onRewardedVideoAdLoaded(pos);
            }

            @Override
            public void onAdFailed() {
                l.onAdFailed(pos);
            }

            @Override
            public void onAdShow() {
                l.onAdShow(pos);
            }

            @Override
            public void onAdVideoClick() {
                l.onAdVideoClick(pos);
            }

            @Override
            public void onSkippedVideo() {
                l.onSkippedVideo(pos);
            }

            @Override
            public void onVideoError() {
                l.onVideoError(pos);
            }

            @Override
            public void onVideoComplete() {
                l.onVideoComplete(pos);
            }

            @Override
            public void onAdClose() {
                l.onAdClose(pos);
            }

            @Override
            public void onError(int code, String msg) {
                l.onError(code, msg, pos);
            }
        });
    }

    /**
     * PolySDK shows interstitials only once its interstitial params are set, so the first load
     * sets them.
     */
    public static void loadInterstitialAd(final String pos, final InterstitialListener l) {
        if (PolySDK.instance().getIntersitialParm() == null) {
            PolySDK.instance().setIntersitialParam(new PolySDK.IntersitialAdParams());
        }
        PolySDK.instance().loadInterstitialAd(activity(), pos, new OnInteractionAdListener() {
            @Override
            public void onAdLoaded() {
                l.onAdLoaded(pos);
            }

            @Override
            public void onAdShow() {
                l.onAdShow(pos);
            }

            @Override
            public void onAdClicked() {
                l.onAdClicked(pos);
            }

            @Override
            public void onAdDissmiss() {
                l.onAdDissmiss(pos);
            }

            @Override
            public void onAdFailed(String msg, int code) {
                l.onAdFailed(msg, code, pos);
            }

            @Override
            public void onError(int code, String msg) {
                l.onError(code, msg, pos);
            }
        });
    }

    public static void loadFullscreenAd(final String pos, final FullListener l) {
        PolySDK.instance().loadFullscreenVideoAd(activity(), pos, new OnFullScreenVideoAdListener() {
            @Override
            public void onFullScreenAdLoaded() {
                l.onFullScreenAdLoaded(pos);
            }

            @Override
            public void onFullScreenAdFailed() {
                l.onFullScreenAdFailed(pos);
            }

            @Override
            public void onFullScreenAdShow() {
                l.onFullScreenAdShow(pos);
            }

            @Override
            public void onFullScreenAdVideoBarClick() {
                l.onFullScreenAdVideoBarClick(pos);
            }

            @Override
            public void onFullScreenAdVideoComplete() {
                l.onFullScreenAdVideoComplete(pos);
            }

            @Override
            public void onFullScreenAdSkippedVideo() {
                l.onFullScreenAdSkippedVideo(pos);
            }

            @Override
            public void onFullScreenAdClose() {
                l.onFullScreenAdClose(pos);
            }

            @Override
            public void onError(int code, String msg) {
                l.onError(code, msg, pos);
            }
        });
    }

    public static void loadInterstitialFullAd(String pos, FullListener l) {
        loadFullscreenAd(pos, l);
    }

    public static void loadNativeAd(NativeAdParams p, NtdListener l) {
        Activity a = activity();
        FrameLayout.LayoutParams lp = layout(a, p.gravity, p.width, p.height, p.leftMargin, p.topMargin, p.rightMargin, p.bottomMargin);
        PolySDK.instance().loadNativeAd(a, p.nativeAdType, p.positionId, lp, p.buttonVisible, true, ntd(l));
    }

    public static void loadNativeAd(String pos, boolean bv, int g, int w, int h, int l, int t, int r, int b, NtdListener listener) {
        Activity a = activity();
        PolySDK.instance().loadNativeAd(a, pos, layout(a, g, w, h, l, t, r, b), bv, true, ntd(listener));
    }

    public static void showRewardedAd(String pos) {
        PolySDK.instance().showRewardAd(activity(), pos);
    }

    public static void showInterstitialAd(String pos) {
        PolySDK.instance().showIntersitialAd(activity(), pos);
    }

    public static void showFullscreenAd(String pos) {
        PolySDK.instance().showFullscreenVideoAd(activity(), pos);
    }

    public static void showInterstitialFullAd(String pos) {
        showFullscreenAd(pos);
    }

    /**
     * The listener may be null; the callbacks then go to the listener given at load.
     */
    public static void showNativeAd(String pos, int g, int w, int h, int l, int t, int r, int b, boolean clickable, NtdListener listener) {
        Activity a = activity();
        PolySDK.instance().showNativeAd(a, layout(a, g, w, h, l, t, r, b), pos, clickable, ntd(listener));
    }

    public static long getLastDisplayTime(String pos) {
        return PolySDK.instance().getLastDisplayTime(pos);
    }

    public static void tdUpdate(Context context, String event, Map<String, Object> params) {
        Log.i(TAG, "tdUpdate " + event + " " + params);
    }

    private static OnNativeAdListener ntd(final NtdListener l) {
        if (l == null) {
            return null;
        }
        return new OnNativeAdListener() {
            @Override
            public void onAdLoaded(String pos) {
                l.onAdLoaded(pos);
            }

            @Override
            public void onAdShow(String pos) {
                l.onAdShow(pos);
            }

            @Override
            public void onAdClicked(String pos) {
                l.onAdClicked(pos);
            }

            @Override
            public void onAdFailed(String msg, int code, String pos) {
                l.onAdFailed(msg, code, pos);
            }

            @Override
            public void onAdDissmiss(String pos) {
                l.onAdDissmiss(pos);
            }
        };
    }

    /**
     * Sizes and margins in dp become pixels; gravity codes are 1 top, 2 center, 3 and up bottom,
     * each centred horizontally.
     */
    private static FrameLayout.LayoutParams layout(Activity a, int g, int w, int h, int l, int t, int r, int b) {
        float d = a.getResources().getDisplayMetrics().density;
        int gravity = Gravity.CENTER_HORIZONTAL | (g >= 3 ? Gravity.BOTTOM : g == 2 ? Gravity.CENTER_VERTICAL : Gravity.TOP);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (w * d), (int) (h * d), gravity);
        lp.setMargins((int) (l * d), (int) (t * d), (int) (r * d), (int) (b * d));
        return lp;
    }
}
