/*
 * Template ad whose content the SDK renders itself. loadAd inflates a wrapper layout once, passes
 * its inner container to MMAdTemplate through the config, and keeps the first MMTemplateAd
 * returned. getAdView calls showAd on the UI thread the first time after each successful load. The
 * SDK then draws into mContainer, and getAdView returns the wrapper mAdView. Every SDK callback is
 * forwarded to OnYunNativeAdListener through runOnUiThread. For that, mContext must be an
 * Activity, or the casts throw ClassCastException.
 */
package com.valtevio.ad.ydadlib.nativead;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;
import com.valtevio.ad.ydadlib.R;
import com.valtevio.ad.ydadlib.poly.utils.AdPositionManager;
import com.valtevio.ad.ydadlib.poly.utils.YunLogUtils;

import java.util.List;

public class YunNativeTempletAd extends YunNativeAd {
    protected FrameLayout mAdView;
    protected String mPositionId;
    protected Context mContext;
    protected OnYunNativeAdListener mListener;
    protected FrameLayout mContainer;
    protected MMTemplateAd mmTemplateAd;
    private YunNativeAdSize mYunNativeAdSize;
    protected MMAdTemplate mAdTemplate;
    /**
     * Guards against calling showAd twice for one loaded ad. Set in getAdView and reset when a new
     * ad loads.
     */
    private boolean mIsShown;

    /**
     * Although typed as Context, the context must be an Activity, because every listener dispatch
     * casts it to Activity.
     */
    public YunNativeTempletAd(Context context, String positionId, YunNativeAdSize yunNativeAdSize, OnYunNativeAdListener listener) {
        mContext = context;
        mPositionId = positionId;
        mYunNativeAdSize = yunNativeAdSize;
        mListener = listener;

    }

    @Override
    public View getAdView() {
        // Before any load, mmTemplateAd is null and this only returns mAdView, which is also null
        // until loadAd has run.
        if (mmTemplateAd != null && !mIsShown) {
            mIsShown = true;
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Only the first call to getAdView after a load calls showAd; later calls
                    // return the view the ad is already rendered in.
                    mmTemplateAd.showAd(new MMTemplateAd.TemplateAdInteractionListener() {
                        @Override
                        public void onAdLoaded() {
                            YunLogUtils.i("native ad onAdLoaded");
                            if (mListener != null) {
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mListener.onAdSuccess(mPositionId);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onAdRenderFailed() {
                            YunLogUtils.i("native ad onAdRenderFailed");
                            if (mListener != null) {
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mListener.onRenderFailed(mPositionId);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(final MMAdError mmAdError) {
                            YunLogUtils.i("native ad onError code = " + mmAdError.errorCode + "msg = " + mmAdError.errorMessage);
                            if (mListener != null) {
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mListener.onError(mmAdError.errorCode, mmAdError.errorMessage, mPositionId);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onAdShow() {
                            // generateTrackAd() is queried only to log its ecpm value.
                            YunLogUtils.i("native ad onAdShow " + mmTemplateAd.generateTrackAd().ecpm);
                            if (mListener != null) {
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mListener.onAdShow(mPositionId);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onAdClicked() {
                            YunLogUtils.i("native ad onAdClicked");
                            if (mListener != null) {
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mListener.onAdClick(mPositionId);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onAdDismissed() {
                            YunLogUtils.i("native ad onAdDismissed");
                            if (mListener != null) {
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mListener.onAdClose(mPositionId);
                                    }
                                });
                            }
                        }
                    });
                }
            });
        }
        return mAdView;
    }

    /**
     * Template ads expose no action text, so this always returns an empty string.
     */
    @Override
    public String getActionText() {
        return "";
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public void onAdShow() {

    }

    /**
     * Reports render success at once without drawing anything. The actual rendering happens inside
     * showAd, whose failure arrives separately through onRenderFailed.
     */
    @Override
    public void render() {
        if (mListener != null) {
            mListener.onRenderSuccess(mPositionId);
        }
    }

    @Override
    public void loadAd() {
        // The wrapper and its container are inflated only once. Later loads reuse the same
        // container, so a new ad renders where the previous one did.
        if (mAdView == null) {
            mAdView = (FrameLayout) LayoutInflater.from(mContext).inflate(R.layout.yun_native_ad_native_express, null);
            mContainer = mAdView.findViewById(R.id.yun_native_ad_iv_express);
        }
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.imageHeight = mYunNativeAdSize.heightInDp;
        adConfig.imageWidth = mYunNativeAdSize.widthInDp;
        YunLogUtils.i("imageHeight:" + adConfig.imageHeight + ",imageWidth:" + adConfig.imageWidth);
        String codeId = AdPositionManager.instance().getNextCodeId(12, mPositionId);
        //模板创建
        adConfig.setTemplateContainer(mContainer);
        // A new MMAdTemplate is created for each load, and onCreate() is called on it before
        // load().
        mAdTemplate = new MMAdTemplate(mContext, codeId);
        mAdTemplate.onCreate();
        mAdTemplate.load(adConfig, new MMAdTemplate.TemplateAdListener() {
            @Override
            public void onTemplateAdLoaded(List<MMTemplateAd> list) {
                YunLogUtils.i("native ad onTemplateAdLoaded");
                // A null or empty list leaves mmTemplateAd unchanged and reports a failure.
                final boolean loaded = list != null && list.size() > 0;
                if (loaded) {
                    mmTemplateAd = list.get(0);
                    // Reset so that the next getAdView call shows the newly loaded ad rather than
                    // skipping it.
                    mIsShown = false;
                }
                if (mListener != null) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loaded) {
                                mListener.onAdSuccess(mPositionId);
                            } else {
                                mListener.onAdFailed(-1, "No Ad exist.", mPositionId);
                            }
                        }
                    });
                }
            }

            @Override
            public void onTemplateAdLoadError(final MMAdError mmAdError) {
                YunLogUtils.i("native ad onTemplateAdLoadError");
                if (mListener != null) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Unlike the feed ad, the external error code is not appended here.
                            // Only errorCode and errorMessage are passed on.
                            mListener.onAdFailed(mmAdError.errorCode, mmAdError.errorMessage, mPositionId);
                        }
                    });
                }
            }
        });

    }

    @Override
    public void destroy() {
        // Only the loaded template ad is released. mmTemplateAd still points to it and mIsShown is
        // unchanged.
        if (mmTemplateAd != null) {
            mmTemplateAd.destroy();
        }
    }

}
