package com.xiaomi.ad.mediation.template;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdBase;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Xiaomi MiMo mediation SDK's template ad loader: loads one template ad for its
 * code id, to render into the config's template container.
 */
public class MMAdTemplate extends MMAdBase {

    public MMAdTemplate(Context context, String codeId) {
        super(codeId);
    }

    public void load(MMAdConfig config, TemplateAdListener listener) {
        answerLoad(listener::onTemplateAdLoadError,
                () -> listener.onTemplateAdLoaded(Collections.singletonList(new MMTemplateAd(mCodeId, config))));
    }

    public interface TemplateAdListener {
        void onTemplateAdLoaded(List<MMTemplateAd> list);

        void onTemplateAdLoadError(MMAdError error);
    }
}
