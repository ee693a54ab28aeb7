package com.valtevio.ad.ydadlib.nativead.banner;

import android.app.Activity;

import com.valtevio.ad.ydadlib.R;
import com.valtevio.ad.ydadlib.nativead.YunNativeAd;
import com.valtevio.ad.ydadlib.nativead.YunNativeAdMix;
import com.valtevio.ad.ydadlib.nativead.YunNativeAdSize;

public class YunNativeBannerAd extends YunNativeAdMix {
    public YunNativeBannerAd(Activity activity, String placementID, YunNativeAdSize adSize,
                             YunNativeAd.OnYunNativeAdListener listener) {
        // 6 is the banner ad style
        super(activity, 6, placementID, adSize,listener);

    }

    @Override
    protected int getNativeTemplate() {
        return R.layout.yun_native_ad_banner;
    }



}
