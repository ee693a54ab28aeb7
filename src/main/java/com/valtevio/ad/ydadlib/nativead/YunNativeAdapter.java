/*
 * Turns a loaded feed ad into a display view: createViewByData reads the ad's pattern type,
 * inflates the matching layout with the ad's context, and fills that layout's image views from the
 * ad's image URLs. Images are loaded asynchronously through the ImageLoader singleton, which the
 * YunNativeAdvanceAd constructor initializes. The ad data comes from
 * YunNativeAdvanceAd.getINativeAdData(), so these helpers only work after a load has stored an
 * MMFeedAd there. Every view is inflated without a parent, and the caller must attach the returned
 * view.
 */
package com.valtevio.ad.ydadlib.nativead;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.valtevio.ad.ydadlib.R;
import com.valtevio.ad.ydadlib.poly.utils.YunLogUtils;

import java.util.List;

/**
 * 这里有各种适配的做法
 */

public class YunNativeAdapter {

    private static final String TAG = "YunNativeAdapter";

    /**
     * Entry point that dispatches on getPatternType(). Pattern types 1, 2, 4 and 5 each get their
     * own builder. Any other value, 3 for example, falls to default and returns null, so callers
     * must handle a null view. feedAd must be non-null or getPatternType() throws, so call this
     * only after a successful load.
     */
    public static ViewGroup createViewByData(YunNativeAdvanceAd nativeAd) {
        //加载数据对数据进行转换
        MMFeedAd feedAd = nativeAd.getINativeAdData();
        ViewGroup adView = null;

        // Cases are listed as 1, 2, 5, 4. Only the values matter, not their order.
        int creativeType = feedAd.getPatternType();
        switch (creativeType) {
            case 1:
                //创建大按钮views
                adView = createIcon640X320View(nativeAd);
                break;
            case 2:
                //创建小按钮View
                adView = createIcon320X210View(nativeAd);
                break;
            case 5:
                //视频广告
                adView = createNativeVideoView(nativeAd);
                break;
            case 4:
                //组图
                adView = createIconGroup320X210View(nativeAd);
                break;
            default:
                break;

        }
        return adView;
    }

    /**
     * Only inflates the video layout. No ad data such as a video URL or cover image is bound here.
     */
    private static ViewGroup createNativeVideoView(YunNativeAdvanceAd yunNativeAd) {
        Context context = yunNativeAd.getContext();
        // Inflating with a null parent means the root's XML layout params are not applied until
        // the caller adds the view to a container.
        ViewGroup videoView = (ViewGroup) View.inflate(context,R.layout.yun_native_advance_text_video_item,null);

        return videoView;
    }

    private static ViewGroup createIconGroup320X210View(YunNativeAdvanceAd yunNativeAd) {
        Context context = yunNativeAd.getContext();
        MMFeedAd feedAd = yunNativeAd.getINativeAdData();

        // The layout must have a ViewGroup root, or the cast fails with ClassCastException.
        ViewGroup iconGroupView = (ViewGroup) View.inflate(context,R.layout.yun_native_advance_group_text_img_320_210_item,null);
        YunLogUtils.d("MobListener=>createIconGroup320X210View " + iconGroupView);
        //广告图集合，图文类广告，无图片为空。
        List<MMAdImage> imgFiles = feedAd.getImageList();
        // Images are bound only when there are exactly three. A list of two or four images leaves
        // all three image views empty, though the view is still returned.
        if(imgFiles != null && imgFiles.size() == 3){
            MMAdImage nativeAdFile = imgFiles.get(0);
            ImageView imageView = iconGroupView.findViewById(R.id.yun_native_advance_ad_container_img_1_iv);
            // The null checks skip a slot when the layout lacks that id or the SDK put a null
            // entry in the list. No exception is thrown in either case.
            if (imageView != null && nativeAdFile != null) {
                showImage(nativeAdFile.getUrl(), imageView);
            }

            nativeAdFile = imgFiles.get(1);
            imageView = iconGroupView.findViewById(R.id.yun_native_advance_ad_container_img_2_iv);
            if (imageView != null && nativeAdFile != null) {
                showImage(nativeAdFile.getUrl(), imageView);
            }

            nativeAdFile = imgFiles.get(2);
            imageView = iconGroupView.findViewById(R.id.yun_native_advance_ad_container_img_3_iv);
            if (imageView != null && nativeAdFile != null) {
                showImage(nativeAdFile.getUrl(), imageView);
            }
        }
        return iconGroupView;

    }

    private static ViewGroup createIcon320X210View(YunNativeAdvanceAd yunNativeAd) {
        Context context = yunNativeAd.getContext();
        ViewGroup icon320X210View = (ViewGroup) View.inflate(context,R.layout.yun_native_advance_text_img_320_210_item,null);
        return initIconView(yunNativeAd, icon320X210View);
    }

    private static ViewGroup createIcon640X320View(YunNativeAdvanceAd yunNativeAd) {
        Context context = yunNativeAd.getContext();
        ViewGroup icon640X320View = (ViewGroup) View.inflate(context,R.layout.yun_native_advance_text_img_640_320_item,null);
        return initIconView(yunNativeAd, icon640X320View);
    }

    /**
     * Shared by the 640x320 and 320x210 builders. Both layouts use the same image view id, and
     * only the first image of the list is shown. A null or empty list returns the view with no
     * image set.
     */
    private static ViewGroup initIconView(YunNativeAdvanceAd yunNativeAd, ViewGroup adView) {
        //加载数据对数据进行转换
        MMFeedAd feedAd = yunNativeAd.getINativeAdData();
        YunLogUtils.d("MobListener=>createIcon640X320View " + adView);
        //设置一个大图的展示

        //广告图集合，图文类广告，无图片为空。
        List<MMAdImage> imgFiles = feedAd.getImageList();
        // The null check must run before size(), because a text-only ad can report a null image
        // list.
        if(imgFiles != null){
            if(feedAd.getImageList().size() > 0){
                MMAdImage nativeAdFile = imgFiles.get(0);
                ImageView imageView = adView.findViewById(R.id.yun_native_advance_ad_container_img_iv);
                if (imageView != null && nativeAdFile != null) {
                    showImage(nativeAdFile.getUrl(), imageView);
                }

            }
        }
        return adView;
    }

    /**
     * Uses the ad icon rather than the image list, in the 512x512 icon layout. A null icon leaves
     * the view unset.
     */
    private static ViewGroup createIconView(YunNativeAdvanceAd yunNativeAd) {
        Context context = yunNativeAd.getContext();
        //加载数据对数据进行转换
        MMFeedAd feedAd = yunNativeAd.getINativeAdData();
        ViewGroup iconView = (ViewGroup) View.inflate(context,R.layout.yun_native_advance_text_icon_512_512_item,null);
        YunLogUtils.d("MobListener=>createIconView " + iconView);
        //广告图标
        MMAdImage iconFile = feedAd.getIcon();

        if(iconFile != null){
            ImageView imageView = iconView.findViewById(R.id.yun_native_advance_ad_container_icon_iv);
            if (imageView != null) {
                showImage(iconFile.getUrl(), imageView);
            }
        }
        return iconView;
    }

    /**
     * displayImage returns at once and fills the view later. Calling it again on the same
     * ImageView replaces the pending request for that view.
     */
    private static void showImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }

}
