/*
 * Keeps the registry of ad positions and drives their loading and showing through SDKWrapper, with
 * PolySDK supplying vendor positions, enable flags and show intervals. Callers register positions
 * with addAdData, then call checkToLoad or checkToLoadByPos to request a load when an entry is not
 * ready and its load spacing has passed. To display a ready entry they call showAd,
 * showAdIgnoreInterval or showAdByPos, which show it on the current activity's UI thread, either
 * at once or after a delay. Config keys in SDKWrapperConfig's JSON map to position ids, and native
 * layouts come from its ntdTiepian or ntdCha blocks. The singleton also holds flags and timestamps
 * that other code reads and writes, and onActivityResume recomputes the no-ads switch from stored
 * preferences; checkToLoad, checkToLoadByPos and the showAd methods return false at once while
 * no-ads is on.
 */
package com.android.newstr.config;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.newstr.entity.AdData;
import com.android.newstr.manage.Manage;
import com.android.newstr.util.Logger;
import com.android.newstr.util.SharePreferencesUtil;
import com.changwansk.sdkwrapper.NativeAdParams;
import com.changwansk.sdkwrapper.SDKWrapper;
import com.changwansk.sdkwrapper.SDKWrapperConfig;
import com.changwansk.sdkwrapper.WrapperApplicationManager;
import com.valtevio.ad.ydadlib.PolySDK;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Singleton holder for ad state. Static fields are shared by all callers, while instance fields
 * are reached through getInstance.
 */
public class Common {
    /**
     * Registry of AdData entries, one per addAdData call with no duplicate check. The load and
     * show loops scan it linearly by posId, and because it is static it is shared no matter which
     * instance adds to it.
     */
    private static List<AdData> dataLists = new ArrayList<AdData>();
    /**
     * Latest place string per position, written by putAdPlace before its reflective step, so the
     * local copy is kept even when that step fails. A second write for the same position
     * overwrites the first.
     */
    public static Map<String,String> posFromPlaceMap = new HashMap<String,String> ();
    public static List<String> nbnStr = new ArrayList<String>();
    /**
     * Main-looper handler paired with eSSRvRunnable, so the runnable runs on the UI thread
     * whenever something posts it; nothing in this class posts it.
     */
    public static Handler eSSRvHandler = new Handler(Looper.getMainLooper());
    /**
     * When run, reports a reward failure through CallBack unless the isEssRewardShowing flag is
     * set by then. It reads the flag at run time rather than when posted, so a flag set during the
     * delay suppresses the failure.
     */
    public static Runnable eSSRvRunnable = new Runnable() {
        @Override
        public void run() {
            if(!Common.getInstance().isEssRewardShowing()){
                CallBack.RewardCallBackFail();
            }
        }
    };
    public static int timerInterval = 0;
    public static int timerInterval2 = 0;

    /**
     * Values that callers store through setGoPlace; this class only keeps and returns the value
     * and never branches on it.
     */
    public enum GoPlace {
        none,
        level,
        timer,
        otherClick,
        otherClick1,
        otherClick2,
        otherClick3,
        timer2,
        reward,
    }

    /**
     * Created lazily by getInstance and never cleared here.
     */
    static Common common = null;
    private boolean isShowingFv;
    private boolean isShowingRv;
    private GoPlace goPlace;
    private boolean isVideoSkip;
    private long gamestarttime;
    private boolean isVideoComplete;

    /**
     * List of strings that callers share through getOverlapNtdLists; the getter rebuilds it if
     * setOverlapNtdLists stored null.
     */
    private List<String> overlapNtdLists = new ArrayList<String>();
    private boolean isCantoNoadDialog = false;

    /**
     * Posts the delayed shows in the showAd methods. Because it is bound to the main looper, the
     * delay runs out on the UI thread's queue, and the runnable then hops to the current activity
     * through runOnUiThread.
     */
    Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * Timestamps kept for callers. Within this class, only lastLevelTime, lastTimerTime,
     * lastTimerOrLevelTime and lastPlaceTime are combined, in the max getters near the end.
     */
    private long lastNbnActiveClosure = 0;
    private long lastLevelTime = 0;
    private long lastTimerTime = 0;
    private long lastTimerTime2 = 0;
    private long lastRvShowTime = 0;
    private long lastFvShowTime = 0;
    private long lastTimerOrLevelTime = 0;
    private long lastPlaceTime = 0;
    private long lastotherTime = 0;
    private long lastother1Time = 0;
    private long lastother2Time = 0;
    private long lastother3Time = 0;
    private long lastWuNtdTime = 0;

    private boolean isOpenTiming = false;
    private boolean isOpenTiming2 = false;

    private boolean isRvCallBack = false;
    private boolean noadRepetition = false;
    private boolean isEssRewardShowing = false;
    private boolean isShowLevel = false;

    private boolean isShowTimerPoint = false;
    private boolean isShowTimerPoint2 = false;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static Common getInstance() {
        if (common == null) {
            common = new Common();
        }
        return common;
    }
    /**
     * Never returns null: an unset or null-set value reads as GoPlace.none and is stored back.
     */
    public GoPlace getGoPlace() {
        if (goPlace == null) {
            goPlace = GoPlace.none;
        }
        return goPlace;
    }
    public void setGoPlace(GoPlace goPlace) {
        this.goPlace = goPlace;
    }
    public boolean isVideoSkip() {
        return isVideoSkip;
    }
    public void setVideoSkip(boolean videoSkip) {
        isVideoSkip = videoSkip;
    }
    public long getLastWuNtdTime() {
        return lastWuNtdTime;
    }
    public void setLastWuNtdTime(long lastWuNtdTime) {
        this.lastWuNtdTime = lastWuNtdTime;
    }
    public boolean isNoadRepetition() {
        return noadRepetition;
    }
    public void setNoadRepetition(boolean noadRepetition) {
        this.noadRepetition = noadRepetition;
    }
    public boolean isShowTimerPoint() {
        return isShowTimerPoint;
    }
    public void setShowTimerPoint(boolean showTimerPoint) {
        isShowTimerPoint = showTimerPoint;
    }
    public boolean isShowTimerPoint2() {
        return isShowTimerPoint2;
    }
    public void setShowTimerPoint2(boolean showTimerPoint2) {
        isShowTimerPoint2 = showTimerPoint2;
    }
    public boolean isCantoNoadDialog() {
        return isCantoNoadDialog;
    }
    public void setCantoNoadDialog(boolean cantoNoadDialog) {
        isCantoNoadDialog = cantoNoadDialog;
    }
    public boolean isOpenTiming() {
        return isOpenTiming;
    }
    public boolean isOpenTiming2() {
        return isOpenTiming2;
    }
    public void setOpenTiming(boolean openTiming) {
        isOpenTiming = openTiming;
    }
    public void setOpenTiming2(boolean openTiming2) {
        isOpenTiming2 = openTiming2;
    }
    public List<String> getOverlapNtdLists() {
        if (overlapNtdLists == null) {
            overlapNtdLists = new ArrayList<String>();
        }
        return overlapNtdLists;
    }
    public void setOverlapNtdLists(List<String> overlapNtdLists) {
        this.overlapNtdLists = overlapNtdLists;
    }

    public boolean isEssRewardShowing() {return isEssRewardShowing;}

    public void setEssRewardShowing(boolean essRewardShowing) {isEssRewardShowing = essRewardShowing;}

    public boolean isRvCallBack() {return isRvCallBack;}

    public void setRvCallBack(boolean rvCallBack) {isRvCallBack = rvCallBack;}

    public long getLastLevelTime() {return lastLevelTime;}

    public void setLastLevelTime(long lastLevelTime) {this.lastLevelTime = lastLevelTime;}

    public boolean isShowLevel() {return isShowLevel;}

    /**
     * Logs each change before storing it, so flag flips show up in the verbose log;
     * setLastotherTime below logs in the same way.
     */
    public void setShowLevel(boolean showLevel) { Logger.v("setShowLevel:"+showLevel);isShowLevel = showLevel; }

    public long getLastotherTime() {return lastotherTime;}

    public void setLastotherTime(long lastotherTime) { Logger.v("--setLastotherTime--");this.lastotherTime = lastotherTime; }

