/*
 * Maps ad position ids to rotating lists of vendor code ids, grouped by ad type. init reads each
 * YunAdPosition from YunData. It splits the position's comma-separated vendor ids into a
 * CircleList, stores that under the position id in the map for its type, then merges every type
 * map into mAllPositionId. Callers read the current id with getCurrentCodeId or advance with
 * either getNextCodeId overload. The typed maps and mAllPositionId hold the same list objects, so
 * advancing through one is seen by the other; init must run first, or every lookup returns an
 * empty string.
 */
package com.valtevio.ad.ydadlib.poly.utils;

import android.text.TextUtils;

import com.valtevio.ad.ydadlib.network.YunAdPosition;
import com.valtevio.ad.ydadlib.network.YunData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdPositionManager {
    /**
     * Eagerly created single shared instance; all the maps below live in it and no method here
     * uses locking.
     */
    private static AdPositionManager sInstance = new AdPositionManager();
    /**
     * Position ids of every entry whose type falls to the default branch, in arrival order and
     * including duplicates.
     */
    private CircleList<String> mFloatAdPositionList;
    private Map<String, CircleList<String>> mSplashAdMap = new HashMap<>();
    private Map<String, CircleList<String>> mBannerAdMap = new HashMap<>();
    private Map<String, CircleList<String>> mInterstitialAdMap = new HashMap<>();
    private Map<String, CircleList<String>> mRewardVideoAdMap = new HashMap<>();
    private Map<String, CircleList<String>> mFullScreenVideoAdMap = new HashMap<>();
    private Map<String, CircleList<String>> mFeedAdMap = new HashMap<>();
    /**
     * Union of all type maps keyed by position id; when two types share a position id, the map
     * merged last in init wins.
     */
    private Map<String, CircleList<String>> mAllPositionId = new HashMap<>();
    private Map<String, CircleList<String>> mFloatAdMap = new HashMap<>();

    private AdPositionManager() {
    }

    public static AdPositionManager instance() {
        return sInstance;
    }

    public void init(YunData yd) {
        if (yd == null) {
            return;
        }
        if (yd.getAdPositionList() == null || yd.getAdPositionList().size() <= 0) {
            return;
        }
        List<YunAdPosition> positions = yd.getAdPositionList();
        for (YunAdPosition yunAdPosition : positions) {
            String codeId = yunAdPosition.getVendorPositionId();
            String positionId = yunAdPosition.getPositionId();
            int type = yunAdPosition.getType();

            // Types 12 and 26 to 31 all share the feed map; any type not listed, including 0 or
            // negative values, is treated as a float ad.
            switch (type) {
                case 1:
                    // 闪屏
                    initMap(mSplashAdMap, positionId, codeId);
                    break;
                case 2:
                    // Banner广告
                    initMap(mBannerAdMap, positionId, codeId);
                    break;
                case 3:
                    // 桌屏
                    initMap(mInterstitialAdMap, positionId, codeId);
                    break;
                case 4:
                    // 激励视频
                    initMap(mRewardVideoAdMap, positionId, codeId);
                    break;
                case 5:
                    // 视频
                    initMap(mFullScreenVideoAdMap, positionId, codeId);
                    break;
                case 12:
                    // 信息流
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                    initMap(mFeedAdMap, positionId, codeId);
                    break;
                default:
                    // 悬浮广告
                    if (mFloatAdPositionList == null) {
                        mFloatAdPositionList = new CircleList<>();
                    }
                    // Added before initMap runs, so a float position with an empty code id is
                    // still recorded here even though no map entry is made for it.
                    mFloatAdPositionList.add(positionId);
                    initMap(mFloatAdMap, positionId, codeId);
                    break;
            }
        }
        // Merge order decides collisions, e.g. a position id present in both the banner and float
        // maps ends up pointing at the float list. Map.putAll stores the same list references, not
        // copies. Calling init again appends to the existing lists and re-merges without clearing
        // anything.
        mAllPositionId.putAll(mBannerAdMap);
        mAllPositionId.putAll(mInterstitialAdMap);
        mAllPositionId.putAll(mSplashAdMap);
        mAllPositionId.putAll(mRewardVideoAdMap);
        mAllPositionId.putAll(mFullScreenVideoAdMap);
        mAllPositionId.putAll(mFeedAdMap);
        mAllPositionId.putAll(mFloatAdMap);
    }

    /**
     * Appends the vendor ids to any list already stored for positionId, so repeated positions
     * accumulate ids; an empty or null codeId leaves the map untouched.
     */
    private void initMap(Map<String, CircleList<String>> map, String positionId, String codeId) {
        if (TextUtils.isEmpty(codeId)) {
            return;
        }
        CircleList<String> list = map.get(positionId);
        if (list == null) {
            list = new CircleList<>();
        }
        // For example " a, b ,c" yields a, b and c; "a,,b" adds an empty entry between them, while
        // trailing commas are dropped by String.split.
        String[] code = codeId.trim().split(",");
        for (String str : code) {
            list.add(str.trim());
        }
        map.put(positionId, list);
    }

    /**
     * Returns the list's current entry without advancing it, or an empty string when the position
     * is unknown or has no ids. Types that fall to default always give an empty string because no
     * map is read for them.
     */
    public String getCurrentCodeId(int type, String positionId) {
        String temp = "";
        CircleList<String> list = null;
        switch (type) {
            case 1:
                //闪屏广告
                list = mSplashAdMap.get(positionId);
                break;
            case 2:
                // Banner广告
                list = mBannerAdMap.get(positionId);
                break;
            case 3:
                // 桌屏
                list = mInterstitialAdMap.get(positionId);
                break;
            case 4:
                // 激励视频
                list = mRewardVideoAdMap.get(positionId);
                break;
            case 5:
                // 视频
                list = mFullScreenVideoAdMap.get(positionId);
                break;
            case 12:
                // 信息流
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
                list = mFeedAdMap.get(positionId);
                break;
            default:
                // 悬浮广告
                break;
        }
        if (list != null && list.length() > 0) {
            temp = list.get();
        }
        return temp;
    }

    /**
     * Advances the rotation for positionId regardless of type, using the merged map; it returns an
     * empty string if init stored no ids for it.
     */
    public String getNextCodeId(String positionId) {
        String temp = "";
        CircleList<String> list = mAllPositionId.get(positionId);
        if (list != null && list.length() > 0) {
            temp = list.next();
        }
        return temp;
    }

    /**
     * Same lookup as getCurrentCodeId, but it advances the list through next() and also reads the
     * float map for unlisted types.
     */
    public String getNextCodeId(int type, String positionId) {
        String temp = "";
        CircleList<String> list = null;
        switch (type) {
            case 1:
                //闪屏广告
                list = mSplashAdMap.get(positionId);
                break;
            case 2:
                // Banner广告
                list = mBannerAdMap.get(positionId);
                break;
            case 3:
                // 桌屏
                list = mInterstitialAdMap.get(positionId);
                break;
            case 4:
                // 激励视频
                list = mRewardVideoAdMap.get(positionId);
                break;
            case 5:
                // 视频
                list = mFullScreenVideoAdMap.get(positionId);
                break;
            case 12:
                // 信息流
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
                list = mFeedAdMap.get(positionId);
                break;
            default:
                // 悬浮广告
                if (mFloatAdMap != null) {
                    list = mFloatAdMap.get(positionId);
                }
                break;
        }
        if (list != null && list.length() > 0) {
            temp = list.next();
        }
        return temp;
    }

}
