/*
 * Holds shared, static ad-event listeners for reward, full-screen, interstitial and template-feed
 * ads, each an anonymous subclass that first runs its base class's handler and then adds logging
 * and reporting. In the four public listeners, load successes, load failures and errors (except
 * the reward listener's onError) are reported through SDKWrapper.tdUpdate, with a freshly built
 * map of the ad position, OS release and device model; show, click, close, complete and skip
 * callbacks only log through Logger. Each field is created once at class initialisation and shared
 * by every caller, so per-ad detail comes only from the pos argument. Of the two package-private
 * listeners, one only forwards to its base class and the other reports with a null map and puts
 * code and message into its log lines.
 */
package com.android.newstr.strategy.mi.three;

import com.android.newstr.config.FullListener;
import com.android.newstr.config.InterstitialListener;
import com.android.newstr.config.NtdListener;
import com.android.newstr.config.RewardListener;
import com.android.newstr.util.Logger;
import com.changwansk.sdkwrapper.SDKWrapper;
import com.changwansk.sdkwrapper.WrapperApplicationManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no instance members; everything is reached through its static fields, which are initialised
 * in declaration order the first time the class is used.
 */
public class ListenerHelper {

    /**
     * Each override calls super first so the base RewardListener handling still runs, then logs
     * the event tagged with pos. Only onVideoError, onAdFailed and onRewardedVideoAdLoaded also
     * call tdUpdate; onError here only logs, unlike the onError of every other listener in this
     * class.
     */
    public static RewardListener rewardListener = new RewardListener() {

        @Override
        public void onError(int code, String msg, String pos) {
            super.onError(code, msg, pos);
            Logger.i("mi-RewardListener-onError :" + pos);
        }

        @Override
        public void onAdShow(String pos) {
            super.onAdShow(pos);
            Logger.i("mi-RewardListener-onAdShow :" + pos);
        }

        @Override
        public void onAdVideoClick(String pos) {
            super.onAdVideoClick(pos);
            Logger.i("mi-RewardListener-onAdVideoClick :" + pos);
        }

        @Override
        public void onAdClose(String pos) {
            super.onAdClose(pos);
            Logger.i("mi-RewardListener-onAdClose :" + pos);
        }

        @Override
        public void onVideoComplete(String pos) {
            super.onVideoComplete(pos);
            Logger.i("mi-RewardListener-onVideoComplete :" + pos);
        }

        @Override
        public void onVideoError(String pos) {
            super.onVideoError(pos);
            // A new map is built per call, so repeated or overlapping callbacks never share
            // attribute state; for pos "p1" it holds pos=p1 plus the Build.VERSION.RELEASE and
            // Build.MODEL strings of the running device.
            Map<String, Object> maps = new HashMap<>();
            maps.put("pos", pos);
            maps.put("os", android.os.Build.VERSION.RELEASE);
            maps.put("model", android.os.Build.MODEL);
            // The activity is looked up when the callback fires, not captured when the listener is
            // created, so the report goes to whatever activity is current at that moment.
            SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getCurrentActivity(), "小米激励广告错误onVideoError", maps);
            Logger.i("mi-RewardListener-onVideoError :" + pos);
        }

        @Override
        public void onSkippedVideo(String pos) {
            super.onSkippedVideo(pos);
            Logger.i("mi-RewardListener-onSkippedVideo :" + pos);
        }

