package com.valtevio.ad.ydadlib.nativead;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valtevio.ad.ydadlib.OnNativeAdListener;
import com.valtevio.ad.ydadlib.PolySDK;
import com.valtevio.ad.ydadlib.nativead.banner.YunNativeBannerAd;
import com.valtevio.ad.ydadlib.poly.utils.YunLogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps one native ad per position and puts its view on the activity's content. The ad class
 * follows the position's configured type: 12 is the self-rendered banner template, any other
 * type a template ad. A loaded ad serves one show; a show with nothing loaded loads first and
 * shows once loaded. Views are added and removed directly, so call it on the UI thread.
 */
public class YunNativeAdManager {
    private static YunNativeAdManager sInstance;

    private final Map<String, Slot> mSlots = new HashMap<>();
    private boolean mNativeButtonVisible = true;

    public static synchronized YunNativeAdManager getInstance() {
        if (sInstance == null) {
            sInstance = new YunNativeAdManager();
        }
        return sInstance;
    }

    public void setNativeButtonVisible(boolean isClickButtonVisible) {
        mNativeButtonVisible = isClickButtonVisible;
    }

    boolean isNativeButtonVisible() {
        return mNativeButtonVisible;
    }

    /**
     * adType, isCircle and isClickButtonVisible are not used: the class follows the position's
     * type, and the button follows setNativeButtonVisible, which PolySDK calls before loading.
     * The listener and layout params are kept for later shows of the position.
     */
    public void loadNativeAd(Activity activity, int adType, String positionId, FrameLayout.LayoutParams lp,
                             boolean isCircle, boolean isClickButtonVisible, OnNativeAdListener l) {
        Slot slot = getSlot(activity, positionId);
        slot.listener = l;
        if (lp != null) {
            slot.lp = lp;
        }
        load(slot, positionId);
    }

    /**
     * A null listener keeps the one given at load. showAll is not used.
     */
    public void showNativeAd(Activity activity, FrameLayout.LayoutParams lp, String positionId, boolean showAll,
                             OnNativeAdListener l) {
        YunLogUtils.i("show native ad position id:" + positionId);
        Slot slot = getSlot(activity, positionId);
        if (l != null) {
            slot.listener = l;
        }
        if (lp != null) {
            slot.lp = lp;
        }
        if (slot.loaded) {
            display(slot, positionId);
        } else {
            slot.showOnLoad = true;
            if (slot.ad == null) {
                load(slot, positionId);
            }
        }
    }

    /**
     * The cache id is not used: a position holds one ad.
     */
    public void showNativeAd(Activity activity, FrameLayout.LayoutParams lp, String positionId, boolean showAll,
                             String adCacheId, OnNativeAdListener l) {
        showNativeAd(activity, lp, positionId, showAll, l);
    }

    /**
     * Removes the shown view and cancels a show waiting on a load; reports nothing.
     */
    public void hideNativeAd(Activity activity, String positionId) {
        YunLogUtils.i("hide native ad position id:" + positionId);
        Slot slot = mSlots.get(positionId);
        if (slot != null) {
            slot.showOnLoad = false;
            removeShown(slot);
        }
    }

    public void onActivityDestroy(Activity activity) {
        Iterator<Slot> iterator = mSlots.values().iterator();
        while (iterator.hasNext()) {
            Slot slot = iterator.next();
            if (slot.activity == activity) {
                clear(slot);
                iterator.remove();
            }
        }
    }

    /**
     * The ads keep their state across pause and resume, so there is nothing to do.
     */
    public void onActivityPause(Activity activity) {
    }

    public void onActivityResume(Activity activity) {
    }

    /**
     * Ads made for another activity are dropped; the listener and layout params stay.
     */
    private Slot getSlot(Activity activity, String positionId) {
        Slot slot = mSlots.get(positionId);
        if (slot == null) {
            slot = new Slot();
            mSlots.put(positionId, slot);
        } else if (slot.activity != activity) {
            clear(slot);
        }
        slot.activity = activity;
        return slot;
    }

