package com.valtevio.ad.ydadlib.nativead.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.valtevio.ad.ydadlib.PolySDK;
import com.valtevio.ad.ydadlib.nativead.YunNativeAd;
import com.valtevio.ad.ydadlib.nativead.YunNativeAdSize;
import com.valtevio.ad.ydadlib.poly.utils.YunLogUtils;

public class YunNativeBannerAdView extends RelativeLayout {

    private YunNativeBannerAd mNativeBannerAd;

    private YunNativeBannerAd1 mNativeBannerAd1;

    private String mPositionId;

    private boolean mIsLoading;

    private YunNativeBannerListener mListener;

    private Activity mActivity;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    private long mRefreshTime;

    private boolean mIsRefresh = false;

    private View mAdView;

    private boolean attachedToWindow;

    private boolean hasCallbackShow = false;

    private Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            loadAd(true);
        }
    };

    private int visibility;

    public YunNativeBannerAdView(Activity context) {
        super(context);
        mActivity = context;
    }

    public YunNativeBannerAdView(Activity context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = context;
    }

    public YunNativeBannerAdView(Activity context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mActivity = context;
    }

    public YunNativeBannerAdView(Activity context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mActivity = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attachedToWindow = false;
        stopAutoRefresh();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        controlShow(visibility);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        controlShow(visibility);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (visibility == View.VISIBLE && attachedToWindow && getVisibility() == View.VISIBLE && hasWindowFocus) {
            stopAutoRefresh();
            startAutoRefresh();
        } else {
            stopAutoRefresh();
        }
    }

    public void setListener(YunNativeBannerListener listener) {
        this.mListener = listener;
    }

    public void setPositionId(String positionId) {
        mPositionId = positionId;
        if (mNativeBannerAd == null && mNativeBannerAd1 == null) {
            initNativeAd();
        }
    }

    public void loadAd(long refreshTime) {
        YunLogUtils.i("refresh time:" + refreshTime);
        mRefreshTime = refreshTime;
        loadAd(false);
    }

    private void startAutoRefresh() {
        YunLogUtils.i("startAutoRefresh mRefreshTime：" + mRefreshTime);
        if (mRefreshTime > 0) {
            mHandler.postDelayed(mRefreshRunnable, mRefreshTime);
        }
    }

    private void stopAutoRefresh() {
        YunLogUtils.i("stopAutoRefresh");
        mHandler.removeCallbacks(mRefreshRunnable);
    }

    private void initNativeAd() {
        YunNativeAdSize adSize = new YunNativeAdSize.Builder().build();
        int adType = PolySDK.instance().getAdType(mPositionId);
        if (adType != 12) {
            mNativeBannerAd1 = new YunNativeBannerAd1(mActivity, mPositionId, adSize, new YunNativeAd.OnYunNativeAdListener() {
                @Override
                public void onAdSuccess(String unitID) {
                    YunLogUtils.i("NativeBannerAdView1 onAdSuccess position id:" + unitID);
                    mNativeBannerAd1.render();
                }

                @Override
                public void onAdFailed(int type, String msg, String unitID) {
                    YunLogUtils.i("NativeBannerAdView1 onAdFailed position id:" + unitID + " msg:" + msg + " code:" + type);
                    mIsLoading = false;
                    // The load stopped the refresh timer; it runs again while the banner is shown.
                    if (visibility == View.VISIBLE && getVisibility() == View.VISIBLE && attachedToWindow) {
                        stopAutoRefresh();
                        startAutoRefresh();
                    }
                    if (mListener != null) {
                        if (!mIsRefresh) {
                            mListener.onAdFailed(msg, type);
                        } else {
                            mListener.onAutoRefreshFail(msg);
                        }
                    }
                }

                @Override
                public void onAdClick(String unitID) {
                    YunLogUtils.i("NativeBannerAdView1 onAdClick position id:" + unitID);
                    if (mListener != null) {
                        mListener.onAdClicked();
                    }
                }

                @Override
                public void onAdShow(String unitID) {
                    YunLogUtils.i("NativeBannerAdView1 onAdShow position id:" + unitID);
                    if (mListener != null) {
                        if (mIsRefresh) {
                            mListener.onAutoRefresh();
                        } else {
                            mListener.onAdShow();
                        }
                    }
                }


                @Override
                public void onAdClose(String unitID) {
                    YunLogUtils.i("NativeBannerAdView1 onAdClose position id:" + unitID);
                    if (mListener != null) {
                        mListener.onAdDissmiss();
                    }
                }

                @Override
                public void onRenderSuccess(String unitID) {
                    YunLogUtils.i(" NativeBannerAdView1 onRenderSuccess position id:" + unitID);
                    mIsLoading = false;
                    hasCallbackShow=false;
                    if (visibility == View.VISIBLE && getVisibility() == View.VISIBLE && attachedToWindow) {
                        addNativeView(mListener);
                        stopAutoRefresh();
                        startAutoRefresh();
                    } else {
                        if (mListener != null && !mIsRefresh) {
                            mListener.onAdLoaded();
                        }
                    }
                }

                @Override
                public void onRenderFailed(String unitID) {
                    YunLogUtils.i("NativeBannerAdView onRenderFailed position id:" + unitID);
                    onAdFailed(-1, "render failed", unitID);
                }

                @Override
                public void onError(int type, String msg, String unitID) {
                    YunLogUtils.i("NativeBannerAdView onError position id:" + unitID + " msg:" + msg + " code:" + type);
                    mIsLoading = false;
                    if (mListener != null) {
                        mListener.onError(msg, type);
                    }
                }
            });

        } else {
            mNativeBannerAd = new YunNativeBannerAd(mActivity, mPositionId, adSize, new YunNativeAd.OnYunNativeAdListener() {
                @Override
                public void onAdSuccess(String unitID) {
                    YunLogUtils.i("NativeBannerAdView onAdSuccess position id:" + unitID);
                    mNativeBannerAd.render();
                }

                @Override
                public void onAdFailed(int type, String msg, String unitID) {
                    YunLogUtils.i("NativeBannerAdView onAdFailed position id:" + unitID + " msg:" + msg + " code:" + type);
                    mIsLoading = false;
                    // The load stopped the refresh timer; it runs again while the banner is shown.
                    if (visibility == View.VISIBLE && getVisibility() == View.VISIBLE && attachedToWindow) {
                        stopAutoRefresh();
                        startAutoRefresh();
                    }
                    if (mListener != null) {
                        if (!mIsRefresh) {
                            mListener.onAdFailed(msg, type);
                        } else {
                            mListener.onAutoRefreshFail(msg);
                        }
                    }

                }

                @Override
                public void onAdClick(String unitID) {
                    YunLogUtils.i("NativeBannerAdView onAdClick position id:" + unitID);
                    if (mListener != null) {
                        mListener.onAdClicked();
                    }
                }

                @Override
                public void onAdShow(String unitID) {
                    YunLogUtils.i("NativeBannerAdView onAdShow position id:" + unitID);
                    if (mListener != null) {
                        if (mIsRefresh) {
                            mListener.onAutoRefresh();
                        } else {
                            mListener.onAdShow();
                        }
                    }
                }


                @Override
                public void onAdClose(String unitID) {
                    YunLogUtils.i("NativeBannerAdView onAdClose position id:" + unitID);
                    if (mListener != null) {
                        mListener.onAdDissmiss();
                    }
                }

                @Override
                public void onRenderSuccess(String unitID) {
                    YunLogUtils.i("NativeBannerAdView onRenderSuccess position id:" + unitID);
                    mIsLoading = false;
                    hasCallbackShow=false;
                    if (visibility == View.VISIBLE && getVisibility() == View.VISIBLE && attachedToWindow) {
                        addNativeView(mListener);
                        stopAutoRefresh();
                        startAutoRefresh();
                    } else {
                        if (mListener != null && !mIsRefresh) {
                            mListener.onAdLoaded();
                        }
                    }
                }

                @Override
                public void onRenderFailed(String unitID) {
                    YunLogUtils.i("NativeBannerAdView onRenderFailed position id:" + unitID);
                    onAdFailed(-1, "render failed", unitID);
                }

                @Override
                public void onError(int type, String msg, String unitID) {
                    YunLogUtils.i("NativeBannerAdView onError position id:" + unitID + " msg:" + msg + " code:" + type);
                    mIsLoading = false;
                    if (mListener != null) {
                        mListener.onError(msg, type);
                    }
                }
            });
        }
    }

    private void loadAd(boolean isAuto) {
        YunLogUtils.i("load native banner ad");
        if (mNativeBannerAd == null && mNativeBannerAd1 == null) {
            if (mListener != null && !isAuto) {
                mListener.onError("Unit id is empty", -1);
            }
            return;
        }
        if (mIsLoading) {
            if (mListener != null && !isAuto) {
                mListener.onError("Banner is loading", -1);
            }
            return;
        }
        mIsRefresh = isAuto;
        mIsLoading = true;

        stopAutoRefresh();

        if(mNativeBannerAd!= null) {
            mNativeBannerAd.destroy();
            mNativeBannerAd.loadAd();
        }else if(mNativeBannerAd1!= null){
            mNativeBannerAd1.destroy();
            mNativeBannerAd1.loadAd();
        }

    }


    private void controlShow(int visibility) {
        this.visibility = visibility;
        if (mNativeBannerAd == null && mNativeBannerAd1 == null) {
            return;
        }
        if (visibility == View.VISIBLE && attachedToWindow && getVisibility() == View.VISIBLE) {
            addNativeView(null);
            stopAutoRefresh();
            startAutoRefresh();
        } else {
            stopAutoRefresh();
        }
    }

    private synchronized void addNativeView(YunNativeBannerListener listener) {
        YunLogUtils.i("-addNativeView-");
        if(hasCallbackShow){
            return;
        }
        hasCallbackShow = true;

        if (mNativeBannerAd == null && mNativeBannerAd1 == null) {
            if (listener != null) {
                if (mIsRefresh) {
                    listener.onAutoRefreshFail("No Ad exist.");
                } else {
                    listener.onAdFailed("No Ad exist.", -1);
                }
            }
        } else {
            if (null != mAdView) {
                removeView(mAdView);
                mAdView = null;
            }

            View view = null;
            if(mNativeBannerAd!= null) {
                view = mNativeBannerAd.getAdView();
            }else if(mNativeBannerAd1!= null){
                view = mNativeBannerAd1.getAdView();
            }
            LayoutParams adParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            adParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            if (view != null) {
                mAdView = view;
                addView(mAdView, adParams);
            }
        }
    }
}