    public boolean isShowingFv() {return isShowingFv;}

    public long getGamestarttime() {return gamestarttime;}

    public void setGamestarttime(long gamestarttime) {this.gamestarttime = gamestarttime;}

    public void setShowingFv(boolean showingFv) {isShowingFv = showingFv;}

    public boolean isShowingRv() {return isShowingRv;}

    public void setShowingRv(boolean showingRv) {isShowingRv = showingRv;}

    public boolean isVideoComplete() {return isVideoComplete;}

    public void setVideoComplete(boolean videoComplete) {isVideoComplete = videoComplete;}
    /**
     * Replaces a null list with an empty one before returning, so callers may iterate without a
     * null check.
     */
    public List<AdData> getDataLists() {
        if (dataLists == null) {
            dataLists = new ArrayList<AdData>();
        }
        return dataLists;
    }
    /**
     * Replaces the static list for every caller, since the field is static even though this is an
     * instance method.
     */
    public void setDataLists(List<AdData> dataLists) {
        Common.dataLists = dataLists;
    }
    /**
     * Registers a position with a load spacing chosen by ad type. The new entry starts not ready
     * and not showing, with a zero load count and zero timestamps, so the first checkToLoad for it
     * passes the spacing test at once.
     */
    public void addAdData(String pos, int adType, String group, Object listener) {
        Logger.log("addAdData "+pos+",adType:"+adType+","+listener);
        // PolySDK maps the type and position to a vendor position. checkToLoad later skips
        // positions whose vendor position is empty, so an entry can be registered yet never load.
        String vendorId = PolySDK.instance().getVendorAdPosition(adType, pos);
        AdData data = new AdData();
        data.setPosId(pos);
        data.setVendorId(vendorId);
        data.setReady(false);
        // The enabled flag is copied once here; the load checks ask PolySDK again each time
        // instead of reading this copy.
        data.setEnable(PolySDK.instance().isPositionEnabled(pos));
        data.setLastSucLoadtime(0);
        data.setLastloadtime(0);
        data.setLastShowtime(0);
        data.setLoadTimes(0);
        data.setAdType(adType);
        data.setShowing(false);
        data.setGroup(group);
        data.setListener(listener);
        // Seconds between load attempts, which the load checks multiply by 1000. Type 4 gets 20,
        // so a second attempt 12 s after the first is skipped and one at 21 s goes ahead. Types 15
        // and 24 share 15, and any unlisted type gets 10.
        switch (adType) {
            case 3:
                data.setLoadMinInterval(10);
                break;
            case 4:
                data.setLoadMinInterval(20);
                break;
            case 5:
                data.setLoadMinInterval(15);
                break;
            case 12:
                data.setLoadMinInterval(11);
                break;
            case 15:
            case 24:
                data.setLoadMinInterval(15);
                break;
            default:
                data.setLoadMinInterval(10);
                break;
        }
        // Appends without looking for an existing posId, so registering a position twice yields
        // two entries that the loops treat separately.
        dataLists.add(data);
    }
    /**
     * Same as the other overload but with the caller's spacing, in seconds like the table there. A
     * value of 0 removes the spacing wait, though the back-off in the load checks still applies.
     */
    public void addAdData(String pos, int adType, String group, Object listener,int loadinterval) {
        String vendorId = PolySDK.instance().getVendorAdPosition(adType, pos);
        Logger.v("pos:" + pos+",adType:" + adType+",vendorId:" + vendorId);
        AdData data = new AdData();
        data.setPosId(pos);
        data.setVendorId(vendorId);
        data.setReady(false);
        data.setEnable(PolySDK.instance().isPositionEnabled(pos));
        data.setLastSucLoadtime(0);
        data.setLastloadtime(0);
        data.setLastShowtime(0);
        data.setLoadTimes(0);
        data.setAdType(adType);
        data.setShowing(false);
        data.setGroup(group);
        data.setListener(listener);
        data.setLoadMinInterval(loadinterval);
        dataLists.add(data);
    }
        /*
           KEY 需要传各个广告类型field中各自的key
         */
    public boolean checkToLoad(String KEY,int adType,Object listener){
        // Requests at most one load for the position named by config key KEY and returns whether
        // it did. Nothing happens while no-ads is on, or when the key's position is empty,
        // disabled in PolySDK, or has no vendor position for adType.
        if(SDKWrapperConfig.getInstance().isNoAds()) return false;
        boolean isTryLoad = false;
        // optString with an empty default turns a missing key into an empty position, which the
        // next test rejects.
        String pos =  SDKWrapperConfig.getInstance().getJsonObject().optString(KEY,"");
        if(TextUtils.isEmpty(pos)||!PolySDK.instance().isPositionEnabled(pos)||TextUtils.isEmpty(PolySDK.instance().getVendorAdPosition(adType,pos))){
            return isTryLoad;
        }else {
            // Scans the registry for entries with this posId. Ready entries are passed over
            // without a load, and the loop stops at the first entry that gets one.
            for (AdData data : dataLists) {
                if (pos.equals(data.getPosId())) {
                    if (!data.isReady()) {
                        // Spacing check: skips the entry while fewer than loadMinInterval seconds
                        // have passed since the last load. With an interval of 10 and a load 6 s
                        // ago, 6000 < 10000, so this entry is skipped.
                        if ((System.currentTimeMillis() - data.getLastloadtime())<data.getLoadMinInterval()*1000){
                            continue;
                        }
                        // Back-off: once an entry has 4 or more loads counted, it also waits a
                        // full minute after its last load. With loadTimes 4 and the last load 30 s
                        // ago, the entry is skipped even if its own spacing is 10 s. The count is
                        // read from the entry; this class never increments it.
                        int backoffLoadTimes = 4;
                        if (data.getLoadTimes() >= backoffLoadTimes) {
                            if ((System.currentTimeMillis() - data.getLastloadtime())<1*60*1000){
                                continue;
                            }
                        }
                        // The flag is set before the cast and dispatch. A listener of the wrong
                        // class for adType throws ClassCastException at the cast, and this method
                        // does not catch it.
                        isTryLoad = true;
                        // The type picks the loader: 3 goes to loadIn, 4 to loadRv, 5 to loadfv,
                        // 12 to loadNtd, and 15 and 24 to loadInfv. An unlisted type still returns
                        // true with no load started.
                        switch (adType){
                            case 3:
                                loadIn(KEY,(InterstitialListener) listener);
                                break;
                            case 4:
                                loadRv(KEY,(RewardListener) listener);
                                break;
                            case 5:
                                loadfv(KEY,(FullListener) listener);
                                break;
                            case 12:
                                loadNtd(KEY, (NtdListener) listener);
                                break;
                            case 15:
                            case 24:
                                loadInfv(KEY,(FullListener) listener);
                                break;
                            default:
                                break;
                        }
                        // Stops after one load request, so two entries sharing a posId do not both
                        // start loading in one call.
                        break;
                    }
                }
            }
        }
        return isTryLoad;
    }
    /**
     * Position-based twin of checkToLoad. It takes the position id directly and allows 5 loads
     * before back-off instead of 4. On any exception, including a listener of the wrong class, it
     * logs the message and returns false.
     */
    public boolean checkToLoadByPos(String pos,int adType,Object listener){
        if(SDKWrapperConfig.getInstance().isNoAds()) return false;
        boolean isTryLoad = false;
        try {
            // Gate on the US_CONTROL position: if it is configured and PolySDK reports it
            // disabled, no position loads through this method at all. An absent or empty value
            // skips the gate.
            String usPos = SDKWrapperConfig.getInstance().getJsonObject().optString("US_CONTROL", "");
            if (!TextUtils.isEmpty(usPos) && !PolySDK.instance().isPositionEnabled(usPos)) {
                Logger.v("--us 忽略 not load ");
                return isTryLoad;
            }
            Logger.v("--pos " + pos+","+PolySDK.instance().isPositionEnabled(pos)+", adType : " + adType +", "+(!TextUtils.isEmpty(PolySDK.instance().getVendorAdPosition(adType, pos))));
            // Applies the same three tests as checkToLoad; a failure only logs, and the method
            // returns false.
            if (!TextUtils.isEmpty(pos)&&PolySDK.instance().isPositionEnabled(pos)&&!TextUtils.isEmpty(PolySDK.instance().getVendorAdPosition(adType, pos))) {
                for (AdData data : dataLists) {
                    if (pos.equals(data.getPosId())) {
                        if (!data.isReady()) {
                            if ((System.currentTimeMillis() - data.getLastloadtime())<data.getLoadMinInterval()*1000){
                                continue;
                            }
                            // Back-off starts at 5 counted loads here. With loadTimes 5 and the
                            // last load 40 s ago, 40000 < 60000, so the entry is skipped until a
                            // full minute has passed.
                            int backoffLoadTimes = 5;
                            if (data.getLoadTimes() >= backoffLoadTimes) {
                                if ((System.currentTimeMillis() - data.getLastloadtime())<1*60*1000){
                                    continue;
                                }
                            }
                            isTryLoad = true;
                            switch (adType){
                                case 3:
                                    loadInByPos(pos,(InterstitialListener) listener);
                                    break;
                                case 4:
                                    loadRvByPos(pos,(RewardListener) listener);
                                    break;
                                case 5:
                                    loadfvByPos(pos,(FullListener) listener);
                                    break;
                                case 12:
                                    loadNtdByPos(pos, (NtdListener) listener);
                                    break;
                                case 15:
                                case 24:
                                    loadInfvByPos(pos,(FullListener) listener);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }else {
                            // A ready entry needs no load; it is logged and the scan goes on to
                            // later entries with the same posId.
                            Logger.v("aha :" + pos);
                        }
                    }
                }
            }else{
                Logger.v("pos :"+pos+" is isEmpty or don't active");
            }
        }catch (Exception e){
            Logger.log(e.getMessage());
        }
        return isTryLoad;
    }

    /**
     * Resolves the key to a position again and asks SDKWrapper to load a rewarded ad for it with
     * the caller's listener, then calls ModifyData.modifyDataLastloadtime. Unlike loadRvByPos, it
     * sends no tdUpdate event.
     */
    private void loadRv(String key,RewardListener rewardedVideoListener){
        String pos =  SDKWrapperConfig.getInstance().getJsonObject().optString(key,"");
        Logger.v("start to loadRv pos:"+pos);
        SDKWrapper.loadRewardedAd(pos,rewardedVideoListener);
        ModifyData.modifyDataLastloadtime(pos);
    }
    /**
     * Loads by position and calls ModifyData, then reports a tdUpdate event whose name ends in
     * pos, carrying the OS release and device model.
     */
    private void loadRvByPos(String pos,RewardListener rewardedVideoListener){
        Logger.v("start to loadRv pos:"+pos);
        SDKWrapper.loadRewardedAd(pos,rewardedVideoListener);
        ModifyData.modifyDataLastloadtime(pos);
        Map<String,Object> tdmaps = new HashMap<>();
        tdmaps.put("pos",pos);
        tdmaps.put("os", Build.VERSION.RELEASE);
        tdmaps.put("model", Build.MODEL);
        SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getApplication(), "激励广告请求量"+pos, tdmaps);
    }
    /**
     * Interstitial-full load used by key for types 15 and 24: it loads, calls ModifyData, then
     * sends a tdUpdate event named from a fixed prefix plus pos.
     */
    private static void loadInfv(String key, FullListener fullScreenVideoAdListener) {
        String pos =  SDKWrapperConfig.getInstance().getJsonObject().optString(key,"");
        Logger.v("start to loadInfv pos:"+pos);
        SDKWrapper.loadInterstitialFullAd(pos,fullScreenVideoAdListener);
        ModifyData.modifyDataLastloadtime(pos);
        //TD
        Map<String,Object> tdmaps = new HashMap<>();
        tdmaps.put("pos",pos);
        tdmaps.put("os", Build.VERSION.RELEASE);
        tdmaps.put("model", Build.MODEL);
        SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getApplication(),"插全屏请求量"+pos,tdmaps);
    }
    /**
     * Position form of loadInfv. Its event prefix differs from the key form, so the two paths are
     * counted under separate names.
     */
    private static void loadInfvByPos(String pos, FullListener fullScreenVideoAdListener) {
        Logger.v("start to loadInfv pos:"+pos);
        SDKWrapper.loadInterstitialFullAd(pos,fullScreenVideoAdListener);
        ModifyData.modifyDataLastloadtime(pos);
        //TD
        Map<String,Object> tdmaps = new HashMap<>();
        tdmaps.put("pos",pos);
        tdmaps.put("os", Build.VERSION.RELEASE);
        tdmaps.put("model", Build.MODEL);
        SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getApplication(),"插全屏广告请求量"+pos,tdmaps);
    }
    /**
     * Fullscreen load by key with no tdUpdate event, matching loadRv rather than loadfvByPos.
     */
    private static void loadfv(String key,FullListener fullScreenVideoAdListener){
        String pos =  SDKWrapperConfig.getInstance().getJsonObject().optString(key,"");
        Logger.v("start to loadfv pos:"+pos);
        SDKWrapper.loadFullscreenAd(pos,fullScreenVideoAdListener);
        ModifyData.modifyDataLastloadtime(pos);
    }
    /**
     * Fullscreen load by position, followed by the ModifyData call and a tdUpdate event with pos,
     * OS release and model.
     */
    private static void loadfvByPos(String pos,FullListener fullScreenVideoAdListener){
        Logger.v("start to loadfv pos:"+pos);
        SDKWrapper.loadFullscreenAd(pos,fullScreenVideoAdListener);
        ModifyData.modifyDataLastloadtime(pos);
        //TD
        Map<String,Object> tdmaps = new HashMap<>();

        tdmaps.put("pos",pos);
        tdmaps.put("os", Build.VERSION.RELEASE);
        tdmaps.put("model", Build.MODEL);
        SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getApplication(),"全屏广告请求量"+pos,tdmaps);
    }
    /**
     * Interstitial load by key: it loads, calls ModifyData, then sends a tdUpdate event with pos,
     * OS release and model.
     */
    private static void loadIn(String key,InterstitialListener interstitialListener){
        String pos =  SDKWrapperConfig.getInstance().getJsonObject().optString(key,"");
        Logger.v("start to loadIn pos:"+pos);
        SDKWrapper.loadInterstitialAd(pos,interstitialListener);
        ModifyData.modifyDataLastloadtime(pos);
        //TD
        Map<String,Object> tdmaps = new HashMap<>();
        tdmaps.put("pos",pos);
        tdmaps.put("os", Build.VERSION.RELEASE);
        tdmaps.put("model", Build.MODEL);
        SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getApplication(),"插屏请求量"+pos,tdmaps);
    }
    /**
     * Position form of loadIn; as with the other pairs, its event name prefix differs from the key
     * form.
     */
    private static void loadInByPos(String pos,InterstitialListener interstitialListener){
        Logger.v("start to loadIn pos:"+pos);
        SDKWrapper.loadInterstitialAd(pos,interstitialListener);
        ModifyData.modifyDataLastloadtime(pos);
        //TD
        Map<String,Object> tdmaps = new HashMap<>();
        tdmaps.put("pos",pos);
        tdmaps.put("os", Build.VERSION.RELEASE);
        tdmaps.put("model", Build.MODEL);
        SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getApplication(),"插屏广告请求量"+pos,tdmaps);
    }

    /**
     * Native load by key. It re-checks no-ads itself and, unlike loadNtdByPos, sends no tdUpdate
     * event.
     */
    private static void loadNtd(String key,NtdListener nativeAdListener){
        if(SDKWrapperConfig.getInstance().isNoAds()) return;
        String pos =  SDKWrapperConfig.getInstance().getJsonObject().optString(key,"");
        JSONObject ntd = SDKWrapperConfig.getInstance().getJsonObject().optJSONObject("ntdCha");
        Logger.v("start to loadNtd pos:"+pos);
        // This uses the same ntdtype rule as loadNtdByPos, but it always reads the ntdCha block,
        // whatever pos is. A missing block loads with no layout, as an empty one would.
        if(ntd == null) ntd = new JSONObject();
        // A present ntdtype other than -1 selects the builder overload, which also passes the
        // native ad type; otherwise the positional overload is used. Missing fields read as 0 for
        // numbers and false for ntdbv, so {"ntdtype":2,"ntdw":300} loads with width 300, type 2
        // and zero margins.
        if(ntd.has("ntdtype")&&ntd.optInt("ntdtype") != -1) {
            NativeAdParams params =
                    new NativeAdParams.Builder()
                            .setPositionId(pos)
                            .setButtonVisible(ntd.optBoolean("ntdbv"))
                            .setGravity(ntd.optInt("ntdg"))
                            .setWidth(ntd.optInt("ntdw"))
                            .setHeight(ntd.optInt("ntdh"))
                            .setLeftMargin(ntd.optInt("ntdl"))
                            .setTopMargin(ntd.optInt("ntdt"))
                            .setRightMargin(ntd.optInt("ntdr"))
                            .setBottomMargin(ntd.optInt("ntdb"))
                            .setNativeAdType(ntd.optInt("ntdtype"))
                            .build();
            SDKWrapper.loadNativeAd(params,nativeAdListener);
        }else{
            SDKWrapper.loadNativeAd(
                    pos,ntd.optBoolean("ntdbv"),ntd.optInt("ntdg"),
                    ntd.optInt("ntdw"),ntd.optInt("ntdh"),ntd.optInt("ntdl"),
                    ntd.optInt("ntdt"),ntd.optInt("ntdr"),ntd.optInt("ntdb"),nativeAdListener);
        }
        // Called after the request, whichever overload ran.
        ModifyData.modifyDataLastloadtime(pos);
    }
    /**
     * Native load by position. A position matches ntdtp, ntdtp2 or ntdtp3 ignoring case, and the
     * tdUpdate event is sent before the layout is read and the load is requested.
     */
    private static void loadNtdByPos(String pos,NtdListener nativeAdListener){
        //ntdtp--》ntdTiepian
        //ntdtp2 and ntdtp3 use ntdTiepian
        //others use ntdCha
        if(SDKWrapperConfig.getInstance().isNoAds()) return;
        //TD
        Map<String,Object> tdmaps = new HashMap<>();
        tdmaps.put("pos",pos);
        tdmaps.put("os", Build.VERSION.RELEASE);
        tdmaps.put("model", Build.MODEL);
        SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getApplication(),"信息流广告请求量"+pos,tdmaps);
        JSONObject jsonObject = SDKWrapperConfig.getInstance().getJsonObject();
        String ntdtp = jsonObject.optString("ntdtp");
        String ntdtp2 = jsonObject.optString("ntdtp2");
        String ntdtp3 = jsonObject.optString("ntdtp3");
        // Empty values are excluded explicitly, so an unset key can never match. With ntdtp set to
        // "AB12", a pos of "ab12" still takes the ntdTiepian branch.
        if((!TextUtils.isEmpty(ntdtp)&&pos.equalsIgnoreCase(ntdtp)) ||
                ((!TextUtils.isEmpty(ntdtp2)&&pos.equalsIgnoreCase(ntdtp2))) ||
                ((!TextUtils.isEmpty(ntdtp3)&&pos.equalsIgnoreCase(ntdtp3)))){
            JSONObject ntdTiepian = jsonObject.optJSONObject("ntdTiepian");
            // A missing ntdTiepian block becomes an empty object, so the positional overload runs
            // with every size and margin at 0.
            if(ntdTiepian == null) ntdTiepian = new JSONObject();
            Logger.v("start to loadNtdTiepian pos:"+pos);
            // Same overload choice as in loadNtd: an ntdtype that is present and not -1 builds
            // NativeAdParams, and anything else uses the positional form.
            if(ntdTiepian.has("ntdtype")&&ntdTiepian.optInt("ntdtype") != -1) {
                NativeAdParams params =
                        new NativeAdParams.Builder()
                                .setPositionId(pos)
                                .setButtonVisible(ntdTiepian.optBoolean("ntdbv"))
                                .setGravity(ntdTiepian.optInt("ntdg"))
                                .setWidth(ntdTiepian.optInt("ntdw"))
                                .setHeight(ntdTiepian.optInt("ntdh"))
                                .setLeftMargin(ntdTiepian.optInt("ntdl"))
                                .setTopMargin(ntdTiepian.optInt("ntdt"))
                                .setRightMargin(ntdTiepian.optInt("ntdr"))
                                .setBottomMargin(ntdTiepian.optInt("ntdb"))
                                .setNativeAdType(ntdTiepian.optInt("ntdtype"))
                                .build();
                SDKWrapper.loadNativeAd(params,nativeAdListener);
            }else{
                SDKWrapper.loadNativeAd(
                        pos,ntdTiepian.optBoolean("ntdbv"),ntdTiepian.optInt("ntdg"),
                        ntdTiepian.optInt("ntdw"),ntdTiepian.optInt("ntdh"),ntdTiepian.optInt("ntdl"),
                        ntdTiepian.optInt("ntdt"),ntdTiepian.optInt("ntdr"),ntdTiepian.optInt("ntdb"),nativeAdListener);
            }

        }else {
            // Fallback block for every other position, with the same empty-object default.
            JSONObject ntd = jsonObject.optJSONObject("ntdCha");
            if(ntd == null) ntd = new JSONObject();
            Logger.v("start to loadNtd pos:"+pos);
            if(ntd.has("ntdtype")&&ntd.optInt("ntdtype") != -1) {
                NativeAdParams params =
                        new NativeAdParams.Builder()
                                .setPositionId(pos)
                                .setButtonVisible(ntd.optBoolean("ntdbv"))
                                .setGravity(ntd.optInt("ntdg"))
                                .setWidth(ntd.optInt("ntdw"))
                                .setHeight(ntd.optInt("ntdh"))
                                .setLeftMargin(ntd.optInt("ntdl"))
                                .setTopMargin(ntd.optInt("ntdt"))
                                .setRightMargin(ntd.optInt("ntdr"))
                                .setBottomMargin(ntd.optInt("ntdb"))
                                .setNativeAdType(ntd.optInt("ntdtype"))
                                .build();
                SDKWrapper.loadNativeAd(params,nativeAdListener);
            }else{
                SDKWrapper.loadNativeAd(
                        pos,ntd.optBoolean("ntdbv"),ntd.optInt("ntdg"),
                        ntd.optInt("ntdw"),ntd.optInt("ntdh"),ntd.optInt("ntdl"),
                        ntd.optInt("ntdt"),ntd.optInt("ntdr"),ntd.optInt("ntdb"),nativeAdListener);
            }
        }
        // A single ModifyData call covers both branches.
        ModifyData.modifyDataLastloadtime(pos);
    }

    //需要传各个广告类型field中各自的key
    //place/息止误/start(start,timer,level)/关卡4
    public boolean showAd(String KEY, final int adType, final long outtime, final String place) {
        // Shows the position named by config key KEY as adType if its show interval has passed. It
        // returns true when a ready entry was found, even when the show itself is delayed. A
        // missing key returns false; a present key whose entry is not ready queues a load through
        // Manage instead.
        if(SDKWrapperConfig.getInstance().isNoAds()) return false;
        boolean isShow = false;
        JSONObject jsonObject = SDKWrapperConfig.getInstance().getJsonObject();
        // has() is checked first, so a missing key does nothing, whereas checkToLoad treats a
        // missing key like an empty one.
        if (jsonObject.has(KEY)) {
            final String pos = jsonObject.optString(KEY);
            // Unlike checkToLoad, the scan does not stop at a match, so every entry with this
            // posId is processed in one call.
            for (AdData data : getInstance().getDataLists()) {
                if (pos.equals(data.getPosId())) {
                    // The interval test runs before readiness, so a position shown too recently
                    // neither shows nor triggers a load, and it sends no event.
                    if (isReachIntervalTime2(pos)) {
                        // Event payload shared by the trigger event, the cached-show event and the
                        // not-filled event below.
                        Map<String, Object> tdmaps = new HashMap<>();
                        tdmaps.put("pos", pos);
                        tdmaps.put("os", Build.VERSION.RELEASE);
                        tdmaps.put("model", Build.MODEL);
                        switch (adType) {
                            case 3:
                                SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getApplication(), "触发弹插屏" + pos, tdmaps);
                                break;
                            case 4:
                                SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getApplication(), "触发弹激励" + pos, tdmaps);
                                break;
                            case 5:
                                SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getApplication(), "触发弹全屏" + pos, tdmaps);
                                break;
                            case 12:
                                SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getApplication(), "触发弹信息流插屏" + pos, tdmaps);
                                break;
                            case 15:
                                SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getApplication(), "触发弹插全屏" + pos, tdmaps);
                                break;
                            case 24:
                                SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getApplication(), "触发弹插全屏半屏" + pos, tdmaps);
                                break;
                            default:
                                break;
                        }
                        // isShow records that a show was scheduled, not that the SDK displayed
                        // anything.
                        if (data.isReady()) {
                            isShow = true;
                            // An outtime of 0 shows right away on the current activity's UI thread
                            // and sends a second event marking a cached show. Any other value is a
                            // delay in milliseconds through sHandler, and that path sends no
                            // cached-show event.
                            if (outtime == 0) {
                                // The current activity is looked up now on the immediate path. The
                                // delayed path looks it up only when the delay ends, so it shows
                                // on whichever activity is current then.
                                WrapperApplicationManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        switch (adType) {
                                            case 3:
                                                Logger.log("go to showIn:" + pos);
                                                // The place is recorded before the show call, so it
                                                // is already in both maps by the time the SDK is
                                                // asked to show.
                                                Common.putAdPlace(pos, place);
                                                SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getApplication(), "触发弹插屏有缓存" + pos, tdmaps);
                                                SDKWrapper.showInterstitialAd(pos);
                                                break;
                                            case 4:
                                                Logger.log("go to showRv:" + pos);
                                                Common.putAdPlace(pos, place);
                                                SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getApplication(), "触发弹激励有缓存" + pos, tdmaps);
                                                SDKWrapper.showRewardedAd(pos);
                                                break;
                                            case 5:
                                                Logger.log("go to showfv:" + pos);
                                                Common.putAdPlace(pos, place);
                                                SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getApplication(), "触发弹全屏有缓存" + pos, tdmaps);
                                                SDKWrapper.showFullscreenAd(pos);
                                                break;
                                            case 12:
                                                Common.putAdPlace(pos, place);
                                                Logger.log("go to show ntd:" + pos);
                                                SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getApplication(), "触发弹信息流插屏有缓存" + pos, tdmaps);
                                                // Type 12 goes through toShowNativeCha, which
                                                // chooses the layout block by position rather than
                                                // by type.
                                                toShowNativeCha(pos);
                                                break;
                                            case 15:
                                                Logger.log("go to showInfv:" + pos);
                                                Common.putAdPlace(pos, place);
                                                SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getApplication(), "触发弹插全屏有缓存" + pos, tdmaps);
                                                SDKWrapper.showInterstitialFullAd(pos);
                                                break;
                                            case 24:
                                                Logger.log("go to showInfv:" + pos);
                                                Common.putAdPlace(pos, place);
                                                SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getApplication(), "触发弹插全屏半屏有缓存" + pos, tdmaps);
                                                SDKWrapper.showInterstitialFullAd(pos);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                            } else {
                                // With an outtime of 2000, this runnable runs about 2 s later on
                                // the main looper and then switches to the activity current at
                                // that moment; here types 15 and 24 share one branch.
                                sHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        WrapperApplicationManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                switch (adType) {
                                                    case 3:
                                                        Logger.log("go to showIn:" + pos);
                                                        Common.putAdPlace(pos, place);
                                                        SDKWrapper.showInterstitialAd(pos);
                                                        break;
                                                    case 4:
                                                        Logger.log("go to showRv:" + pos);
                                                        Common.putAdPlace(pos, place);
                                                        SDKWrapper.showRewardedAd(pos);
                                                        break;
                                                    case 5:
                                                        Logger.log("go to showfv:" + pos);
                                                        Common.putAdPlace(pos, place);
                                                        SDKWrapper.showFullscreenAd(pos);
                                                        break;
                                                    case 12:
                                                        Common.putAdPlace(pos, place);
                                                        Logger.log("go to show ntd:" + pos);
                                                        toShowNativeCha(pos);
                                                        break;
                                                    case 15:
                                                    case 24:
                                                        Logger.log("go to showInfv:" + pos);
                                                        Common.putAdPlace(pos, place);
                                                        SDKWrapper.showInterstitialFullAd(pos);
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        });
                                    }
                                }, outtime);
                            }
                        } else {
                            // Not ready: asks Manage to load by the same KEY, passing 1000, then
                            // reports a not-filled-or-loading event for the type. The return value
                            // stays false unless another entry with this posId was ready.
                            Manage.loadAd(KEY, 1000);
                            switch (adType) {
                                case 3:
                                    SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getApplication(), "触发弹插屏但没填充或在加载中" + pos, tdmaps);
                                    break;
                                case 4:
                                    SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getApplication(), "触发弹激励但没填充或在加载中" + pos, tdmaps);
                                    break;
                                case 5:
                                    SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getApplication(), "触发弹全屏但没填充或在加载中" + pos, tdmaps);
                                    break;
                                case 12:
                                    SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getApplication(), "触发弹信息流插屏但没填充或在加载中" + pos, tdmaps);
                                    break;
                                case 15:
                                    SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getApplication(), "触发弹插全屏但没填充或在加载中" + pos, tdmaps);
                                    break;
                                case 24:
                                    SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getApplication(), "触发弹插全屏半屏但没填充或在加载中" + pos, tdmaps);
                                    break;
                                default:
                                    break;
                            }
                        }

                    }
                }
            }
        }
        return isShow;
    }
    //place/息止误/start(start,timer,level)/关卡4
    public boolean showAd(String KEY, final long outtime, final String place) {
        // Variant that reads the ad type from each matching registry entry instead of a parameter,
        // so entries that share a posId but were registered with different types each show as
        // their own type. It sends the trigger and not-filled events but no cached-show event.
        if(SDKWrapperConfig.getInstance().isNoAds()) return false;
        boolean isShow = false;
        final JSONObject jsonObject = SDKWrapperConfig.getInstance().getJsonObject();
        if (jsonObject.has(KEY)) {
            final String pos = jsonObject.optString(KEY);
            for (AdData data : getInstance().getDataLists()) {
                if (pos.equals(data.getPosId())) {
                    // Read per entry and made final so the runnables below can capture it.
                    final int adType = data.getAdType();
                    if (isReachIntervalTime2(pos)) {
                        Map<String, Object> tdmaps = new HashMap<>();
                        tdmaps.put("pos", pos);
                        tdmaps.put("os", Build.VERSION.RELEASE);
                        tdmaps.put("model", Build.MODEL);
                        switch (adType) {
                            case 3:
                                SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getApplication(), "触发弹插屏" + pos, tdmaps);
                                break;
                            case 4:
                                SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getApplication(), "触发弹激励" + pos, tdmaps);
                                break;
                            case 5:
                                SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getApplication(), "触发弹全屏" + pos, tdmaps);
                                break;
                            case 12:
                                SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getApplication(), "触发弹信息流插屏" + pos, tdmaps);
                                break;
                            case 15:
                                SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getApplication(), "触发弹插全屏" + pos, tdmaps);
                                break;
                            case 24:
                                SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getApplication(), "触发弹插全屏半屏" + pos, tdmaps);
                                break;
                            default:
                                break;
                        }
                        if (data.isReady()) {
                            isShow = true;
                            if (outtime == 0) {
                                WrapperApplicationManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        switch (adType) {
                                            case 3:
                                                Logger.log("go to showIn:" + pos);
                                                Common.putAdPlace(pos, place);
                                                SDKWrapper.showInterstitialAd(pos);
                                                break;
                                            case 4:
                                                Logger.log("go to showRv:" + pos);
                                                Common.putAdPlace(pos, place);
                                                SDKWrapper.showRewardedAd(pos);
                                                break;
                                            case 5:
                                                Logger.log("go to showfv:" + pos);
                                                Common.putAdPlace(pos, place);
                                                SDKWrapper.showFullscreenAd(pos);
                                                break;
                                            case 12:
                                                Common.putAdPlace(pos, place);
                                                Logger.log("go to show ntd:" + pos);
                                                toShowNativeCha(pos);
                                                break;
                                            case 15:
                                            case 24:
                                                Logger.log("go to showInfv:" + pos);
                                                Common.putAdPlace(pos, place);
                                                    SDKWrapper.showInterstitialFullAd(pos);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                            } else {
                                sHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        WrapperApplicationManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                switch (adType) {
                                                    case 3:
                                                        Logger.log("go to showIn:" + pos);
                                                        Common.putAdPlace(pos, place);
                                                        SDKWrapper.showInterstitialAd(pos);
                                                        break;
                                                    case 4:
                                                        Logger.log("go to showRv:" + pos);
                                                        Common.putAdPlace(pos, place);
                                                        SDKWrapper.showRewardedAd(pos);
                                                        break;
                                                    case 5:
                                                        Logger.log("go to showfv:" + pos);
                                                        Common.putAdPlace(pos, place);
                                                        SDKWrapper.showFullscreenAd(pos);
                                                        break;
                                                    case 12:
                                                        Common.putAdPlace(pos, place);
                                                        Logger.log("go to show ntd:" + pos);
                                                        toShowNativeCha(pos);
                                                        break;
                                                    case 15:
                                                    case 24:
                                                        Logger.log("go to showInfv:" + pos);
                                                        Common.putAdPlace(pos, place);
                                                            SDKWrapper.showInterstitialFullAd(pos);
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        });
                                    }
                                }, outtime);
                            }
                        } else {
                            // Same not-ready handling as the other showAd; an unlisted type sends
                            // no event here because this switch has no branch for it.
                            Manage.loadAd(KEY, 1000);
                            switch (adType) {
                                case 3:
                                    SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getApplication(), "触发弹插屏但没填充或在加载中" + pos, tdmaps);
                                    break;
                                case 4:
                                    SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getApplication(), "触发弹激励但没填充或在加载中" + pos, tdmaps);
                                    break;
                                case 5:
                                    SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getApplication(), "触发弹全屏但没填充或在加载中" + pos, tdmaps);
                                    break;
                                case 12:
                                    SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getApplication(), "触发弹信息流插屏但没填充或在加载中" + pos, tdmaps);
                                    break;
                                case 15:
                                    SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getApplication(), "触发弹插全屏但没填充或在加载中" + pos, tdmaps);
                                    break;
                                case 24:
                                    SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getApplication(), "触发弹插全屏半屏但没填充或在加载中" + pos, tdmaps);
                                    break;
                            }
                        }

                    }
                }
            }
        }
        return isShow;
    }
    //message/Rv/showRv0/start
    @Deprecated
    public boolean showAdIgnoreInterval(String KEY, final int adType, final long outtime, final String place) {
        // Deprecated show that skips the interval check and all events. A ready entry shows at
        // once or after outtime milliseconds, and one that is not ready queues a load through
        // Manage by KEY.
        if(SDKWrapperConfig.getInstance().isNoAds()) return false;
        boolean isShow = false;
        JSONObject jsonObject = SDKWrapperConfig.getInstance().getJsonObject();
        if (jsonObject.has(KEY)) {
            final String pos = jsonObject.optString(KEY);
            for (AdData data : getInstance().getDataLists()) {
                if (pos.equals(data.getPosId())) {
                    if (data.isReady()) {
                        isShow = true;
                        if (outtime == 0) {
                            WrapperApplicationManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    switch (adType) {
                                        case 3:
                                            Logger.log("go to showIn:"+pos);
                                            Common.putAdPlace(pos, place);
                                            SDKWrapper.showInterstitialAd(pos);
                                            break;
                                        case 4:
                                            Logger.log("go to showRv:"+pos);
                                            Common.putAdPlace(pos, place);
                                            SDKWrapper.showRewardedAd(pos);
                                            break;
                                        case 5:
                                            Logger.log("go to showfv:"+pos);
                                            Common.putAdPlace(pos, place);
                                            SDKWrapper.showFullscreenAd(pos);
                                            break;
                                        case 12:
                                            Common.putAdPlace(pos, place);
                                            Logger.log("go to show ntd:"+pos);
                                            toShowNativeCha(pos);
                                            break;
                                        case 15:
                                        case 24:
                                            Logger.log("go to showInfv:"+pos);
                                            Common.putAdPlace(pos, place);
                                                SDKWrapper.showInterstitialFullAd(pos);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                        } else {
                            sHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    WrapperApplicationManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            switch (adType) {
                                                case 3:
                                                    Logger.log("go to showIn:"+pos);
                                                    Common.putAdPlace(pos, place);
                                                    SDKWrapper.showInterstitialAd(pos);
                                                    break;
                                                case 4:
                                                    Logger.log("go to showRv:"+pos);
                                                    Common.putAdPlace(pos, place);
                                                    SDKWrapper.showRewardedAd(pos);
                                                    break;
                                                case 5:
                                                    Logger.log("go to showfv:"+pos);
                                                    Common.putAdPlace(pos, place);
                                                    SDKWrapper.showFullscreenAd(pos);
                                                    break;
                                                case 12:
                                                    Common.putAdPlace(pos, place);
                                                    Logger.log("go to show ntd:"+pos);
                                                    toShowNativeCha(pos);
                                                    break;
                                                case 15:
                                                case 24:
                                                    Logger.log("go to showInfv:"+pos);
                                                    Common.putAdPlace(pos, place);
                                                        SDKWrapper.showInterstitialFullAd(pos);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    });
                                }
                            }, outtime);
                        }
                    } else {
                        Manage.loadAd(KEY, 1000);
                    }

                }
            }
        }
        return isShow;
    }
    //pos
    public boolean showAdByPos(final String pos, final int adType, final long outtime, final String place) {
        // Shows by position id rather than config key, and sends no events. Here readiness is
        // checked before the interval, so a position that is not ready queues a load through
        // Manage.loadAdByPos, while a ready one shown too recently does nothing and returns false.
        if(SDKWrapperConfig.getInstance().isNoAds()) return false;
        boolean isShow = false;
        for (AdData data : getInstance().getDataLists()) {
            if (pos.equals(data.getPosId())) {
                    if (data.isReady()) {
                        if(isReachIntervalTime2(pos)) {
                            isShow = true;
                            if (outtime == 0) {
                                // Recording the place before posting means it is present while the
                                // UI-thread runnable is still queued; the runnable then writes the
                                // same pair again.
                                Common.putAdPlace(pos, place);
                                WrapperApplicationManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        switch (adType) {
                                            case 3:
                                                Logger.log("go to showIn:"+pos);
                                                Common.putAdPlace(pos, place);
                                                SDKWrapper.showInterstitialAd(pos);
                                                break;
                                            case 4:
                                                Common.putAdPlace(pos, place);
                                                Logger.log("go to showRv:"+pos);
                                                SDKWrapper.showRewardedAd(pos);
                                                break;
                                            case 5:
                                                Logger.log("go to showfv:"+pos);
                                                Common.putAdPlace(pos, place);
                                                SDKWrapper.showFullscreenAd(pos);
                                                break;
                                            case 12:
                                                Common.putAdPlace(pos, place);
                                                Logger.log("go to show ntd:"+pos);
                                                toShowNativeCha(pos);
                                                break;
                                            case 15:
                                            case 24:
                                                Common.putAdPlace(pos, place);
                                                Logger.log("go to showInfv:"+pos);
                                                    SDKWrapper.showInterstitialFullAd(pos);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                            } else {
                                // Delayed path: the place is written when the delay ends, not when
                                // the call is made. If a later call for the same pos with another
                                // place fires first, this runnable overwrites it.
                                sHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        WrapperApplicationManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Common.putAdPlace(pos, place);
                                                switch (adType) {
                                                    case 3:
                                                        Logger.log("go to showIn:"+pos);
                                                        Common.putAdPlace(pos, place);
                                                        SDKWrapper.showInterstitialAd(pos);
                                                        break;
                                                    case 4:
                                                        Logger.log("go to showRv:"+pos);
                                                        Common.putAdPlace(pos, place);
                                                        SDKWrapper.showRewardedAd(pos);
                                                        break;
                                                    case 5:
                                                        Logger.log("go to showfv:"+pos);
                                                        Common.putAdPlace(pos, place);
                                                        SDKWrapper.showFullscreenAd(pos);
                                                        break;
                                                    case 12:
                                                        Logger.log("go to show ntd:"+pos);
                                                        Common.putAdPlace(pos, place);
                                                        toShowNativeCha(pos);
                                                        break;
                                                    case 15:
                                                    case 24:
                                                        Logger.log("go to showInfv:"+pos);
                                                        Common.putAdPlace(pos, place);
                                                            SDKWrapper.showInterstitialFullAd(pos);
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        });
                                    }
                                }, outtime);
                            }
                        }
                    } else {
                        // Not ready: queues a load by position, passing 1000.
                        Manage.loadAdByPos(pos,1000);
                    }
            }
        }
        return isShow;
    }


    /**
     * Whether the distance from the last display time reaches the set time
     */
    public static boolean isReachIntervalTime(String adId) {
        // Interval check with a start-of-game guard. The minInterval from PolySDK is compared with
        // whole seconds since the last display, and it is also multiplied by 1000 to compare with
        // milliseconds since gamestarttime.
        long minInterval = PolySDK.instance().getInterval(adId);
        long lastDisplayTime = SDKWrapper.getLastDisplayTime(adId);
        // Whole seconds since the last display; Math.abs keeps a display time ahead of the clock
        // from giving a negative gap. With lastDisplayTime 0, the gap is the whole epoch time and
        // passes any interval.
        long frqvalue = Math.abs(System.currentTimeMillis() - lastDisplayTime)/1000;//last show time interval
        //Start playing until the time period has expired, or the local display record has been activated
        Logger.v("距离开始时间:"+(System.currentTimeMillis()-getInstance().getGamestarttime())/1000+"\n"+"上次展示时间:"+lastDisplayTime);
        // Returns false if the last display was too recent, or if nothing has been displayed yet
        // and the game started less than minInterval ago. With minInterval 30, a display 20 s ago
        // fails, and no display yet with the game started 10 s ago also fails. No display with the
        // game started 45 s ago passes. An unset gamestarttime of 0 makes the second clause false.
        if (frqvalue < minInterval || (System.currentTimeMillis()-getInstance().getGamestarttime() < minInterval*1000 && lastDisplayTime == 0)) {
            Logger.v("isToshow:position "+adId+" time interval too short：" + Math.abs(System.currentTimeMillis() - lastDisplayTime)/1000 );
            return false;
        }
        Logger.v("isToshow:position "+adId+"："+ Math.abs(System.currentTimeMillis() - lastDisplayTime)/1000);
        return true;
    }
    /**
     * Whether the distance from the last display time reaches the set time
     */
    public static boolean isReachIntervalTime2(String adId) {
        // Same as isReachIntervalTime without the start-of-game clause, so a position never
        // displayed passes at once; this is the form the showAd methods use.
        long minInterval = PolySDK.instance().getInterval(adId);
        long lastDisplayTime = SDKWrapper.getLastDisplayTime(adId);
        long frqvalue = Math.abs(System.currentTimeMillis() - lastDisplayTime)/1000;//last show time Interval
        Logger.v("距离开始时间:"+(System.currentTimeMillis()-getInstance().getGamestarttime())/1000+","+"上次展示时间:"+lastDisplayTime);
        // Integer division truncates, so with an interval of 30, a gap of 29.9 s counts as 29 and
        // fails, while 30 s passes.
        if (frqvalue < minInterval) {
            Logger.v("position "+adId+" time interval too short：" + Math.abs(System.currentTimeMillis() - lastDisplayTime)/1000 );
            return false;
        }
        Logger.v("isToshow:position "+adId+"："+ Math.abs(System.currentTimeMillis() - lastDisplayTime)/1000);
        return true;
    }
    /**
     * Shows a loaded native ad for ntdid, choosing its layout the same way as loadNtdByPos. It
     * posts to the current activity's UI thread itself, so a call from that thread runs at once
     * and a call from any other thread is queued.
     */
    private static void toShowNativeCha(final String ntdid){
        WrapperApplicationManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.v("toShowNativeCha ntdid:"+ntdid);
                JSONObject jsonObject = SDKWrapperConfig.getInstance().getJsonObject();
                String ntdtp = jsonObject.optString("ntdtp");
                String ntdtp2 = jsonObject.optString("ntdtp2");
                String ntdtp3 = jsonObject.optString("ntdtp3");

                // Matching ignores case and skips empty config values, the same rule the load side
                // uses, so load and show agree on which block a position uses.
                if((!TextUtils.isEmpty(ntdtp)&&ntdid.equalsIgnoreCase(ntdtp))||
                        ((!TextUtils.isEmpty(ntdtp2)&&ntdid.equalsIgnoreCase(ntdtp2)))||
                        ((!TextUtils.isEmpty(ntdtp3)&&ntdid.equalsIgnoreCase(ntdtp3)))){
                    Logger.v("start to showNtdTiepian ntdid:"+ntdid);
                    JSONObject ntdTiepian = jsonObject.optJSONObject("ntdTiepian");
                    // With no block configured, the layout depends on the application's current
                    // orientation. Portrait gets width 360, height 400 and a top offset of 180;
                    // landscape gets 500 by 360 with no offsets. Both pass 3 as the gravity
                    // argument.
                    if(ntdTiepian==null){
                        if(WrapperApplicationManager.getInstance().getApplication().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                            SDKWrapper.showNativeAd(ntdid,3,360,400,0,180,0,0,false,null);
                        }else{
                            SDKWrapper.showNativeAd(ntdid,3,500,360,0,0,0,0,false,null);
                        }
                    }else{
                        // A configured block supplies gravity, size and margins, with missing
                        // fields reading as 0; ntdbv and ntdtype are not read on the show side.
                        SDKWrapper.showNativeAd(
                                ntdid,ntdTiepian.optInt("ntdg"),
                                ntdTiepian.optInt("ntdw"),ntdTiepian.optInt("ntdh"),
                                ntdTiepian.optInt("ntdl"),ntdTiepian.optInt("ntdt"),
                                ntdTiepian.optInt("ntdr"), ntdTiepian.optInt("ntdb"),
                                false,null);
                    }
                }else {
                    // The same choice between defaults and a configured block, this time for the
                    // ntdCha block.
                    JSONObject ntd = jsonObject.optJSONObject("ntdCha");
                    Logger.v("start to showNtd ntdid:" + ntdid);
                    if (ntd == null) {
                        if (WrapperApplicationManager.getInstance().getApplication().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            SDKWrapper.showNativeAd(ntdid, 3, 360, 400, 0, 180, 0, 0, false, null);
                        } else {
                            SDKWrapper.showNativeAd(ntdid, 3, 500, 360, 0, 0, 0, 0, false, null);
                        }
                    } else {
                        SDKWrapper.showNativeAd(
                                ntdid, ntd.optInt("ntdg"),
                                ntd.optInt("ntdw"), ntd.optInt("ntdh"),
                                ntd.optInt("ntdl"), ntd.optInt("ntdt"),
                                ntd.optInt("ntdr"), ntd.optInt("ntdb"),
                                false, null);
                    }
                }
            }
        });
    }
    //push show splash
    public static void pushSplashShow(String adPosUid){
        // Delegates straight to Manage, with no no-ads check here.
        Manage.pushSplashShow(adPosUid);
    }

    /**
     * Recomputes the no-ads switch on each resume and applies it. If V_STR is stored, ads stay off
     * while the time since V_LAST is at most V_STR, and they come back once it is exceeded. With
     * V_LAST set 5 minutes ago and V_STR at 600000, no-ads stays on; 11 minutes after V_LAST it
     * turns off. Without V_STR, the current switch is left as it is.
     */
    public static void onActivityResume(Activity activity){
        Logger.v("--onActivityResume--");
        Context context = WrapperApplicationManager.getInstance().getApplication();
        if(SharePreferencesUtil.sharePreHased(context,"V_STR")){
            // Both stored values are compared as milliseconds against currentTimeMillis; an
            // elapsed time exactly equal to V_STR still keeps no-ads on.
            if((System.currentTimeMillis()-SharePreferencesUtil.getSharePreferInfo(context,"V_LAST"))>SharePreferencesUtil.getSharePreferInfo(context, "V_STR")){
                SDKWrapperConfig.getInstance().setNoAds(false);
            }else{
                SDKWrapperConfig.getInstance().setNoAds(true);
            }
        }

        // With no-ads on, the visible ad views and the timing task are torn down through Manage;
        // otherwise Manage.checkWuNtd runs.
        if(SDKWrapperConfig.getInstance().isNoAds()) {
            Manage.hideCenterNativeAd();
            Manage.hideBannerAd(0);
            Manage.hideNoadIconFloatingView();
            Manage.stopTimingTask();
        }else{
            Manage.checkWuNtd();
        }
    }
    /**
     * Only logs; delayed shows already posted to sHandler are not cancelled here.
     */
    public static void onActivityPause(Activity activity){
        Logger.v("--onActivityPause--");
    }

    public static void onAdEventUpdate(Context context, String ad_pos_id, int ad_type){
    }
    /**
     * Records the place for a position locally, and also in the map returned by the static
     * getAdPlace method of a class looked up by name at run time.
     */
    public static void putAdPlace(String pos,String place){
        try{
            posFromPlaceMap.put(pos,place);
            // If that class is absent, the lookup throws and the catch swallows it, leaving the
            // place only in posFromPlaceMap; a null map from getAdPlace ends the same way.
            Class<?> nebulaLogApiClass = Class.forName("com.iweisesz.android.nebula.NebulaLogApi");
            Method getAdPlaceMethod = nebulaLogApiClass.getDeclaredMethod("getAdPlace");
            Map<String, String> adPlace = (Map<String, String> ) getAdPlaceMethod.invoke(null);
            adPlace.put(pos,place);
        }catch (Exception e){
        }
    }
    /**
     * Reads only the reflected map, not posFromPlaceMap. It returns an empty string when the class
     * or method is missing or the map is null, and null when the map exists but has no entry for
     * pos, so callers must handle both.
     */
    public static String getAdPlace(String pos){
        String place = "";
        try {
            Class<?> nebulaLogApiClass = Class.forName("com.iweisesz.android.nebula.NebulaLogApi");
            Method getAdPlaceMethod = nebulaLogApiClass.getDeclaredMethod("getAdPlace");
            Map<String, String> adPlace = (Map<String, String> ) getAdPlaceMethod.invoke(null);
            if(adPlace!=null) {
                place = adPlace.get(pos);
            }
        }catch(Exception e){
        }
        return place;
    }

    public long getLastTimerTime() { return lastTimerTime; }

    public long getLastTimerTime2() { return lastTimerTime2; }

    public void setLastTimerTime(long lastTimerTime) { this.lastTimerTime = lastTimerTime; }

    public void setLastTimerTime2(long lastTimerTime2) { this.lastTimerTime2 = lastTimerTime2; }

    /**
     * Returns the latest of the level time, the timer time and the stored combined time. With
     * level 1000, timer 3000 and stored 2000, it returns 3000; setting the stored value to 5000
     * makes it 5000. The setter therefore cannot move the result below the other two.
     */
    public long getLastTimerOrLevelTime() {
        long max = (getLastLevelTime()>getLastTimerTime())?getLastLevelTime():getLastTimerTime();
        max = (max>this.lastTimerOrLevelTime)?max:this.lastTimerOrLevelTime;
        return max;
    }

    public void setLastTimerOrLevelTime(long lastTimerOrLevelTime) {this.lastTimerOrLevelTime = lastTimerOrLevelTime;}

    /**
     * Same max rule as getLastTimerOrLevelTime, with lastPlaceTime as the third value. With level
     * 1000, timer 3000 and lastPlaceTime 4000, it returns 4000.
     */
    public long getLastPlaceTime() {
        long max = (getLastLevelTime()>getLastTimerTime())?getLastLevelTime():getLastTimerTime();
        max = (max>this.lastPlaceTime)?max:this.lastPlaceTime;
        return max;
    }

    public void setLastPlaceTime(long lastPlaceTime) { this.lastPlaceTime = lastPlaceTime;}

    public long getLastRvShowTime() {return lastRvShowTime;}

    public void setLastRvShowTime(long lastRvShowTime) { this.lastRvShowTime = lastRvShowTime; }

    public long getLastFvShowTime() { return lastFvShowTime; }

    public void setLastFvShowTime(long lastFvShowTime) {this.lastFvShowTime = lastFvShowTime;}

    public long getLastNbnActiveClosure() {return lastNbnActiveClosure;}

    public void setLastNbnActiveClosure(long lastNbnActiveClosure) { this.lastNbnActiveClosure = lastNbnActiveClosure; }

    public long getLastother1Time() {
        return lastother1Time;
    }

    public void setLastother1Time(long lastother1Time) {
        this.lastother1Time = lastother1Time;
    }

    public long getLastother2Time() {
        return lastother2Time;
    }

    public void setLastother2Time(long lastother2Time) {
        this.lastother2Time = lastother2Time;
    }

    public long getLastother3Time() {
        return lastother3Time;
    }

    public void setLastother3Time(long lastother3Time) {
        this.lastother3Time = lastother3Time;
    }

    /**
     * Native load by position that takes its layout from ntdTiepian whatever the position. It uses
     * the same empty-block default and overload choice as loadNtd and sends no tdUpdate event.
     */
    private static void loadNtdTiepianByPos(String pos,NtdListener nativeAdListener){
        if(SDKWrapperConfig.getInstance().isNoAds()) return;
        JSONObject jsonObject = SDKWrapperConfig.getInstance().getJsonObject();
        JSONObject ntd = jsonObject.optJSONObject("ntdTiepian");
        if(ntd == null) ntd = new JSONObject();
        Logger.v("start to loadNtdTiepian pos:"+pos);
        // An ntdtype that is present and not -1 picks the builder with the native ad type;
        // otherwise the positional overload runs with zeros for missing fields.
        if(ntd.has("ntdtype")&&ntd.optInt("ntdtype") != -1) {
            NativeAdParams params =
                    new NativeAdParams.Builder()
                            .setPositionId(pos)
                            .setButtonVisible(ntd.optBoolean("ntdbv"))
                            .setGravity(ntd.optInt("ntdg"))
                            .setWidth(ntd.optInt("ntdw"))
                            .setHeight(ntd.optInt("ntdh"))
                            .setLeftMargin(ntd.optInt("ntdl"))
                            .setTopMargin(ntd.optInt("ntdt"))
                            .setRightMargin(ntd.optInt("ntdr"))
                            .setBottomMargin(ntd.optInt("ntdb"))
                            .setNativeAdType(ntd.optInt("ntdtype"))
                            .build();
            SDKWrapper.loadNativeAd(params,nativeAdListener);
        }else{
            SDKWrapper.loadNativeAd(
                    pos,ntd.optBoolean("ntdbv"),ntd.optInt("ntdg"),
                    ntd.optInt("ntdw"),ntd.optInt("ntdh"),ntd.optInt("ntdl"),
                    ntd.optInt("ntdt"),ntd.optInt("ntdr"),ntd.optInt("ntdb"),nativeAdListener);
        }
        ModifyData.modifyDataLastloadtime(pos);
    }

    /**
     * Shows a native ad for ntdid with the ntdTiepian layout regardless of position. When that
     * block is absent, it falls back to the same orientation-based defaults as toShowNativeCha.
     */
    private static void toShowNativeTiepian(final String ntdid){
        WrapperApplicationManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = SDKWrapperConfig.getInstance().getJsonObject();
                JSONObject ntd = jsonObject.optJSONObject("ntdTiepian");
                if(ntd==null){
                    if(WrapperApplicationManager.getInstance().getApplication().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                        SDKWrapper.showNativeAd(ntdid,3,360,400,0,180,0,0,false,null);
                    }else{
                        SDKWrapper.showNativeAd(ntdid,3,500,360,0,0,0,0,false,null);
                    }
                }else{
                    SDKWrapper.showNativeAd(
                            ntdid,ntd.optInt("ntdg"),
                            ntd.optInt("ntdw"),ntd.optInt("ntdh"),
                            ntd.optInt("ntdl"),ntd.optInt("ntdt"),
                            ntd.optInt("ntdr"), ntd.optInt("ntdb"),
                            false,null);
                }
            }
        });
    }
}
