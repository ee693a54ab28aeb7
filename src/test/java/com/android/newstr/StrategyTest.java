/*
 * Robolectric tests that drive the strategy layer against a local config server. Each test starts
 * from reset state with a wrapper game activity and the demo app initialised. It then calls Manage
 * and Common to load, show and resume, idling the main looper so that delayed steps run. Helpers
 * find a registered AdData by position, move its last load time back to simulate elapsed time, and
 * count wrapper events in the shadow log. Rewards paid to the game are collected in order through
 * CallBack.rewardHook.
 */
package com.android.newstr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.newstr.config.CallBack;
import com.android.newstr.config.Common;
import com.android.newstr.entity.AdData;
import com.android.newstr.manage.Manage;
import com.android.newstr.strategy.mi.three.ListenerHelper;
import com.changwansk.sdkwrapper.SDKWrapperConfig;
import com.changwansk.sdkwrapper.WrapperApplicationManager;
import com.changwansk.sdkwrapper.WrapperCocos2dxActivity;
import com.iweisesz.android.nebula.AdNetworkInfo;
import com.iweisesz.android.nebula.NebulaLogApi;
import com.valtevio.ad.ydadlib.NebulaApiCaller;
import com.valtevio.ad.ydadlib.PolySDK;
import com.valtevio.ad.ydadlib.TestSupport;
import com.valtevio.ad.ydadlib.YunApp;
import com.valtevio.ad.ydadlib.YunSplashActivity;

