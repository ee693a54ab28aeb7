package com.valtevio.ad.ydadlib.nativead.banner;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.valtevio.ad.ydadlib.PolySDK;
import com.valtevio.ad.ydadlib.R;
import com.valtevio.ad.ydadlib.nativead.YunNativeAd;
import com.valtevio.ad.ydadlib.nativead.YunNativeAdSize;
import com.valtevio.ad.ydadlib.nativead.YunNativeTempletAd;
import com.valtevio.ad.ydadlib.poly.utils.YunLogUtils;

public class YunNativeBannerAd1 extends YunNativeTempletAd {

    public YunNativeBannerAd1(Activity activity, String placementID, YunNativeAdSize adSize,
                              YunNativeAd.OnYunNativeAdListener listener) {
        super(activity,placementID, adSize,listener);
        YunLogUtils.i("adSize heightInDp:" + adSize.heightInDp
                + ",widthInDp:" + adSize.widthInDp+","+adSize.toString());
    }

    @Override
    public void loadAd() {
        super.loadAd();
        FrameLayout adCover = mAdView.findViewById(R.id.yun_native_ad_cover1);
        FrameLayout closeContainer = mAdView.findViewById(R.id.yun_native_ad_container_close);
        int adType = PolySDK.instance().getAdType(mPositionId);
        if(adType==27){
            adCover = mAdView.findViewById(R.id.yun_native_ad_cover2);
        }
        if (adCover != null&&closeContainer!=null) {
            adCover.setVisibility(View.VISIBLE);
            closeContainer.setVisibility(View.VISIBLE);
            int dcr = (int)(PolySDK.instance().getDcr(mPositionId)*100.0F);
            int roll = (int)((Math.random() * 100) + 1);
            // the close button only works when the random roll is above the configured rate
            if(dcr<roll){
                closeContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onAdClose(mPositionId);
                        }
                    }
                });
            }else{
                YunLogUtils.v("nbn dwd");
            }

        }
    }
}
