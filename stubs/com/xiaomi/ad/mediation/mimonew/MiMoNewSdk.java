package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.ad.mediation.MMAdBase;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

/**
 * Stand-in for the Xiaomi MiMo mediation SDK's entry point.
 */
public class MiMoNewSdk {

    /**
     * Answers on the main looper: onSuccess for a non-empty app id, else
     * onFailed(MMAdBase.ERROR_EMPTY_ID). With debug on, the init is logged.
     */
    public static void init(Context context, String appId, String appName, MIMOAdSdkConfig config,
                            IMediationConfigInitListener listener) {
        if (config.isDebug()) {
            Log.d("MiMoNewSdk", "init app id " + appId + " for " + appName);
        }
        MMAdBase.post(() -> {
            if (TextUtils.isEmpty(appId)) {
                listener.onFailed(MMAdBase.ERROR_EMPTY_ID);
            } else {
                listener.onSuccess();
            }
        });
    }
}
