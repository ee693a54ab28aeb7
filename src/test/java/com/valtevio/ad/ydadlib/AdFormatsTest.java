/*
 * Drives every ad format through PolySDK's public calls inside Robolectric. Each test checks two
 * things: the views an ad leaves in the activity, and the exact order of listener callbacks. Each
 * test resets through TestSupport and builds a fresh host activity. When it needs configuration,
 * it serves either the asset config or ERROR_CONFIG from a ConfigServer and initialises the SDK
 * against it; tearDown stops that server. One Recorder is the listener for all formats, and an ad
 * is recognised by the text of the first TextView it adds, which names its code id.
 */
package com.valtevio.ad.ydadlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.changwansk.sdkwrapper.WrapperCocos2dxActivity;
import com.valtevio.ad.ydadlib.manager.YunAdManager;

import configserver.ConfigServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Splash, banner, interstitial, rewarded and full-screen video through PolySDK and the
 * MiMo SDK stand-in, whose ads show a frame naming their code id.
 */
@RunWith(RobolectricTestRunner.class)
public class AdFormatsTest {
    /**
     * The error-path config: a disabled and an empty-code-id splash, an enabled and a disabled
     * banner, an empty-code-id rewarded video and a disabled full-screen video.
     */
    private static final String ERROR_CONFIG = "{\"code\":200,\"msg\":\"ok\",\"server_time\":0,"
            + "\"data\":{\"pid\":\"demo_app\",\"vendor_app_id\":\"demo_mimo_app\",\"positions\":["
            + position("sp_off", "splash_code_1", 1, false) + "," + position("sp_empty", "", 1, true) + ","
            + position("bn_1", "banner_code_1", 2, true) + "," + position("bn_off", "banner_code_2", 2, false) + ","
            + position("rv_empty", "", 4, true) + "," + position("fv_off", "full_code_1", 5, false) + "]}}";

    /**
     * Gives each test its own folder for config files written by writeConfig; JUnit deletes it
     * after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * One recorder per test. Because expect clears it, any stray callback shows up as a mismatch
     * in the next expect rather than being lost.
     */
    private final Recorder rec = new Recorder();
    private Activity activity;
    /**
     * Stays null until init runs, so tests that never initialise have no server to stop.
     */
    private ConfigServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // setup() takes the host activity through create, start and resume, so content views can
        // be added to it and it can start the splash activity.
        activity = Robolectric.buildActivity(WrapperCocos2dxActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Only init assigns server, so this guard covers tests that exercise the uninitialised
        // paths only.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void splashActivityShowsTheCodeOfThePositionAndReportsShowAndDismiss() throws Exception {
        init(TestSupport.ASSET_CONFIG);
        // sp_1 comes from the asset config, and the SDK answers by starting YunSplashActivity
        // rather than drawing into the host.
        PolySDK.instance().showSplashAd(activity, "sp_1", rec);
        YunSplashActivity splash = startedSplash();
        assertEquals("splash_code_1", adText(splash.findViewById(android.R.id.content)));
        rec.expect("onAdShow");
        // Advancing 600 ms lets the splash run out, after which it reports dismiss and finishes
        // itself.
        TestSupport.idle(600);
        rec.expect("onAdDissmiss");
        assertTrue(splash.isFinishing());

        // Without a position id the first splash position is shown.
        PolySDK.instance().showSplashAd(activity);
        assertEquals("splash_code_1", adText(startedSplash().findViewById(android.R.id.content)));
    }

    @Test
    public void splashSkipsWhenNotDisplayableAndFailsWithoutCodeId() throws Exception {
        // Before any init the splash call skips instead of failing, and it starts no activity.
        PolySDK.instance().showSplashAd(activity, "sp_1", rec);
        rec.expect("onAdSkip");
        init(writeConfig(ERROR_CONFIG));
        PolySDK.instance().showSplashAd(activity, "sp_off", rec);
        rec.expect("onAdSkip");
        PolySDK.instance().showSplashAd(activity, "sp_empty", rec);
        // A position that is enabled but has an empty code id fails with code -1 rather than
        // skipping.
        rec.expect("onError(-1,id is empty)");
        // None of the three calls started a splash activity, because getNextStartedActivity has
        // nothing queued.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void bannerTimerLoadsTheBannerIntoTheContainerAndCountsTheShow() throws Exception {
        init(TestSupport.ASSET_CONFIG);
        FrameLayout container = bannerContainer();
        // Banner params must be set after init; without them even an enabled position only
        // dismisses, as the next test but one shows.
        PolySDK.instance().setBannerParam(new PolySDK.BannerParams());
        // The 30 is the banner interval in seconds, the same one that holds a closed banner back
        // in the close test.
        PolySDK.instance().showBannerAd(activity, container, bannerLayout(), "bn_1", 30, rec);
        awaitBanner(container);
        rec.expect("onAdLoaded", "onAdShow");
        assertEquals("banner_code_1", adText(container));
        assertEquals(1, PolySDK.instance().getCurrentShowCount("bn_1"));
        // A successful show both bumps the position's show count and stamps its last display time.
        assertTrue(PolySDK.instance().getLastDisplayTime("bn_1") > 0);
    }

