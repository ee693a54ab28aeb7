package com.xiaomi.ad.mediation.bannermimo;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdBase;
import com.xiaomi.ad.mediation.MMAdConfig;

/**
 * Stand-in for the Xiaomi MiMo mediation SDK's loaded banner.
 */
public class MMBannerAd extends MMAdBase {
    private final MMAdConfig mConfig;
    private View mView;

    MMBannerAd(String codeId, MMAdConfig config) {
        super(codeId);
        mConfig = config;
    }

    /**
     * Puts the banner into the config's banner container and reports it shown; its "Close" label
     * takes it out and reports it dismissed.
     */
    public void show(AdBannerActionListener listener) {
        FrameLayout view = addAdView(mConfig.getContainer(), listener::onAdClicked);
        mView = view;
        TextView close = new TextView(view.getContext());
        close.setText("Close");
        close.setOnClickListener(v -> {
            remove(view);
            post(listener::onAdDismissed);
        });
        view.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        post(listener::onAdShow);
    }

    /**
     * Takes the banner out of its container.
     */
    public void destroy() {
        remove(mView);
    }

    public interface AdBannerActionListener {
        void onAdShow();

        void onAdClicked();

        void onAdDismissed();

        void onAdRenderFail(int errorCode, String message);
    }
}
