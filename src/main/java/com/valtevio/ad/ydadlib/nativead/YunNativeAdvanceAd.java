/*
 * Abstract base for self-rendered feed ads. loadAd inflates the subclass layout once, destroys any
 * previous ad data, and requests one ad under the position's next code id with this object as the
 * FeedAdListener. onFeedAdLoaded keeps the first returned MMFeedAd in mINativeAdData and reports
 * success or failure to OnYunNativeAdListener. onFeedAdLoadError passes the SDK error code and
 * message to the same listener. Subclasses supply getLayout() and bind data through findViewById,
 * showImage and the click and image view lists. destroy() releases only the current ad data, so
 * loadAd can be called again later.
 */
package com.valtevio.ad.ydadlib.nativead;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.valtevio.ad.ydadlib.poly.utils.AdPositionManager;
import com.valtevio.ad.ydadlib.poly.utils.YunLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the load listener for its own MMAdFeed requests and the download status listener
 * for app-download ads.
 */
public abstract class YunNativeAdvanceAd extends YunNativeAd implements
                                                               MMAdFeed.FeedAdListener,
                                                                 MMFeedAd.FeedAdAppDownLoadListener{
    /**
     * Views that subclasses register as clickable. getClickViewList hands out this same list
     * object, not a copy.
     */
    private List<View> mClickViewList = new ArrayList<>();
    private List<ImageView> mImageViewList = new ArrayList<>();
    /**
     * Must be an Activity, because the SDK's setFeedActivity and the image loader's default
     * configuration are both given it.
     */
    protected Activity mActivity;
    //广告信息
    protected FrameLayout mAdView;
    protected MMFeedAd mINativeAdData;
    protected String mPositionId;
    protected OnYunNativeAdListener mListener;
    protected YunNativeAdSize mYunNativeAdSize;
    private MMAdFeed mmAdFeed;

    public YunNativeAdvanceAd(Activity activity, String positionId, YunNativeAdSize yunNativeAdSize, OnYunNativeAdListener listener) {
        mActivity = activity;
        mListener = listener;
        mPositionId = positionId;
        mYunNativeAdSize = yunNativeAdSize;

        // Runs for every instance. The singleton must be initialized before showImage or
        // YunNativeAdapter call displayImage.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(mActivity));
    }

    abstract protected int getLayout();

    protected void showImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    protected void addClickViewList(View view) {
        mClickViewList.add(view);
    }

    protected List<View> getClickViewList() {
        return mClickViewList;
    }

    @Override
    public void loadAd() {
        // The layout is inflated only on the first load and then reused. The cast requires the
        // root of getLayout() to be a FrameLayout.
        if (mAdView == null) {

            mAdView = (FrameLayout) View.inflate(mActivity,getLayout(),null);
        }

        // Clearing the old ad before requesting a new one lets onFeedAdLoaded report failure when
        // the new load returns nothing. Without this step it would report success with the stale
        // ad.
        if (mINativeAdData != null) {
            mINativeAdData.destroy();
            mINativeAdData = null;
        }
        // The code id is fetched anew on every load, so consecutive loads for the same position
        // may use different ids.
        String nextCodeId = AdPositionManager.instance().getNextCodeId(12,mPositionId);

        // A new MMAdFeed is created for each load, and onCreate() is called on it before load().
        mmAdFeed = new MMAdFeed(mActivity, nextCodeId);
        mmAdFeed.onCreate();
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.imageWidth = mYunNativeAdSize.widthInDp;
        adConfig.imageHeight = mYunNativeAdSize.heightInDp;
        // Only one ad is requested, which matches onFeedAdLoaded using just list.get(0).
        adConfig.adCount = 1;
        adConfig.setFeedActivity(mActivity);
        mmAdFeed.load(adConfig, this);

    }

    @Override
    public View getAdView() {
        return mAdView;
    }

    /**
     * Releases only the loaded ad data. mAdView and mmAdFeed are kept, so getAdView still returns
     * the same container afterwards.
     */
    @Override
    public void destroy() {
        if (mINativeAdData != null) {
            mINativeAdData.destroy();
            mINativeAdData = null;
        }

    }



    protected void addImageView2List(ImageView imageView) {
        mImageViewList.add(imageView);
    }

    protected List<ImageView> getImageViewList() {
        return mImageViewList;
    }

    /**
     * Returns the same Activity given to the constructor, which YunNativeAdapter uses to inflate
     * its layouts.
     */
    protected Context getContext() {
        return mActivity;
    }

    protected FrameLayout getContainer() {
        return mAdView;
    }

    /**
     * Null before the first successful load, after destroy(), and while a reload is pending.
     */
    protected MMFeedAd getINativeAdData() {
        return mINativeAdData;
    }

    /**
     * Returns an empty string while no ad is loaded. Otherwise returns whatever getCTAText()
     * gives, which may itself be null.
     */
    @Override
    public String getActionText() {
        String actionText = "";
        if (mINativeAdData != null) {

            actionText = mINativeAdData.getCTAText();
        }
        return actionText;
    }

    @Override
    public void onFeedAdLoaded(List<MMFeedAd> list) {
        YunLogUtils.i("native ad onFeedAdLoaded................");
        // A null or empty list leaves mINativeAdData null (loadAd cleared it) and reports a
        // failure.
        if(list != null && list.size() > 0){

            mINativeAdData = list.get(0);
            YunLogUtils.i("getAdInfo:"+getAdInfo(mINativeAdData));
        }
        if(mListener != null){
            if(mINativeAdData != null){
                mListener.onAdSuccess(mPositionId);
            }else{
                mListener.onAdFailed(-1, "No Ad exist.", mPositionId);
            }
        }
    }

    /**
     * The external error code is appended to the message after a comma. For example, message "no
     * fill" with external code 7 reaches the listener as "no fill,7", along with errorCode.
     */
    @Override
    public void onFeedAdLoadError(MMAdError mmAdError) {
        YunLogUtils.i("native ad onFeedAdLoadError................error msg:"+mmAdError.errorMessage+" code:"+mmAdError.errorCode+" thirdCode:"+mmAdError.externalErrorCode);
        if(mListener != null){
            mListener.onAdFailed(mmAdError.errorCode, mmAdError.errorMessage+","+mmAdError.externalErrorCode,mPositionId);
        }
    }

    /**
     * Builds a multi-line log dump, one "label:value" line per ad field. Returns null for null
     * data. A missing icon logs a blank value instead of calling getUrl() on null.
     */
    private String getAdInfo(MMFeedAd data) {
        StringBuilder sb = null;
        if (data != null) {
            sb = new StringBuilder();
            sb.append("广告标题:").append(data.getTitle()).append("\n");
            sb.append("广告描述:").append(data.getDescription()).append("\n");
            sb.append("广告主图:").append(getImageUrl(data)).append("\n");
            sb.append("广告标识:").append(data.getBrand()).append("\n");
            sb.append("广告视频标识:").append(data.getVideoCoverImage()).append("\n");
            sb.append("广告视频view:").append(data.getVideoView(mActivity)).append("\n");
            sb.append("广告视频:").append(data.getVideoUrl()).append("\n");
            sb.append("操作按钮文案:").append(data.getCTAText()).append("\n");
            sb.append("隐私政策:").append(data.getPrivacyUrl()).append("\n");
            sb.append("权限列表:").append(data.getPermissionUrl()).append("\n");
            if (data.getIcon() != null) {
                sb.append("广告图标:").append(data.getIcon().getUrl()).append("\n");
            } else {
                sb.append("广告图标:").append(" ").append("\n");
            }

            // The raw pattern type is followed by a space and its label. For example, type 4
            // appends "4 " and then the label getAdStyleName gives for 4.
            sb.append("广告类别:").append(data.getPatternType() + " ").append(getAdStyleName(data.getPatternType())).append("\n");

            sb.append("广告类型:").append(getInteractType(data.getInteractionType())).append("\n");
        }
        return sb != null ? sb.toString() : null;
    }

    /**
     * Looks up ids in mAdView, so it can only be used after loadAd has inflated the layout. Before
     * that, mAdView is null and the call throws.
     */
    protected <T extends View> T findViewById(int id) {
        return mAdView.findViewById(id);
    }

    /**
     * Each URL is followed by a newline, so an empty or null image list (a text-only ad) gives an
     * empty string.
     */
    protected String getImageUrl(MMFeedAd data) {
        // Each URL is written with a trailing newline. Two images give "url1\nurl2\n".
        StringBuilder sb = new StringBuilder();
        List<MMAdImage> list = data.getImageList();
        if (list == null) {
            return sb.toString();
        }
        for (MMAdImage imgFile : list) {
            sb.append(imgFile.getUrl() + "\n");
        }
        return sb.toString();
    }

    /**
     * Pattern types 3 and 4 share one label. Any value outside 1 to 4 gets the fallback label.
     */
    private String getAdStyleName(int patternType) {
        if (patternType == 1) {
            return "大图";
        } else if (patternType == 2) {
            return "小图";
        } else if (patternType == 4 || patternType == 3) {
            return "组图";
        }
        return "未知";
    }

    /**
     * Types 0 to 4 each map to a name. Any other value, including negatives, keeps the "unknown"
     * default.
     */
    private String getInteractType(int type) {
        String typeName = "unknown";
        switch (type) {
            case 0:
                typeName = "unknown";
                break;
            case 1:
                typeName = "download";
                break;
            case 2:
                typeName = "webpage";
                break;
            case 3:
                typeName = "deeplink";
                break;
            case 4:
                typeName = "makecall";

        }
        return typeName;
    }

    /**
     * All six download status callbacks below only write a log line and change no state.
     */
    @Override
    public void onIdle(MMFeedAd mmFeedAd) {
        YunLogUtils.i("native ad onIdle................");

    }

    @Override
    public void onDownLoadProgress(MMFeedAd mmFeedAd, int i) {
        YunLogUtils.i("native ad onDownLoadProgress................");
    }

    @Override
    public void onDownLoadFinished(MMFeedAd mmFeedAd) {
        YunLogUtils.i("native ad onDownLoadFinished................");
    }

    @Override
    public void onDownloadFailed(MMFeedAd mmFeedAd) {
        YunLogUtils.i("native ad onDownloadFailed................");
    }

    @Override
    public void onDownloadPause(MMFeedAd mmFeedAd) {
        YunLogUtils.i("native ad onDownloadPause................");
    }

    @Override
    public void onInstalled(MMFeedAd mmFeedAd) {
        YunLogUtils.i("native ad onInstalled................");
    }

}