    @Test
    public void bannerCloseDismissesItAndThreeClosesStopTheBanner() throws Exception {
        init(TestSupport.ASSET_CONFIG);
        FrameLayout container = bannerContainer();
        PolySDK.instance().setBannerParam(new PolySDK.BannerParams());
        // The last-close timestamp is private, so reflection is how the test moves time past the
        // interval without waiting.
        Field lastClose = YunAdManager.class.getDeclaredField("mLastCloseBannerAdTime");
        lastClose.setAccessible(true);
        for (int i = 0; i < 3; i++) {
            PolySDK.instance().showBannerAd(activity, container, bannerLayout(), "bn_1", 30, rec);
            awaitBanner(container);
            // The stand-in banner's second child is its "Close" label.
            ((ViewGroup) container.getChildAt(0)).getChildAt(1).performClick();
            TestSupport.idle(0);
            rec.expect("onAdLoaded", "onAdShow", "onAdDissmiss");
            assertEquals(0, container.getChildCount());
            if (i == 0) {
                // Inside its 30 s interval from the close the banner stays away.
                PolySDK.instance().showBannerAd(activity, container, bannerLayout(), "bn_1", 30, rec);
                // Nothing will appear here, so awaitBanner just runs out its roughly 2 s of
                // polling.
                awaitBanner(container);
                assertEquals(0, container.getChildCount());
                // With no arguments, expect asserts that no callback happened at all.
                rec.expect();
            }
            // Shifting the last close back by 30 001 ms puts it just past 30 s (30 000 ms), so the
            // next show in the loop is allowed.
            lastClose.setLong(YunAdManager.instance(), lastClose.getLong(YunAdManager.instance()) - 30_001);
        }
        PolySDK.instance().showBannerAd(activity, container, bannerLayout(), "bn_1", 30, rec);
        // After three closes, a fourth show only dismisses, even though the interval has passed.
        rec.expect("onAdDissmiss");
    }

    @Test
    public void bannerDismissesWithoutConfigParamsOrEnabledPosition() throws Exception {
        FrameLayout container = bannerContainer();
        // Without any config the banner dismisses instead of erroring.
        PolySDK.instance().showBannerAd(activity, container, bannerLayout(), "bn_1", 30, rec);
        rec.expect("onAdDissmiss");
        init(writeConfig(ERROR_CONFIG));
        PolySDK.instance().showBannerAd(activity, container, bannerLayout(), "bn_1", 30, rec);
        rec.expect("onAdDissmiss");
        PolySDK.instance().setBannerParam(new PolySDK.BannerParams());
        // A disabled position dismisses even once banner params are set.
        PolySDK.instance().showBannerAd(activity, container, bannerLayout(), "bn_off", 30, rec);
        rec.expect("onAdDissmiss");
    }

    @Test
    public void interstitialShowsOnceAndTheNextShowReloads() throws Exception {
        init(TestSupport.ASSET_CONFIG);
        PolySDK.instance().setIntersitialParam(new PolySDK.IntersitialAdParams());
        PolySDK.instance().loadInterstitialAd(activity, "in_1", rec);
        // Loading completes asynchronously, so the looper must run before onAdLoaded is recorded.
        TestSupport.idle(0);
        rec.expect("onAdLoaded");
        PolySDK.instance().showIntersitialAd(activity, "in_1", rec);
        // The interstitial view is attached synchronously to the host's content, but its callbacks
        // only arrive once the looper runs.
        assertEquals("inter_code_1", adText(activity.findViewById(android.R.id.content)));
        TestSupport.idle(0);
        rec.expect("onAdShow", "onAdDissmiss");
        assertEquals(1, PolySDK.instance().getCurrentShowCount("in_1"));

        // With nothing loaded, a show triggers a fresh load and reports only onAdLoaded. The next
        // show then displays it.
        PolySDK.instance().showIntersitialAd(activity, "in_1", rec);
        TestSupport.idle(0);
        rec.expect("onAdLoaded");
        PolySDK.instance().showIntersitialAd(activity, "in_1", rec);
        TestSupport.idle(0);
        rec.expect("onAdShow", "onAdDissmiss");
        assertEquals(2, PolySDK.instance().getCurrentShowCount("in_1"));
    }

