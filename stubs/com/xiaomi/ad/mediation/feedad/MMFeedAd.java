package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdBase;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Xiaomi MiMo mediation SDK's self-rendered feed ad. Its texts come from the code
 * id, its images are framework drawables, and the app renders it, then hands its views to
 * registerView.
 */
public class MMFeedAd extends MMAdBase {
    private static final int[] IMAGES = {android.R.drawable.ic_menu_gallery, android.R.drawable.ic_menu_camera,
            android.R.drawable.ic_menu_slideshow};
    private final List<View> mClickViews = new ArrayList<>();

    MMFeedAd(String codeId) {
        super(codeId);
    }

    public String getTitle() {
        return "Title of " + mCodeId;
    }

    public String getDescription() {
        return "Description of " + mCodeId;
    }

    public String getBrand() {
        return "Brand of " + mCodeId;
    }

    public String getCTAText() {
        return "Open " + mCodeId;
    }

    /**
     * 1 big image, 2 small image, 4 image group, 5 video: the code id's last character when it is
     * one of those digits, else 1.
     */
    public int getPatternType() {
        char last = mCodeId.charAt(mCodeId.length() - 1);
        return "1245".indexOf(last) >= 0 ? last - '0' : 1;
    }

    /**
     * Three images for an image group, else one.
     */
    public List<MMAdImage> getImageList() {
        List<MMAdImage> images = new ArrayList<>();
        for (int i = 0; i < (getPatternType() == 4 ? 3 : 1); i++) {
            images.add(new MMAdImage("drawable://" + IMAGES[i]));
        }
        return images;
    }

    public MMAdImage getIcon() {
        return new MMAdImage("drawable://" + android.R.drawable.star_big_on);
    }

    /**
     * The first image for a video ad, else null.
     */
    public MMAdImage getVideoCoverImage() {
        return getPatternType() == 5 ? getImageList().get(0) : null;
    }

    /**
     * A blank view for a video ad (the stand-in plays no video), else null.
     */
    public View getVideoView(Context context) {
        return getPatternType() == 5 ? new View(context) : null;
    }

    /**
     * The stand-in has no video, privacy or permission page, so these three are null.
     */
    public String getVideoUrl() {
        return null;
    }

    public String getPrivacyUrl() {
        return null;
    }

    public String getPermissionUrl() {
        return null;
    }

    /**
     * 0 (unknown): a click only reports to the listener.
     */
    public int getInteractionType() {
        return 0;
    }

    /**
     * Makes a click on any of clickViews report onAdClicked, and reports the ad shown. The views
     * stay where the app put them.
     */
    public void registerView(Context context, ViewGroup container, View adView, List<View> clickViews, FeedAdInteractionListener listener) {
        mClickViews.addAll(clickViews);
        for (View view : clickViews) {
            view.setOnClickListener(v -> post(() -> listener.onAdClicked(this)));
        }
        post(() -> listener.onAdShown(this));
    }

    /**
     * Stops the registered views reporting clicks.
     */
    public void destroy() {
        for (View view : mClickViews) {
            view.setOnClickListener(null);
        }
        mClickViews.clear();
    }

    public interface FeedAdInteractionListener {
        void onAdShown(MMFeedAd ad);

        void onAdClicked(MMFeedAd ad);

        void onAdError(MMFeedAd ad, MMAdError error);
    }

    public interface FeedAdAppDownLoadListener {
        void onIdle(MMFeedAd ad);

        void onDownLoadProgress(MMFeedAd ad, int progress);

        void onDownLoadFinished(MMFeedAd ad);

        void onDownloadFailed(MMFeedAd ad);

        void onDownloadPause(MMFeedAd ad);

        void onInstalled(MMFeedAd ad);
    }
}
