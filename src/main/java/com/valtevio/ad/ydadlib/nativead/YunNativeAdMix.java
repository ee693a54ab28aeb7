package com.valtevio.ad.ydadlib.nativead;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.valtevio.ad.ydadlib.R;
import com.valtevio.ad.ydadlib.poly.utils.YunLogUtils;

/**
 * Self-rendered feed ad. The subclass supplies the template through getNativeTemplate; render
 * fills it from the loaded ad (the creative from YunNativeAdapter, the title, the call-to-action
 * button and a close view) and registers it with the SDK, which then reports show and click.
 */
public abstract class YunNativeAdMix extends YunNativeAdvanceAd {
    private int mStyle;

    public YunNativeAdMix(Activity activity, int style, String positionId, YunNativeAdSize size,
                          OnYunNativeAdListener listener) {
        super(activity, positionId, size, listener);
        mStyle = style;
    }

    protected abstract int getNativeTemplate();

    @Override
    protected int getLayout() {
        return getNativeTemplate();
    }

    @Override
    public int getType() {
        return mStyle;
    }

    @Override
    public void onAdShow() {
        // The SDK reports the show itself once the view is registered.
    }

    /**
     * Reports onRenderFailed when there is no ad data or its pattern type has no layout.
     */
    @Override
    public void render() {
        MMFeedAd data = getINativeAdData();
        ViewGroup creative = data == null ? null : YunNativeAdapter.createViewByData(this);
        if (creative == null) {
            YunLogUtils.i("native ad render failed");
            if (mListener != null) {
                mListener.onRenderFailed(mPositionId);
            }
            return;
        }
        FrameLayout creativeContainer = findViewById(R.id.yun_native_ad_container);
        creativeContainer.removeAllViews();
        creativeContainer.addView(creative);
        TextView title = findViewById(R.id.yun_native_ad_title);
        title.setText(data.getTitle());
        TextView button = findViewById(R.id.yun_native_ad_button);
        button.setText(getActionText());
        button.setVisibility(YunNativeAdManager.getInstance().isNativeButtonVisible() ? View.VISIBLE : View.GONE);
        findViewById(R.id.yun_native_ad_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAdClose(mPositionId);
                }
            }
        });

        // The click views of an earlier render belong to the replaced creative.
        getClickViewList().clear();
        addClickViewList(creative);
        addClickViewList(button);
        data.registerView(mActivity, getContainer(), creative, getClickViewList(), new MMFeedAd.FeedAdInteractionListener() {
            @Override
            public void onAdShown(MMFeedAd ad) {
                YunLogUtils.i("native ad onAdShown");
                if (mListener != null) {
                    mListener.onAdShow(mPositionId);
                }
            }

            @Override
            public void onAdClicked(MMFeedAd ad) {
                YunLogUtils.i("native ad onAdClicked");
                if (mListener != null) {
                    mListener.onAdClick(mPositionId);
                }
            }

            @Override
            public void onAdError(MMFeedAd ad, MMAdError error) {
                YunLogUtils.i("native ad onAdError code = " + error.errorCode + " msg = " + error.errorMessage);
                if (mListener != null) {
                    mListener.onError(error.errorCode, error.errorMessage, mPositionId);
                }
            }
        });
        if (mListener != null) {
            mListener.onRenderSuccess(mPositionId);
        }
    }
}