    @Test
    public void interstitialErrorsWithoutConfigAndDismissesWhenOffOrOverDayLimit() throws Exception {
        PolySDK.instance().loadInterstitialAd(activity, "in_1", rec);
        // Before init the interstitial load reports "position closed". The other formats use their
        // own messages here.
        rec.expect("onError(-1,position closed)");
        init(TestSupport.ASSET_CONFIG);
        PolySDK.instance().setIntersitialParam(new PolySDK.IntersitialAdParams());
        PolySDK.instance().showIntersitialAd(activity, "in_off", rec);
        rec.expect("onAdDissmiss");

        // in_lim allows one show a day: the second show is refused rather than reloaded.
        PolySDK.instance().loadInterstitialAd(activity, "in_lim", rec);
        TestSupport.idle(0);
        PolySDK.instance().showIntersitialAd(activity, "in_lim", rec);
        TestSupport.idle(0);
        rec.expect("onAdLoaded", "onAdShow", "onAdDissmiss");
        // The day limit is reached, so this show dismisses without reloading and the count stays
        // at 1.
        PolySDK.instance().showIntersitialAd(activity, "in_lim", rec);
        TestSupport.idle(0);
        rec.expect("onAdDissmiss");
        assertEquals(1, PolySDK.instance().getCurrentShowCount("in_lim"));
    }

    @Test
    public void rewardedVideoLoadsShowsRewardsAndClosesTakingTheCodeIdsInTurn() throws Exception {
        init(TestSupport.ASSET_CONFIG);
        assertFalse(PolySDK.instance().isRewardedVideoAdReady("rv_1"));
        PolySDK.instance().loadRewardedAd(activity, "rv_1", rec);
        TestSupport.idle(0);
        rec.expect("onRewardedVideoAdLoaded");
        assertTrue(PolySDK.instance().isRewardedVideoAdReady("rv_1"));
        // No listener is passed here; the show, complete and close callbacks still reach rec, the
        // listener given to loadRewardedAd.
        PolySDK.instance().showRewardAd(activity, "rv_1");
        assertEquals("reward_code_a", adText(activity.findViewById(android.R.id.content)));
        TestSupport.idle(0);
        rec.expect("onAdShow", "onVideoComplete", "onAdClose");
        // Showing consumes the loaded ad, so the position is not ready again until the next load.
        assertFalse(PolySDK.instance().isRewardedVideoAdReady("rv_1"));
        assertEquals(1, PolySDK.instance().getCurrentShowCount("rv_1"));

        // A second load and show takes the position's next code id, so reward_code_b replaces
        // reward_code_a.
        PolySDK.instance().loadRewardedAd(activity, "rv_1", rec);
        TestSupport.idle(0);
        PolySDK.instance().showRewardAd(activity, "rv_1");
        assertEquals("reward_code_b", adText(activity.findViewById(android.R.id.content)));
    }

    @Test
    public void rewardedVideoErrorsWithoutConfigOrCodeId() throws Exception {
        PolySDK.instance().loadRewardedAd(activity, "rv_1", rec);
        // Before init the rewarded load fails at once with "sdk isn't init".
        rec.expect("onError(-1,sdk isn't init)");
        init(writeConfig(ERROR_CONFIG));
        PolySDK.instance().loadRewardedAd(activity, "rv_empty", rec);
        TestSupport.idle(0);
        // The empty-code-id failure arrives only after the looper runs, unlike the pre-init
        // failure above.
        rec.expect("onError(-1,code id empty)");
        assertFalse(PolySDK.instance().isRewardedVideoAdReady("rv_empty"));
    }

