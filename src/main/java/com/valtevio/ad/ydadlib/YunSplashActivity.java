package com.valtevio.ad.ydadlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splash.MMAdSplash;

/**
 * Shows one splash ad: loads the splash for the code id through the MiMo SDK into a full-screen
 * container, reports to the listener given to startSplashActivity, and finishes once the ad is
 * dismissed, skipped or fails.
 */
public class YunSplashActivity extends Activity {
    private static final String EXTRA_CODE_ID = "code_id";
    /**
     * The listener of the latest start, since an Intent cannot carry it. onCreate takes it over.
     */
    private static OnSplashAdListener sListener;

    private OnSplashAdListener mListener;

    public static void startSplashActivity(Context context, String codeId, OnSplashAdListener listener) {
        sListener = listener;
        Intent intent = new Intent(context, YunSplashActivity.class);
        intent.putExtra(EXTRA_CODE_ID, codeId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListener = sListener;
        sListener = null;
        FrameLayout container = new FrameLayout(this);
        setContentView(container);

        MMAdConfig adConfig = new MMAdConfig();
        adConfig.setSplashContainer(container);
        MMAdSplash splashAd = new MMAdSplash(this, getIntent().getStringExtra(EXTRA_CODE_ID));
        splashAd.onCreate();
        splashAd.load(adConfig, new MMAdSplash.SplashAdInteractionListener() {
            @Override
            public void onAdShow() {
                if (mListener != null) {
                    mListener.onAdShow();
                }
            }

            @Override
            public void onAdClicked() {
                if (mListener != null) {
                    mListener.onAdClicked();
                }
            }

            @Override
            public void onAdSkip() {
                if (mListener != null) {
                    mListener.onAdSkip();
                }
                finish();
            }

            @Override
            public void onAdDismissed() {
                if (mListener != null) {
                    mListener.onAdDissmiss();
                }
                finish();
            }

            @Override
            public void onError(MMAdError error) {
                if (mListener != null) {
                    mListener.onError(error.errorCode, error.errorMessage);
                }
                finish();
            }
        });
    }
}