    private void load(Slot slot, String positionId) {
        if (slot.ad != null) {
            slot.ad.destroy();
        }
        AdListener listener = new AdListener(slot);
        YunNativeAdSize size = new YunNativeAdSize.Builder().build();
        if (PolySDK.instance().getAdType(positionId) == 12) {
            listener.mAd = new YunNativeBannerAd(slot.activity, positionId, size, listener);
        } else {
            listener.mAd = new YunNativeTempletAd(slot.activity, positionId, size, listener);
        }
        slot.ad = listener.mAd;
        slot.loaded = false;
        slot.ad.loadAd();
    }

    /**
     * Renders the loaded ad and adds its view; without layout params it is centred at its own
     * size. A failed render has already been reported and cleared by the listener.
     */
    private void display(Slot slot, String positionId) {
        removeShown(slot);
        YunNativeAd ad = slot.ad;
        slot.ad = null;
        slot.loaded = false;
        slot.showOnLoad = false;
        slot.shownAd = ad;
        ad.render();
        if (slot.shownAd != ad) {
            return;
        }
        slot.shownView = ad.getAdView();
        ViewGroup content = slot.activity.findViewById(android.R.id.content);
        content.addView(slot.shownView, slot.lp != null ? slot.lp : new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private void removeShown(Slot slot) {
        if (slot.shownView != null && slot.shownView.getParent() != null) {
            ((ViewGroup) slot.shownView.getParent()).removeView(slot.shownView);
        }
        if (slot.shownAd != null) {
            slot.shownAd.destroy();
        }
        slot.shownAd = null;
        slot.shownView = null;
    }

    private void clear(Slot slot) {
        removeShown(slot);
        if (slot.ad != null) {
            slot.ad.destroy();
        }
        slot.ad = null;
        slot.loaded = false;
        slot.showOnLoad = false;
    }

    /**
     * One position: the ad loading or loaded for the next show, and the ad on the screen.
     */
    private static class Slot {
        Activity activity;
        OnNativeAdListener listener;
        FrameLayout.LayoutParams lp;
        YunNativeAd ad;
        boolean loaded;
        boolean showOnLoad;
        YunNativeAd shownAd;
        View shownView;
    }

    /**
     * Maps one ad's callbacks to the position's listener. Load and failure callbacks of an ad the
     * slot no longer holds are ignored, as is the load the template ad reports again when shown.
     */
    private class AdListener implements YunNativeAd.OnYunNativeAdListener {
        private final Slot mSlot;
        private YunNativeAd mAd;

        AdListener(Slot slot) {
            mSlot = slot;
        }

        @Override
        public void onAdSuccess(String positionId) {
            if (mSlot.ad != mAd || mSlot.loaded) {
                return;
            }
            mSlot.loaded = true;
            if (mSlot.listener != null) {
                mSlot.listener.onAdLoaded(positionId);
            }
            if (mSlot.showOnLoad) {
                display(mSlot, positionId);
            }
        }

        @Override
        public void onAdFailed(int code, String msg, String positionId) {
            fail(code, msg, positionId);
        }

        @Override
        public void onAdClick(String positionId) {
            if (mSlot.listener != null) {
                mSlot.listener.onAdClicked(positionId);
            }
        }

        @Override
        public void onAdShow(String positionId) {
            if (mSlot.listener != null) {
                mSlot.listener.onAdShow(positionId);
            }
        }

        @Override
        public void onAdClose(String positionId) {
            if (mSlot.shownAd == mAd) {
                removeShown(mSlot);
                if (mSlot.listener != null) {
                    mSlot.listener.onAdDissmiss(positionId);
                }
            }
        }

        @Override
        public void onRenderSuccess(String positionId) {
        }

        @Override
        public void onRenderFailed(String positionId) {
            fail(-1, "render failed", positionId);
        }

        @Override
        public void onError(int code, String msg, String positionId) {
            fail(code, msg, positionId);
        }

        private void fail(int code, String msg, String positionId) {
            YunLogUtils.i("native ad failed position id:" + positionId + " msg:" + msg + " code:" + code);
            if (mSlot.ad == mAd) {
                mAd.destroy();
                mSlot.ad = null;
                mSlot.loaded = false;
                mSlot.showOnLoad = false;
            } else if (mSlot.shownAd == mAd) {
                removeShown(mSlot);
            } else {
                return;
            }
            if (mSlot.listener != null) {
                mSlot.listener.onAdFailed(msg, code, positionId);
            }
        }
    }
}