    @Test
    public void fullScreenVideoLoadsShowsAndCloses() throws Exception {
        init(TestSupport.ASSET_CONFIG);
        PolySDK.instance().loadFullscreenVideoAd(activity, "fv_1", rec);
        TestSupport.idle(0);
        rec.expect("onFullScreenAdLoaded");
        PolySDK.instance().showFullscreenVideoAd(activity, "fv_1", rec);
        assertEquals("full_code_1", adText(activity.findViewById(android.R.id.content)));
        TestSupport.idle(0);
        rec.expect("onFullScreenAdShow", "onFullScreenAdVideoComplete", "onFullScreenAdClose");
        assertEquals(1, PolySDK.instance().getCurrentShowCount("fv_1"));
    }

    @Test
    public void fullScreenVideoErrorsWithoutConfigAndSkipsWhenOff() throws Exception {
        PolySDK.instance().showFullscreenVideoAd(activity, "fv_1", rec);
        // Before init, showing a full-screen video reports code 0 with an empty message.
        rec.expect("onError(0,)");
        init(writeConfig(ERROR_CONFIG));
        PolySDK.instance().showFullscreenVideoAd(activity, "fv_off", rec);
        // A disabled full-screen position reports a skipped video, not an error.
        rec.expect("onFullScreenAdSkippedVideo");
    }

    @Test
    public void typeBasedShowsReachTheFirstPositionOfTheirType() throws Exception {
        init(TestSupport.ASSET_CONFIG);
        PolySDK.instance().setIntersitialParam(new PolySDK.IntersitialAdParams());
        PolySDK.instance().loadInterstitialAd(activity, "in_1", rec);
        PolySDK.instance().loadFullscreenVideoAd(activity, "fv_1", rec);
        PolySDK.instance().loadRewardedAd(activity, "rv_1", rec);
        TestSupport.idle(0);
        // One idle delivers all three loads, and their callbacks come back in load order.
        rec.expect("onAdLoaded", "onFullScreenAdLoaded", "onRewardedVideoAdLoaded");

        // This overload takes no position and no listener; it shows the first interstitial
        // position, and its callbacks reach rec from the earlier load.
        PolySDK.instance().showIntersitialAd(activity);
        TestSupport.idle(0);
        rec.expect("onAdShow", "onAdDissmiss");
        PolySDK.instance().showFullscreenVideoAd(activity, rec);
        TestSupport.idle(0);
        rec.expect("onFullScreenAdShow", "onFullScreenAdVideoComplete", "onFullScreenAdClose");
        PolySDK.instance().showRewardAd(activity, rec);
        TestSupport.idle(0);
        rec.expect("onAdShow", "onVideoComplete", "onAdClose");

        FrameLayout container = bannerContainer();
        PolySDK.instance().setBannerParam(new PolySDK.BannerParams());
        // Without a position id the banner uses the first banner position, bn_1.
        PolySDK.instance().showBannerAd(activity, container, bannerLayout(), 30);
        awaitBanner(container);
        assertEquals("banner_code_1", adText(container));
        for (String position : new String[]{"in_1", "fv_1", "rv_1", "bn_1"}) {
            // The position is passed as the assertion message, so a failure names the position
            // whose count is wrong.
            assertEquals(position, 1, PolySDK.instance().getCurrentShowCount(position));
        }
    }

    private void init(File config) throws Exception {
        // The server starts before the SDK is initialised and is kept in the field so tearDown can
        // stop it.
        server = TestSupport.startServer(config);
        // TestSupport.init must return exactly "success"; anything else fails the test here.
        assertEquals("success", TestSupport.init(activity, "demo_app"));
    }