import configserver.ConfigServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The strategy layer on the wrapper config of stubs/sdkwrapper-config.json and the
 * bundled ad config: the start, the load gates, the shows, the no-ads window, YunApp's counting
 * and the Nebula log bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class StrategyTest {

    /** A game activity of the engine's kind, counted by YunApp through its superclass. */
    public static class GameScene extends WrapperCocos2dxActivity {
    }

    /**
     * Started before each test with the bundled asset config and stopped after it.
     */
    private ConfigServer server;
    /**
     * The controller is kept so the YunApp test can pause, stop and restart the game activity.
     */
    private ActivityController<WrapperCocos2dxActivity> game;
    private Activity activity;
    /**
     * The wrapper's own config object, so a put here changes what Manage and Common read in the
     * same test.
     */
    private JSONObject config;
    /**
     * Each reward result passed to CallBack.rewardHook, in call order.
     */
    private final List<Boolean> rewards = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Reset first so no test sees entries, counters or flags left by another.
        TestSupport.reset();
        server = TestSupport.startServer(TestSupport.ASSET_CONFIG);
        WrapperApplicationManager.getInstance().init(RuntimeEnvironment.getApplication());
        game = Robolectric.buildActivity(WrapperCocos2dxActivity.class).setup();
        activity = game.get();
        // init must report success before the wrapper config is read and before any test runs.
        assertEquals("success", TestSupport.init(activity, "demo_app"));
        config = SDKWrapperConfig.getInstance().getJsonObject();
        CallBack.rewardHook = rewards::add;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Idles 8 s after the start, past the 6 s of the latest delayed group load, so every chosen
     * group has had its answer.
     */
    private static void start() {
        Manage.start();
        TestSupport.idle(8000);
    }

    /**
     * Linear search over the registered entries; null when the position was never registered.
     */
    private static AdData data(String pos) {
        for (AdData data : Common.getInstance().getDataLists()) {
            if (pos.equals(data.getPosId())) {
                return data;
            }
        }
        return null;
    }

    /**
     * The load gates read the wall clock, which idling the looper does not move, so time passes
     * for an entry by moving its last load back.
     */
    private static void age(String pos, long ms) {
        // For example, an entry last loaded at time T and aged by 9000 now reads T - 9000, as if
        // it had loaded 9 s ago.
        data(pos).setLastloadtime(data(pos).getLastloadtime() - ms);
    }

    /** How many tdUpdate events named name the wrapper sent. */
    private static long events(String name) {
        // Matches "tdUpdate ", the name and a trailing space, so a name that is a prefix of
        // another name is not counted.
        return ShadowLog.getLogsForTag("SDKWrapper").stream()
                .filter(l -> l.msg.startsWith("tdUpdate " + name + " ")).count();
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void startRegistersConfiguredPositionsAndLoadsTheChosenGroupsAtTheirDelays() {
        // No idling yet, so the registration can be checked before any delayed load runs.
        Manage.start();
        // Choices 1, 2, 9, 13 pick ntd (1 s), in (3 s), fv (4.5 s), ntd2 (6 s); rv always at 2 s.
        assertEquals("rv", data("rv_1").getGroup());
        assertEquals("in", data("in_1").getGroup());
        assertEquals("ntd2", data("ntd_2").getGroup());
        assertEquals("nbn", data("nbn_2").getGroup());
        assertEquals(List.of("nbn_1", "nbn_2"), Common.nbnStr);
        // Seven entries: rv_1, in_1, ntd_1, fv_1 and ntd_2, plus both native banners.
        assertEquals(7, Common.getInstance().getDataLists().size());

        // At 1.1 s the 1 s ntd load has run but not the 2 s rv load, so rv_1 has not been loaded
        // yet.
        TestSupport.idle(1100);
        assertTrue(data("ntd_1").isReady());
        assertEquals(0, data("rv_1").getLastloadtime());
        // At 2.1 s rv has loaded, but in, due at 3 s, has not.
        TestSupport.idle(1000);
        assertTrue(data("rv_1").isReady());
        assertTrue(PolySDK.instance().isRewardedVideoAdReady("rv_1"));
        assertFalse(data("in_1").isReady());
        // At 8.1 s every chosen group, the last at 6 s, is ready.
        TestSupport.idle(6000);
        for (String pos : new String[]{"in_1", "fv_1", "ntd_2"}) {
            assertTrue(pos, data(pos).isReady());
        }
        // No choice names the native banners, so they are registered but not loaded.
        assertEquals(0, data("nbn_1").getLastloadtime());
        assertFalse(data("nbn_1").isReady());
        assertNull(SDKWrapperConfig.getInstance().getBannerParams());
    }

    @Test
    public void restrictedRegionTakesPinChoicesAndBn2Banner() throws Exception {
        // With REGION set to in_off, getRegion reads 0, the restricted case this test covers.
        config.put("REGION", "in_off");
        // In the restricted case bn2 and bnp2 supply the banner position and its params, which are
        // checked below as bn and the banner gravity.
        config.put("bn2", "nbn_2");
        config.put("bnp2", new JSONObject("{\"bnpg\":1,\"bnvw\":360,\"bnvh\":60}"));
        assertEquals(0, Manage.getRegion());
        start();

        assertEquals("nbn_2", config.getString("bn"));
        assertEquals(1, SDKWrapperConfig.getInstance().getBannerParams().getBannerGravity());
        // Pin choices 18, 20, 19, 13: ntd, in, ntd2 and rv, but no fv.
        for (String pos : new String[]{"ntd_1", "in_1", "ntd_2", "rv_1"}) {
            assertTrue(pos, data(pos).isReady());
        }
        assertFalse(data("fv_1").isReady());
        // Zero load attempts, not merely not ready: the fv group was never asked to load.
        assertEquals(0, data("fv_1").getLoadTimes());
    }

    @Test
    public void disabledAndUnmappedPositionsNeverLoad() throws Exception {
        // Points in at a position the ad config disables and fv at one it doesn't have. Both still
        // get entries, but neither ever loads.
        config.put("in", "in_off");
        config.put("fv", "no_such_pos");
        start();

        assertTrue(data("rv_1").isReady());
        for (String pos : new String[]{"in_off", "no_such_pos"}) {
            assertEquals(pos, 0, data(pos).getLastloadtime());
            assertFalse(pos, data(pos).isReady());
        }
        // The group check and the position check both refuse as well, not only the start.
        assertFalse(Common.getInstance().checkToLoad("in", 3, ListenerHelper.interstitialListener));
        assertFalse(Common.getInstance().checkToLoadByPos("in_off", 3, ListenerHelper.interstitialListener));
    }

    @Test
    public void noAdsLoadsAndShowsNothing() {
        // With no-ads on before the start, no entry records any load.
        SDKWrapperConfig.getInstance().setNoAds(true);
        start();
        for (AdData data : Common.getInstance().getDataLists()) {
            assertEquals(data.getPosId(), 0, data.getLastloadtime());
        }
        assertFalse(PolySDK.instance().isRewardedVideoAdReady("rv_1"));

        // Loads rv with no-ads off, then turns it back on to show that an ad already ready is
        // still refused.
        SDKWrapperConfig.getInstance().setNoAds(false);
        Manage.loadAd("rv", 0);
        TestSupport.idle(1000);
        assertTrue(data("rv_1").isReady());
        SDKWrapperConfig.getInstance().setNoAds(true);
        int views = content().getChildCount();
        assertFalse(Common.getInstance().showAd("rv", 4, 0, "level"));
        assertFalse(Common.getInstance().showAdByPos("rv_1", 4, 0, "level"));
        // Idling 5 s gives any delayed show step time to run; the view count and the empty rewards
        // show that none did.
        TestSupport.idle(5000);
        assertEquals(views, content().getChildCount());
        assertTrue(rewards.isEmpty());
        assertNull(Common.getAdPlace("rv_1"));
    }

    @Test
    public void checkToLoadKeepsTheTypeIntervalAndBacksOffAfterFourLoads() {
        Common common = Common.getInstance();
        Object listener = ListenerHelper.interstitialListener;
        // Registers in_1 directly, without start, so only the calls below load it.
        common.addAdData("in_1", 3, "in", listener);
        // The answers stay queued (the looper is not idled), so the entry stays not ready.
        assertTrue(common.checkToLoad("in", 3, listener));
        assertFalse(common.checkToLoad("in", 3, listener));
        // At 9 s since the last load a retry is refused. The next second makes 10 s and the load
        // goes through, so the type's interval is 10 s.
        age("in_1", 9_000);
        assertFalse(common.checkToLoad("in", 3, listener));
        age("in_1", 1_000);
        assertTrue(common.checkToLoad("in", 3, listener));
        age("in_1", 10_000);
        assertTrue(common.checkToLoad("in", 3, listener));
        age("in_1", 10_000);
        assertTrue(common.checkToLoad("in", 3, listener));
        assertEquals(4, data("in_1").getLoadTimes());
        // After four loads a 10 s gap is refused. Only at 10 + 49 + 1 = 60 s does the fifth load
        // go through.
        age("in_1", 10_000);
        assertFalse(common.checkToLoad("in", 3, listener));
        age("in_1", 49_000);
        assertFalse(common.checkToLoad("in", 3, listener));
        age("in_1", 1_000);
        assertTrue(common.checkToLoad("in", 3, listener));
        assertEquals(5, data("in_1").getLoadTimes());
    }

    @Test
    public void nativeLoadWithoutItsLayoutBlockStillLoads() {
        // With the ntdCha block gone the native load still runs, and idling 100 ms lets its answer
        // mark the entry ready.
        config.remove("ntdCha");
        Common common = Common.getInstance();
        common.addAdData("ntd_1", 12, "ntd", ListenerHelper.ntdListener);
        assertTrue(common.checkToLoad("ntd", 12, ListenerHelper.ntdListener));
        TestSupport.idle(100);
        assertTrue(data("ntd_1").isReady());
    }

    @Test
    public void checkToLoadByPosBacksOffAfterFiveLoadsAndObeysUsControl() throws Exception {
        Common common = Common.getInstance();
        Object listener = ListenerHelper.interstitialListener;
        common.addAdData("in_1", 3, "in", listener);
        // Each load is followed by a 10 s age, so the five loads sit one interval apart.
        for (int i = 0; i < 5; i++) {
            assertTrue("load " + (i + 1), common.checkToLoadByPos("in_1", 3, listener));
            age("in_1", 10_000);
        }
        assertEquals(5, data("in_1").getLoadTimes());
        // The sixth load is refused 10 s after the fifth. The 50 s age then puts the checks below
        // 60 s after the fifth load.
        assertFalse(common.checkToLoadByPos("in_1", 3, listener));
        age("in_1", 50_000);

        // US_CONTROL naming another position refuses this one; naming in_1 lets the load through.
        config.put("US_CONTROL", "in_off");
        assertFalse(common.checkToLoadByPos("in_1", 3, listener));
        config.put("US_CONTROL", "in_1");
        assertTrue(common.checkToLoadByPos("in_1", 3, listener));
        assertEquals(6, data("in_1").getLoadTimes());
        // Once the queued answer runs, the entry is ready and its load count is back to 0.
        TestSupport.idle(0);
        assertTrue(data("in_1").isReady());
        assertEquals(0, data("in_1").getLoadTimes());
    }

    @Test
    public void rewardShowPaysTheGameAndASecondShowInsideTheIntervalDoesNothing() {
        start();
        int views = content().getChildCount();
        // One idle delivers the reward, and the closed ad leaves no view behind in the content.
        assertTrue(Common.getInstance().showAd("rv", 4, 0, "level"));
        TestSupport.idle(0);
        assertEquals(List.of(true), rewards);
        // The show stores the place under both getAdPlace and posFromPlaceMap.
        assertEquals("level", Common.getAdPlace("rv_1"));
        assertEquals("level", Common.posFromPlaceMap.get("rv_1"));
        assertEquals(views, content().getChildCount());
        assertFalse(Common.getInstance().isShowingRv());

        // The close reloads the position a second later (its last load aged past the 1 s load
        // interval); the ready ad is still held back by the 30 s show interval.
        age("rv_1", 60_000);
        TestSupport.idle(1500);
        assertTrue(data("rv_1").isReady());
        // Inside the show interval both the group show and the position show are refused.
        assertFalse(Common.getInstance().showAd("rv", 4, 0, "level"));
        assertFalse(Common.getInstance().showAdByPos("rv_1", 4, 0, "level"));
        TestSupport.idle(5000);
        assertEquals(List.of(true), rewards);
        // The wrapper logged this event once, for the first show only.
        assertEquals(1, events("触发弹激励rv_1"));

        // showAdIgnoreInterval skips the show interval, so a second reward is paid and the new
        // place replaces the old one.
        assertTrue(Common.getInstance().showAdIgnoreInterval("rv", 4, 0, "reward"));
        TestSupport.idle(0);
        assertEquals(List.of(true, true), rewards);
        assertEquals("reward", Common.getAdPlace("rv_1"));
    }

    @Test
    public void showWhenNotReadyReloadsAndALaterShowWaitsItsOuttime() throws Exception {
        // Without choice 2 nothing loads the full-screen group at the start.
        config.put("timerChoices", 0);
        start();
        assertFalse(data("fv_1").isReady());
        // The refused show starts a reload, which is ready within 1.5 s.
        assertFalse(Common.getInstance().showAd("fv", 5, 0, "level"));
        TestSupport.idle(1500);
        assertTrue(data("fv_1").isReady());

        // This overload takes the type from the registered entry.
        assertTrue(Common.getInstance().showAd("fv", 2000, "timer"));
        // The 2000 ms outtime delays the show. At 1 s nothing is recorded; by 2.5 s the place and
        // the last fv show time are set.
        TestSupport.idle(1000);
        assertNull(Common.getAdPlace("fv_1"));
        assertEquals(0, Common.getInstance().getLastFvShowTime());
        TestSupport.idle(1500);
        assertEquals("timer", Common.getAdPlace("fv_1"));
        assertTrue(Common.getInstance().getLastFvShowTime() > 0);
        // By then the full-screen ad has already closed.
        assertFalse(Common.getInstance().isShowingFv());
    }

    @Test
    public void essRewardRunnableFailsTheRewardOnlyWhenNoneIsShowing() {
        // With nothing showing, the runnable fails the reward at once with false.
        Common.eSSRvRunnable.run();
        assertEquals(List.of(false), rewards);

        start();
        rewards.clear();
        assertTrue(Common.getInstance().showAd("rv", 4, 0, "level"));
        // Runs main-looper tasks one at a time, at most 20, and stops as soon as the reward ad
        // reports showing, before the show finishes.
        for (int i = 0; i < 20 && !Common.getInstance().isEssRewardShowing(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(Common.getInstance().isEssRewardShowing());
        // While the ad shows, the runnable pays nothing; the true reward comes only when the show
        // completes.
        Common.eSSRvRunnable.run();
        assertTrue(rewards.isEmpty());
        TestSupport.idle(0);
        assertEquals(List.of(true), rewards);
    }

    @Test
    public void resumeInsideTheNoAdsWindowTakesAdsOffAndAfterItBringsThemBack() {
        start();
        FrameLayout bannerBox = new FrameLayout(activity);
        content().addView(bannerBox);
        // Default banner params let the native banner show inside bannerBox.
        PolySDK.instance().setBannerParam(new PolySDK.BannerParams());
        PolySDK.instance().showNativeBannerAd(activity, bannerBox, new FrameLayout.LayoutParams(-1, -2), "nbn_1", 30, null);
        int views = content().getChildCount();
        // The native ad adds one view to the content; the banner fills bannerBox.
        assertTrue(Common.getInstance().showAd("ntd", 12, 0, "level"));
        TestSupport.idle(1000);
        assertEquals(views + 1, content().getChildCount());
        assertTrue(data("ntd_1").isShowing());
        assertTrue(bannerBox.getChildCount() > 0);
        // Open timing is turned on so the test can check that the resume clears it.
        Common.getInstance().setOpenTiming(true);

        Context app = RuntimeEnvironment.getApplication();
        // A 600 000 ms window starting at V_LAST = now puts this resume inside it. The resume
        // turns no-ads on, removes the native view and the banner, and ends open timing.
        app.getSharedPreferences("newstr", Context.MODE_PRIVATE).edit()
                .putLong("V_STR", 600_000).putLong("V_LAST", System.currentTimeMillis()).commit();
        Common.onActivityResume(activity);
        TestSupport.idle(0);
        assertTrue(SDKWrapperConfig.getInstance().isNoAds());
        assertEquals(views, content().getChildCount());
        assertFalse(data("ntd_1").isShowing());
        assertEquals(0, bannerBox.getChildCount());
        assertFalse(Common.getInstance().isOpenTiming());

        // V_LAST 600 001 ms ago is one millisecond past the window, so the next resume is outside
        // it.
        app.getSharedPreferences("newstr", Context.MODE_PRIVATE).edit()
                .putLong("V_LAST", System.currentTimeMillis() - 600_001).commit();
        // Aged 60 s so no load interval holds back the reload this resume starts.
        age("ntd_1", 60_000);
        assertFalse(data("ntd_1").isReady());
        Common.onActivityResume(activity);
        assertFalse(SDKWrapperConfig.getInstance().isNoAds());
        // Outside the window the resume turns ads back on, stamps the last native time and starts
        // a reload that is ready within 1.5 s.
        assertTrue(Common.getInstance().getLastWuNtdTime() > 0);
        TestSupport.idle(1500);
        assertTrue(data("ntd_1").isReady());
    }

    @Test
    public void pushSplashShowStartsTheSplashOfThatPosition() {
        // The splash activity receives the position's code id as the code_id extra.
        Common.pushSplashShow("sp_1");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(YunSplashActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("splash_code_1", intent.getStringExtra("code_id"));
    }

    @Test
    public void yunAppReportsASwitchWhenAGameActivityStartsAfterAllStopped() {
        YunApp app = (YunApp) RuntimeEnvironment.getApplication();
        // At the start the game is in the foreground and no switch has been reported.
        assertTrue(app.isForceground());
        assertFalse(app.isProgressSwitch());

        game.pause().stop();
        assertFalse(app.isForceground());
        // Starting a plain activity doesn't bring the app back to the foreground; only game
        // activities count.
        Robolectric.buildActivity(Activity.class).setup();
        assertFalse(app.isForceground());
        // Restarting the game after everything had stopped reports a switch.
        game.restart();
        assertTrue(app.isForceground());
        assertTrue(app.isProgressSwitch());

        // GameScene counts as a game activity through its superclass, and starting it while the
        // game is already up clears the switch flag.
        ActivityController<GameScene> scene = Robolectric.buildActivity(GameScene.class).setup();
        assertFalse(app.isProgressSwitch());
        // The game is still started, so stopping the scene leaves the app in the foreground.
        scene.pause().stop();
        assertTrue(app.isForceground());
        game.pause().stop();
        assertFalse(app.isForceground());
    }

    @Test
    public void nebulaGetsTheAdShowWithItsTruncatedEcpmAndThePlaces() {
        Context app = RuntimeEnvironment.getApplication();
        NebulaApiCaller.checkSDK();
        // The init call is logged as the first event.
        NebulaApiCaller.init(app);
        NebulaApiCaller.onAdShow(app, 8, "reward_code_a", "tp_1", "rv_1",
                NebulaApiCaller.AD_TYPE_REWARED_AD_SHOW, 12.349);
        assertEquals("init", NebulaLogApi.EVENTS.get(0));
        AdNetworkInfo info = (AdNetworkInfo) NebulaLogApi.EVENTS.get(1);
        assertEquals(1234, info.getEcpm());
        assertEquals("gromore", info.getAdNetwork());
        assertEquals(8, info.getNetworkFirmId());
        // The rewarded-show constant reaches the event as ad type 4.
        assertEquals(4, info.getAdType());
        assertEquals("reward_code_a", info.getNetworkPlacementId());
        assertEquals("tp_1", info.getDestoonAdPlace());
        assertEquals("rv_1", info.getPositionId());

        // putAdPlace writes to both the log API's place map and Common's own lookup; a position
        // never put reads null.
        Common.putAdPlace("in_1", "otherClick");
        assertEquals("otherClick", NebulaLogApi.getAdPlace().get("in_1"));
        assertEquals("otherClick", Common.getAdPlace("in_1"));
        assertNull(Common.getAdPlace("fv_1"));
    }
}
