package com.xiaomi.ad.mediation.feedad;

import com.xiaomi.ad.mediation.MMAdImage;

import java.util.List;

/**
 * A text-only feed ad, as the SDK hands one over: it has no image list.
 */
public class TextOnlyFeedAd extends MMFeedAd {
    public TextOnlyFeedAd(String codeId) {
        super(codeId);
    }

    @Override
    public List<MMAdImage> getImageList() {
        return null;
    }
}