    private File writeConfig(String json) throws Exception {
        File file = tmp.newFile();
        // The JSON is written as UTF-8 into a fresh temporary file, which then serves as the
        // config source.
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Builds one position entry with no interval, no day limit and probability 1.0. For example,
     * position("bn_1","banner_code_1",2,true) yields type 2, the banner type in ERROR_CONFIG.
     */
    private static String position(String id, String codeIds, int type, boolean enabled) {
        return "{\"position_id\":\"" + id + "\",\"vendor_position_id\":\"" + codeIds + "\",\"type\":" + type
                + ",\"enabled\":" + enabled + ",\"ad_interval\":0,\"day_limits\":0,\"probability\":1.0}";
    }

    /**
     * Takes the YunSplashActivity the SDK started and brings it up until its ad is shown.
     */
    private YunSplashActivity startedSplash() {
        // This call removes the started intent from the queue. If nothing was started it returns
        // null, and the next line throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(YunSplashActivity.class.getName(), intent.getComponent().getClassName());
        // The splash is built from the SDK's own intent, so it receives whatever extras the SDK
        // put there.
        YunSplashActivity splash = Robolectric.buildActivity(YunSplashActivity.class, intent).setup().get();
        TestSupport.idle(0);
        return splash;
    }

    /**
     * A banner container attached to the activity's content, as a game lays it out.
     */
    private FrameLayout bannerContainer() {
        FrameLayout container = new FrameLayout(activity);
        // The container uses the same bottom, full-width layout that the banner itself is given.
        activity.addContentView(container, bannerLayout());
        return container;
    }

    private static FrameLayout.LayoutParams bannerLayout() {
        // Full width, wrapped height, anchored to the bottom.
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
    }

    /**
     * The banner Timer ticks at once on its own thread and posts to the main looper: waits
     * briefly for the banner to be shown in the container.
     */
    private static void awaitBanner(FrameLayout container) throws InterruptedException {
        // Polls at most 200 times at 10 ms, about 2 s in all, and returns quietly on timeout;
        // callers assert on the container afterwards.
        for (int i = 0; i < 200 && adText(container) == null; i++) {
            // The sleep lets the timer thread post its work, and the idle then runs whatever it
            // posted on the main looper.
            Thread.sleep(10);
            TestSupport.idle(0);
        }
    }

    /**
     * The text of the first TextView under view (the stand-in's ads name their code id), or null.
     */
    private static String adText(View view) {
        // The search is depth first and in child order. A TextView with empty text yields ""
        // rather than null, which stops the search.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = adText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /**
     * Records the callbacks of every ad format by name, errors with their code and message.
     */
    private static class Recorder implements OnSplashAdListener, OnBannerAdListener, OnInteractionAdListener,
            OnRewardVideoAdListener, OnFullScreenVideoAdListener {
        final List<String> calls = new ArrayList<>();

        /**
         * Compares the whole ordered list, not a subset, and then clears it so the next expect
         * sees only newer calls.
         */
        void expect(String... expected) {
            assertEquals(Arrays.asList(expected), calls);
            calls.clear();
        }

        @Override public void onAdShow() { calls.add("onAdShow"); }
        @Override public void onAdClicked() { calls.add("onAdClicked"); }
        @Override public void onAdDissmiss() { calls.add("onAdDissmiss"); }
        @Override public void onAdSkip() { calls.add("onAdSkip"); }
        /**
         * Records, for example, "onError(-1,id is empty)", which is why tests spell errors as code
         * and message together.
         */
        @Override public void onError(int code, String msg) { calls.add("onError(" + code + "," + msg + ")"); }
        @Override public void onAdLoaded() { calls.add("onAdLoaded"); }
        /**
         * Only the message is recorded here; the code is dropped.
         */
        @Override public void onAdFailed(String msg, int code) { calls.add("onAdFailed(" + msg + ")"); }
        @Override public void onRewardedVideoAdLoaded() { calls.add("onRewardedVideoAdLoaded"); }
        @Override public void onAdFailed() { calls.add("onAdFailed"); }
        @Override public void onAdVideoClick() { calls.add("onAdVideoClick"); }
        @Override public void onSkippedVideo() { calls.add("onSkippedVideo"); }
        @Override public void onVideoError() { calls.add("onVideoError"); }
        @Override public void onVideoComplete() { calls.add("onVideoComplete"); }
        @Override public void onAdClose() { calls.add("onAdClose"); }
        @Override public void onFullScreenAdLoaded() { calls.add("onFullScreenAdLoaded"); }
        @Override public void onFullScreenAdFailed() { calls.add("onFullScreenAdFailed"); }
        @Override public void onFullScreenAdShow() { calls.add("onFullScreenAdShow"); }
        @Override public void onFullScreenAdVideoBarClick() { calls.add("onFullScreenAdVideoBarClick"); }
        @Override public void onFullScreenAdVideoComplete() { calls.add("onFullScreenAdVideoComplete"); }
        @Override public void onFullScreenAdSkippedVideo() { calls.add("onFullScreenAdSkippedVideo"); }
        @Override public void onFullScreenAdClose() { calls.add("onFullScreenAdClose"); }
    }
}
