package com.xiaomi.ad.mediation;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.function.Consumer;

/**
 * Stand-in for the Xiaomi MiMo mediation SDK's common ad plumbing: a loader or a loaded ad for one
 * code id. Every callback is posted on the main looper, and a shown ad is a plain frame naming its
 * code id.
 */
public abstract class MMAdBase {
    /**
     * The error code for an empty code id or app id.
     */
    public static final int ERROR_EMPTY_ID = -100;

    protected final String mCodeId;

    protected MMAdBase(String codeId) {
        mCodeId = codeId;
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Posts the steps one after another, each posting the next when it has run, so that what
     * the user does meanwhile (a click) lands between them.
     */
    protected static void postInSequence(Runnable... steps) {
        post(() -> {
            steps[0].run();
            if (steps.length > 1) {
                postInSequence(Arrays.copyOfRange(steps, 1, steps.length));
            }
        });
    }

    /**
     * Lifecycle hook of the loaders; the stand-in has nothing to set up.
     */
    public void onCreate() {
    }

    /**
     * Posts the answer to a load: onError with an MMAdError for an empty or null code id, else
     * onLoaded.
     */
    protected void answerLoad(Consumer<MMAdError> onError, Runnable onLoaded) {
        post(() -> {
            if (TextUtils.isEmpty(mCodeId)) {
                onError.accept(new MMAdError(ERROR_EMPTY_ID, "code id is empty"));
            } else {
                onLoaded.run();
            }
        });
    }

    /**
     * Adds a full-size frame naming the code id to parent; a click on it posts onClick.
     */
    protected FrameLayout addAdView(ViewGroup parent, Runnable onClick) {
        FrameLayout view = new FrameLayout(parent.getContext());
        TextView text = new TextView(parent.getContext());
        text.setText(mCodeId);
        view.addView(text);
        view.setOnClickListener(v -> post(onClick));
        parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    protected static void remove(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public MMTrackAd generateTrackAd() {
        return new MMTrackAd();
    }
}
