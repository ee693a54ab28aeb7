package com.xiaomi.ad.mediation.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdBase;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

/**
 * Stand-in for the Xiaomi MiMo mediation SDK's splash ad: loads the splash for its code id into
 * the config's splash container and plays it. It reports shown, then dismissed after SHOW_MILLIS,
 * unless its skip label is tapped first (skip). Dismiss and skip remove it.
 */
public class MMAdSplash extends MMAdBase {
    private static final long SHOW_MILLIS = 500;

    public MMAdSplash(Context context, String codeId) {
        super(codeId);
    }

    public void load(MMAdConfig config, SplashAdInteractionListener listener) {
        answerLoad(listener::onError, () -> {
            FrameLayout view = addAdView(config.getContainer(), listener::onAdClicked);
            TextView skip = new TextView(view.getContext());
            skip.setText("Skip");
            skip.setOnClickListener(v -> {
                remove(view);
                post(listener::onAdSkip);
            });
            view.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            listener.onAdShow();
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (view.getParent() != null) {
                    remove(view);
                    listener.onAdDismissed();
                }
            }, SHOW_MILLIS);
        });
    }

    public interface SplashAdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onAdSkip();

        void onAdDismissed();

        void onError(MMAdError error);
    }
}