        @Override
        public void onAdFailed(String pos) {
            super.onAdFailed(pos);
            Map<String, Object> maps = new HashMap<>();
            maps.put("pos", pos);
            maps.put("os", android.os.Build.VERSION.RELEASE);
            maps.put("model", android.os.Build.MODEL);
            // The map carries the same three attributes as in onVideoError; only the event label
            // differs, which is what separates a load failure from a playback error in the
            // reports.
            SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getCurrentActivity(), "小米激励广告请求失败", maps);
            Logger.i("mi-RewardListener-onAdFailed :" + pos);
        }

        @Override
        public void onRewardedVideoAdLoaded(String pos) {
            super.onRewardedVideoAdLoaded(pos);
            Map<String, Object> maps = new HashMap<>();
            maps.put("pos", pos);
            maps.put("os", android.os.Build.VERSION.RELEASE);
            maps.put("model", android.os.Build.MODEL);
            // A successful load is reported as well as a failure, so the two labels together give
            // a per-position count of load attempts.
            SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getCurrentActivity(), "小米激励广告请求成功", maps);
            Logger.i("mi-RewardListener-onRewardedVideoAdLoaded :" + pos);
        }
    };

    /**
     * Full-screen callbacks follow the same pattern as the reward listener, but here onError
     * reports as well as logs; load success, load failure and error each get their own label.
     */
    public static FullListener fullListener = new FullListener() {

        @Override
        public void onError(int code, String msg, String pos) {
            super.onError(code, msg, pos);
            Map<String, Object> maps = new HashMap<>();
            maps.put("pos", pos);
            maps.put("os", android.os.Build.VERSION.RELEASE);
            maps.put("model", android.os.Build.MODEL);
            // The code and msg arguments are passed to super and then dropped; only pos, os and
            // model reach the report and only pos reaches the log.
            SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getCurrentActivity(), "小米全屏广告失败onError", maps);
            Logger.i("mi-FullListener- onError :" + pos);
        }

        @Override
        public void onFullScreenAdShow(String pos) {
            super.onFullScreenAdShow(pos);
            Logger.i("mi-FullListener- onFullScreenAdShow :" + pos);
        }

        @Override
        public void onFullScreenAdVideoBarClick(String pos) {
            super.onFullScreenAdVideoBarClick(pos);
            Logger.i("mi-FullListener- onFullScreenAdVideoBarClick :" + pos);
        }

        @Override
        public void onFullScreenAdVideoComplete(String pos) {
            super.onFullScreenAdVideoComplete(pos);
            Logger.i("mi-FullListener- onFullScreenAdVideoComplete :" + pos);
        }

        @Override
        public void onFullScreenAdSkippedVideo(String pos) {
            super.onFullScreenAdSkippedVideo(pos);
            Logger.i("mi-FullListener- onFullScreenAdSkippedVideo :" + pos);
        }

        @Override
        public void onFullScreenAdClose(String pos) {
            super.onFullScreenAdClose(pos);
            Logger.i("mi-FullListener- onFullScreenAdClose :" + pos);
        }

        @Override
        public void onFullScreenAdLoaded(String pos) {
            super.onFullScreenAdLoaded(pos);
            Map<String, Object> maps = new HashMap<>();
            maps.put("pos", pos);
            maps.put("os", android.os.Build.VERSION.RELEASE);
            maps.put("model", android.os.Build.MODEL);
            // Reported together with the load failure below, each under its own label and with the
            // same three-key map.
            SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getCurrentActivity(), "小米全屏广告请求成功", maps);
            Logger.i("mi-FullListener- onFullScreenAdLoaded :" + pos);
        }

        @Override
        public void onFullScreenAdFailed(String pos) {
            super.onFullScreenAdFailed(pos);
            Map<String, Object> maps = new HashMap<>();
            maps.put("pos", pos);
            maps.put("os", android.os.Build.VERSION.RELEASE);
            maps.put("model", android.os.Build.MODEL);
            SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getCurrentActivity(), "小米全屏广告请求失败", maps);
            Logger.i("mi-FullListener- onFullScreenAdFailed :" + pos);
        }
    };

    /**
     * onAdFailed receives msg before code, the reverse of onError's argument order, so swapping
     * them in a call compiles only where the types line up and must match the base class
     * signature.
     */
    public static InterstitialListener interstitialListener = new InterstitialListener() {
        @Override
        public void onAdShow(String pos) {
            super.onAdShow(pos);
            Logger.i("mi-InterstitialListener- onAdShow :" + pos);
        }

        @Override
        public void onAdClicked(String pos) {
            super.onAdClicked(pos);
            Logger.i("mi-InterstitialListener- onAdClicked :" + pos);
        }

        @Override
        public void onAdDissmiss(String pos) {
            super.onAdDissmiss(pos);
            Logger.i("mi-InterstitialListener- onAdDissmiss :" + pos);
        }

        @Override
        public void onAdFailed(String msg, int code, String pos) {
            super.onAdFailed(msg, code, pos);
            Map<String, Object> maps = new HashMap<>();
            maps.put("pos", pos);
            maps.put("os", android.os.Build.VERSION.RELEASE);
            maps.put("model", android.os.Build.MODEL);
            // As elsewhere, neither msg nor code goes into the map; a failure report here differs
            // from the onError report only by its label.
            SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getCurrentActivity(), "小米插屏广告请求失败", maps);
            Logger.i("mi-InterstitialListener- onAdFailed :" + pos);
        }

        @Override
        public void onError(int code, String msg, String pos) {
            super.onError(code, msg, pos);
            Map<String, Object> maps = new HashMap<>();
            maps.put("pos", pos);
            maps.put("os", android.os.Build.VERSION.RELEASE);
            maps.put("model", android.os.Build.MODEL);
            SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getCurrentActivity(), "小米插屏广告错误", maps);
            Logger.i("mi-InterstitialListener- onError :" + pos);
        }

        @Override
        public void onAdLoaded(String pos) {
            super.onAdLoaded(pos);
            Map<String, Object> maps = new HashMap<>();
            maps.put("pos", pos);
            maps.put("os", android.os.Build.VERSION.RELEASE);
            maps.put("model", android.os.Build.MODEL);
            SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getCurrentActivity(), "小米插屏广告请求成功", maps);
            // Logging comes after the report, so the log line appears only once tdUpdate has
            // returned without throwing.
            Logger.i("mi-InterstitialListener- onAdLoaded :" + pos);
        }
    };

    /**
     * Same shape as the interstitial listener: show, click and dismiss only log, while failure,
     * error and load each build the three-key map and report under a template-feed label.
     */
    public static NtdListener ntdListener = new NtdListener() {
        @Override
        public void onAdShow(String pos) {
            super.onAdShow(pos);
            Logger.i("mi-NtdListener- onAdShow :" + pos);
        }

        @Override
        public void onAdClicked(String pos) {
            super.onAdClicked(pos);
            Logger.i("mi-NtdListener- onAdClicked :" + pos);
        }

        @Override
        public void onAdDissmiss(String pos) {
            super.onAdDissmiss(pos);
            Logger.i("mi-NtdListener- onAdDissmiss :" + pos);
        }

        @Override
        public void onAdFailed(String msg, int code, String pos) {
            super.onAdFailed(msg, code, pos);
            Map<String, Object> maps = new HashMap<>();
            maps.put("pos", pos);
            maps.put("os", android.os.Build.VERSION.RELEASE);
            maps.put("model", android.os.Build.MODEL);
            SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getCurrentActivity(), "小米模板信息流广告请求失败", maps);
            Logger.i("mi-NtdListener- onAdFailed :" + pos);
        }

        @Override
        public void onError(int code, String msg, String pos) {
            super.onError(code, msg, pos);
            Map<String, Object> maps = new HashMap<>();
            maps.put("pos", pos);
            maps.put("os", android.os.Build.VERSION.RELEASE);
            maps.put("model", android.os.Build.MODEL);
            // Reports under a label distinct from onAdFailed, so the two failure paths can be
            // counted separately.
            SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getCurrentActivity(), "小米模板信息流广告错误onError", maps);
            Logger.i("mi-NtdListener- onError :" + pos);
        }

        @Override
        public void onAdLoaded(String pos) {
            super.onAdLoaded(pos);
            Map<String, Object> maps = new HashMap<>();
            maps.put("pos", pos);
            maps.put("os", android.os.Build.VERSION.RELEASE);
            maps.put("model", android.os.Build.MODEL);
            SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getCurrentActivity(), "小米模板信息流广告请求成功", maps);
            // Load success is the last callback reported by the public listeners; the fields below
            // are visible only within this package.
            Logger.i("mi-NtdListener- onAdLoaded :" + pos);
        }
    };

    /**
     * Every override only delegates to super with the same arguments, so this listener adds
     * neither logging nor reporting and behaves as the base NtdListener while still being a
     * separate shared instance.
     */
    static NtdListener ntd2Listener = new NtdListener() {
        @Override
        public void onAdShow(String pos) {
            super.onAdShow(pos);
        }

        @Override
        public void onAdClicked(String pos) {
            super.onAdClicked(pos);
        }

        @Override
        public void onAdDissmiss(String pos) {
            super.onAdDissmiss(pos);
        }

        @Override
        public void onAdFailed(String msg, int code, String pos) {
            super.onAdFailed(msg, code, pos);
        }

        @Override
        public void onError(int code, String msg, String pos) {
            super.onError(code, msg, pos);
        }

        @Override
        public void onAdLoaded(String pos) {
            super.onAdLoaded(pos);
        }
    };

    /**
     * Unlike ntdListener, this one reports show and click as well as load outcomes, and passes
     * null in place of an attribute map, so its reports carry no pos, os or model.
     */
    static NtdListener ntdSpListener = new NtdListener() {
        @Override
        public void onAdShow(String pos) {
            super.onAdShow(pos);
            Logger.i("miNtdSP onAdShow :" + pos);
            // The null third argument means this report has no attributes; pos is recorded only in
            // the log line above.
            SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getCurrentActivity(), "小米模板信息流开屏广告展示", null);
        }

        @Override
        public void onAdClicked(String pos) {
            super.onAdClicked(pos);
            Logger.i("miNtdSP onAdClicked :" + pos);
            SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getCurrentActivity(), "小米模板信息流开屏广告点击", null);
        }

        @Override
        public void onAdDissmiss(String pos) {
            super.onAdDissmiss(pos);
            // Dismiss is logged but not reported, the one callback of this listener without a
            // tdUpdate call.
            Logger.i("miNtdSP onAdDissmiss :" + pos);
        }

        @Override
        public void onAdFailed(String msg, int code, String pos) {
            super.onAdFailed(msg, code, pos);
            // This log line and the one in onError below are the only places in this class that
            // record code and msg, giving the sole trace of why a load failed.
            Logger.i("miNtdSP onAdFailed :" + pos + ",code:" + code + ",msg:" + msg);
            SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getCurrentActivity(), "小米模板信息流开屏广告请求失败", null);
        }

        @Override
        public void onError(int code, String msg, String pos) {
            super.onError(code, msg, pos);
            Logger.i("miNtdSP onError :" + pos + ",code:" + code + ",msg:" + msg);
            SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getCurrentActivity(), "小米模板信息流开屏广告onError", null);
        }

        @Override
        public void onAdLoaded(String pos) {
            super.onAdLoaded(pos);
            Logger.i("miNtdSP onAdLoaded :" + pos);
            // Reported under its own success label, so load outcomes of this listener stay
            // separate from those of ntdListener.
            SDKWrapper.tdUpdate(WrapperApplicationManager.getInstance().getCurrentActivity(), "小米模板信息流开屏广告请求成功", null);
        }
    };
}
