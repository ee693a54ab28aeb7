/*
 * Robolectric tests for PolySDK's native ads, covering three kinds. Self-rendered and template
 * feed ads are shown over the activity content. Native banners refresh on a timer inside a
 * caller's container. NtdSplashActivity shows an ad with a countdown. setUp adds extra feed
 * positions to the bundled config, serves it through TestSupport.startServer and runs init, so
 * every test starts with that config loaded. Callbacks append short strings to the shared events
 * list. Tests compare that list and the views added to and removed from the content or container.
 * Main-looper work is run with TestSupport.idle or settle before each check.
 */
package com.valtevio.ad.ydadlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.newstr.config.Common;
import com.android.newstr.entity.AdData;
import com.changwansk.sdkwrapper.WrapperCocos2dxActivity;
import com.valtevio.ad.ydadlib.nativead.YunNativeAd;
import com.valtevio.ad.ydadlib.nativead.YunNativeAdSize;
import com.valtevio.ad.ydadlib.nativead.YunNativeTempletAd;
import com.valtevio.ad.ydadlib.nativead.banner.YunNativeBannerAd;
import com.valtevio.ad.ydadlib.nativead.banner.YunNativeBannerAdView;
import com.xiaomi.ad.mediation.feedad.TextOnlyFeedAd;

import configserver.ConfigServer;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Native ads of both kinds, the native banner and the native splash screen, through
 * PolySDK and NtdSplashActivity over the MiMo stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Shared by both listeners and the recording proxy. Tests clear it between sub-cases so each
     * comparison sees only its own callbacks.
     */
    private final List<String> events = new ArrayList<>();
    private ConfigServer server;
    private Activity activity;

    /**
     * Records each callback as its name plus the position id. onAdFailed also records the error
     * code.
     */
    private final OnNativeAdListener listener = new OnNativeAdListener() {
        @Override
        public void onAdLoaded(String positionId) {
            events.add("loaded " + positionId);
        }

        @Override
        public void onAdShow(String positionId) {
            events.add("shown " + positionId);
        }

        @Override
        public void onAdClicked(String positionId) {
            events.add("clicked " + positionId);
        }

        @Override
        public void onAdFailed(String msg, int code, String positionId) {
            events.add("failed " + code + " " + positionId);
        }

        @Override
        public void onAdDissmiss(String positionId) {
            events.add("dismissed " + positionId);
        }
    };

    /**
     * Banner callbacks carry no position id, so only the name is recorded, plus the message for
     * onError.
     */
    private final OnBannerAdListener bannerListener = new OnBannerAdListener() {
        @Override
        public void onAdLoaded() {
            events.add("loaded");
        }

        @Override
        public void onAdShow() {
            events.add("shown");
        }

        @Override
        public void onAdClicked() {
            events.add("clicked");
        }

        @Override
        public void onAdDissmiss() {
            events.add("dismissed");
        }

        @Override
        public void onError(int code, String msg) {
            events.add("error " + msg);
        }
    };

    /**
     * Serves the bundled config plus feed positions of each pattern type (the code id's last
     * digit), one without a code id, a disabled one and native banners refreshing every 10 s, one
     * of them with an empty code id between two good ones.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        JSONObject root = new JSONObject(new String(Files.readAllBytes(TestSupport.ASSET_CONFIG.toPath()),
                StandardCharsets.UTF_8));
        JSONArray positions = root.getJSONObject("data").getJSONArray("positions");
        // Each row is a position id, a vendor code id and an ad interval in seconds. The 10 s
        // interval on both nbn positions is what the 10000 ms idles in the refresh tests step
        // over.
        String[][] extra = {{"ntd_s", "feed_code_2", "0"}, {"ntd_g", "feed_code_4", "0"}, {"ntd_v", "feed_code_5", "0"},
                {"ntd_e", "", "0"}, {"ntd_off", "feed_code_1", "0"}, {"nbn_r", "feed_code_1", "10"},
                {"nbn_f", "feed_code_1,,feed_code_1", "10"}};
        for (String[] p : extra) {
            // All added positions use type 12, and only ntd_off is added disabled.
            positions.put(new JSONObject().put("position_id", p[0]).put("vendor_position_id", p[1]).put("type", 12)
                    .put("enabled", !p[0].equals("ntd_off")).put("ad_interval", Integer.parseInt(p[2])));
        }
        File config = tmp.newFile("config.json");
        Files.write(config.toPath(), root.toString().getBytes(StandardCharsets.UTF_8));
        server = TestSupport.startServer(config);
        activity = Robolectric.buildActivity(WrapperCocos2dxActivity.class).setup().get();
        // Every test assumes this init succeeded.
        assertEquals("success", TestSupport.init(activity, "demo_app"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    /**
     * A newly shown ad is appended to the content, so it is the last child.
     */
    private View lastChild(ViewGroup parent) {
        return parent.getChildAt(parent.getChildCount() - 1);
    }

    @Test
    public void shownNativeAdOfEachKindIsOnTheContentUntilHidden() {
        for (String pos : new String[] {"ntd_1", "ntd_2"}) {
            events.clear();
            // assertSame below uses this exact params object to show that the SDK attaches the ad
            // with the caller's params, not with a copy.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400, Gravity.BOTTOM);
            PolySDK.instance().showNativeAd(activity, lp, pos, true, listener);
            // Runs the load and show callbacks posted to the main looper.
            TestSupport.idle(100);
            View ad = lastChild(content());
            assertSame(lp, ad.getLayoutParams());
            assertEquals(Arrays.asList("loaded " + pos, "shown " + pos), events);
            View creative;
            if (pos.equals("ntd_1")) {
                // the self-rendered mix ad: the feed ad's title over its creative
                assertEquals("Title of feed_code_1", ((TextView) ad.findViewById(R.id.yun_native_ad_title)).getText().toString());
                creative = ((ViewGroup) ad.findViewById(R.id.yun_native_ad_container)).getChildAt(0);
            } else {
                // the template ad: the SDK's rendering inside the express container
                creative = ((ViewGroup) ad.findViewById(R.id.yun_native_ad_iv_express)).getChildAt(0);
                assertEquals("template_code_1", ((TextView) ((ViewGroup) creative).getChildAt(0)).getText().toString());
            }
            // The click is reported through a posted task, so the looper is idled before checking
            // the third event.
            creative.performClick();
            TestSupport.idle(0);
            assertEquals("clicked " + pos, events.get(2));

            PolySDK.instance().hideNativeAd(activity, pos);
            // hideNativeAd detaches the view straight away, with no idling needed.
            assertNull(ad.getParent());
        }
    }

    /**
     * Records the names of the callbacks an ad makes.
     */
    private YunNativeAd.OnYunNativeAdListener recordingAdListener() {
        // Every call on the listener interface appends the called method's name to events. The
        // handler returns the boolean from add, which is ignored for void methods.
        return (YunNativeAd.OnYunNativeAdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {YunNativeAd.OnYunNativeAdListener.class}, (proxy, method, args) -> events.add(method.getName()));
    }

    @Test
    public void textOnlyFeedAdWithoutImagesLoads() {
        YunNativeBannerAd ad = new YunNativeBannerAd(activity, "ntd_1", new YunNativeAdSize.Builder().build(), recordingAdListener());
        ad.loadAd();
        // Feeds the loaded callback directly with an ad that has no images. The only callback must
        // be success, with no failure for the missing images.
        ad.onFeedAdLoaded(Collections.singletonList(new TextOnlyFeedAd("feed_code_1")));
        assertEquals(Collections.singletonList("onAdSuccess"), events);
    }

    @Test
    public void templateAdIsShownOnceHoweverOftenItsViewIsTaken() {
        YunNativeTempletAd ad = new YunNativeTempletAd(activity, "ntd_2", new YunNativeAdSize.Builder().build(), recordingAdListener());
        ad.loadAd();
        TestSupport.idle(100);
        View view = ad.getAdView();
        // A second getAdView call returns the same view rather than rendering again.
        assertSame(view, ad.getAdView());
        TestSupport.idle(100);
        assertEquals(Arrays.asList("onAdSuccess", "onAdShow"), events);
        // The express container holds a single rendering, even though the view was fetched twice.
        assertEquals(1, ((ViewGroup) view.findViewById(R.id.yun_native_ad_iv_express)).getChildCount());
    }

    /**
     * Each overload in turn must leave the ad loaded, so that a show adds a view at once without
     * idling.
     */
    @Test
    public void everyLoadOverloadLoadsSoTheShowNeedsNoLoad() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(300, 200);
        PolySDK.instance().loadNativeAd(activity, "ntd_1", true, listener);
        assertLoadedAndShownAtOnce("ntd_1");
        PolySDK.instance().loadNativeAd(activity, "ntd_1", lp, true, true, listener);
        assertLoadedAndShownAtOnce("ntd_1");
        // the mended overload, which used to load nothing
        PolySDK.instance().loadNativeAd(activity, "ntd_2", true, true, listener);
        assertLoadedAndShownAtOnce("ntd_2");
        // This overload takes a leading int and explicit layout params, and must load in the same
        // way.
        PolySDK.instance().loadNativeAd(activity, 0, "ntd_2", lp, true, true, listener);
        assertLoadedAndShownAtOnce("ntd_2");
    }

    /**
     * Only "loaded" may appear before the show. The child count then rises by one synchronously,
     * with a null listener and null params. The trailing idle and clear stop late callbacks from
     * leaking into the next overload's check.
     */
    private void assertLoadedAndShownAtOnce(String pos) {
        TestSupport.idle(100);
        assertEquals(Collections.singletonList("loaded " + pos), events);
        int before = content().getChildCount();
        PolySDK.instance().showNativeAd(activity, null, pos, true, null);
        assertEquals(before + 1, content().getChildCount());
        PolySDK.instance().hideNativeAd(activity, pos);
        assertEquals(before, content().getChildCount());
        TestSupport.idle(100);
        events.clear();
    }

    @Test
    public void positionsThatCannotShowReportAndAddNothing() {
        int before = content().getChildCount();
        // Neither a disabled position nor an unknown one adds a view. Each is reported through
        // onAdDissmiss.
        PolySDK.instance().showNativeAd(activity, null, "ntd_off", true, listener);
        PolySDK.instance().showNativeAd(activity, null, "unknown", true, listener);
        // no code id: the SDK refuses the load
        PolySDK.instance().showNativeAd(activity, null, "ntd_e", true, listener);
        TestSupport.idle(100);
        assertEquals(Arrays.asList("dismissed ntd_off", "dismissed unknown", "failed -100 ntd_e"), events);
        assertEquals(before, content().getChildCount());
    }

    @Test
    public void creativeLayoutFollowsThePatternTypeAndLoadsItsImages() throws Exception {
        // Code ids ending 1, 2, 4 and 5 give the big-image, small-image, image-group and video
        // layouts.
        ViewGroup big = showCreative("ntd_1");
        ViewGroup small = showCreative("ntd_s");
        ViewGroup group = showCreative("ntd_g");
        ViewGroup video = showCreative("ntd_v");
        ImageView bigImage = big.findViewById(R.id.yun_native_advance_ad_container_img_iv);
        ImageView smallImage = small.findViewById(R.id.yun_native_advance_ad_container_img_iv);
        // The big-image layout's picture is twice as wide as the small-image one's.
        assertEquals(bigImage.getLayoutParams().width, 2 * smallImage.getLayoutParams().width);
        List<ImageView> images = new ArrayList<>(Arrays.asList(bigImage, smallImage));
        // The group layout holds three images, added to the two single images for the drawn check.
        for (int id : new int[] {R.id.yun_native_advance_ad_container_img_1_iv, R.id.yun_native_advance_ad_container_img_2_iv,
                R.id.yun_native_advance_ad_container_img_3_iv}) {
            images.add(group.findViewById(id));
        }
        // the image loader decodes on its own threads and posts the bitmaps to the main looper
        for (int i = 0; i < 200 && !allDrawn(images); i++) {
            Thread.sleep(25);
            TestSupport.idle(0);
        }
        assertTrue(allDrawn(images));
        // The video layout adds no child views but keeps a positive minimum height.
        assertEquals(0, video.getChildCount());
        assertTrue(video.getMinimumHeight() > 0);
        // Passes the event list as the message, so a failure shows which callback failed.
        assertFalse(events.toString(), events.toString().contains("failed"));
    }

    private ViewGroup showCreative(String pos) {
        PolySDK.instance().showNativeAd(activity, null, pos, true, listener);
        TestSupport.idle(100);
        View ad = lastChild(content());
        // Returns the pattern layout, which is the first child of the ad's creative container.
        return (ViewGroup) ((ViewGroup) ad.findViewById(R.id.yun_native_ad_container)).getChildAt(0);
    }

    private static boolean allDrawn(List<ImageView> images) {
        for (ImageView image : images) {
            if (image.getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void buttonFollowsTheSettingAndCloseDismisses() {
        // The first flag is false here, and the action button ends up GONE. The reload below
        // passes true and the button shows.
        PolySDK.instance().loadNativeAd(activity, "ntd_1", false, true, listener);
        TestSupport.idle(100);
        PolySDK.instance().showNativeAd(activity, null, "ntd_1", true, listener);
        View ad = lastChild(content());
        assertEquals(View.GONE, ad.findViewById(R.id.yun_native_ad_button).getVisibility());
        // The close view removes the ad synchronously and reports the dismiss as the latest event.
        ad.findViewById(R.id.yun_native_ad_close).performClick();
        assertNull(ad.getParent());
        assertEquals("dismissed ntd_1", events.get(events.size() - 1));

        // Flushes callbacks still queued from the first ad before the list is cleared for the
        // second.
        TestSupport.idle(0);
        events.clear();
        PolySDK.instance().loadNativeAd(activity, "ntd_1", true, true, listener);
        TestSupport.idle(100);
        PolySDK.instance().showNativeAd(activity, null, "ntd_1", true, listener);
        TextView button = lastChild(content()).findViewById(R.id.yun_native_ad_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        // The button text is built from the feed ad's code id.
        assertEquals("Open feed_code_1", button.getText().toString());
        button.performClick();
        TestSupport.idle(0);
        assertEquals(Arrays.asList("loaded ntd_1", "shown ntd_1", "clicked ntd_1"), events);
    }

    @Test
    public void activityLifecycleKeepsTheAdUntilDestroy() {
        PolySDK.instance().showNativeAd(activity, null, "ntd_1", true, listener);
        TestSupport.idle(100);
        View ad = lastChild(content());
        // Pause and resume leave the ad attached. Only destroy removes it.
        PolySDK.instance().onActivityPause(activity);
        PolySDK.instance().onActivityResume(activity);
        assertSame(content(), ad.getParent());
        PolySDK.instance().onActivityDestroy(activity);
        assertNull(ad.getParent());
    }

    private FrameLayout bannerContainer() {
        // Default banner params are set before each container is created.
        PolySDK.instance().setBannerParam(new PolySDK.BannerParams());
        FrameLayout container = new FrameLayout(activity);
        content().addView(container);
        return container;
    }

    private void showBanner(FrameLayout container, String pos) {
        PolySDK.instance().showNativeBannerAd(activity, container,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200), pos, 30, bannerListener);
        settle();
    }

    /**
     * Runs the main looper's due tasks, failing rather than hanging when callbacks keep posting
     * one another.
     */
    private static void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs at most 1000 tasks. A chain of callbacks that keeps posting new ones ends the loop
        // with the looper still busy, and the assertion then fails.
        for (int i = 0; i < 1000 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        assertTrue("callbacks keep posting one another", looper.isIdle());
    }

    @Test
    public void nativeBannerOfEachKindIsInItsContainerUntilHidden() {
        FrameLayout container = bannerContainer();
        for (String pos : new String[] {"nbn_1", "nbn_2"}) {
            events.clear();
            showBanner(container, pos);
            // Each show fills the same container with exactly one banner view, and the hide below
            // empties it again.
            assertEquals(1, container.getChildCount());
            YunNativeBannerAdView banner = (YunNativeBannerAdView) container.getChildAt(0);
            assertEquals(View.VISIBLE, banner.getVisibility());
            assertEquals(1, banner.getChildCount());
            assertEquals(Arrays.asList("loaded", "shown"), events);
            PolySDK.instance().hideNativeBannerAd(activity, pos);
            assertEquals(0, container.getChildCount());
        }
    }

    @Test
    public void nativeBannerRefreshesOnItsTimerAndClosesOnItsCloseView() {
        FrameLayout container = bannerContainer();
        showBanner(container, "nbn_r");
        ViewGroup creatives = container.getChildAt(0).findViewById(R.id.yun_native_ad_container);
        View first = creatives.getChildAt(0);
        // Steps over nbn_r's 10 s interval, so one refresh swaps in a new creative view.
        TestSupport.idle(10000);
        assertNotNull(creatives.getChildAt(0));
        assertNotSame(first, creatives.getChildAt(0));
        // a refresh is not reported as a new show
        assertEquals(Arrays.asList("loaded", "shown"), events);

        events.clear();
        showBanner(container, "nbn_2");
        // Clicking the close view removes the banner and reports it dismissed after loaded and
        // shown.
        container.getChildAt(0).findViewById(R.id.yun_native_ad_container_close).performClick();
        assertEquals(0, container.getChildCount());
        assertEquals(Arrays.asList("loaded", "shown", "dismissed"), events);
    }

    @Test
    public void nativeBannerRefreshGoesOnAfterARefreshFails() {
        FrameLayout container = bannerContainer();
        showBanner(container, "nbn_f");
        ViewGroup creatives = container.getChildAt(0).findViewById(R.id.yun_native_ad_container);
        View first = creatives.getChildAt(0);
        // the first refresh takes the empty code id and fails, the second the good one
        TestSupport.idle(10000);
        // The failed refresh leaves the old creative in place and reports nothing to the banner
        // listener.
        assertSame(first, creatives.getChildAt(0));
        TestSupport.idle(10000);
        assertNotNull(creatives.getChildAt(0));
        assertNotSame(first, creatives.getChildAt(0));
        assertEquals(Arrays.asList("loaded", "shown"), events);
    }

    private NtdSplashActivity startSplash() {
        NtdSplashActivity splash = Robolectric.buildActivity(NtdSplashActivity.class).setup().get();
        // Lets the splash ad load and the countdown label reach its first value, ending in 4.
        TestSupport.idle(600);
        assertEquals("点击跳过 4", ((TextView) splash.findViewById(R.id.welcome_tv)).getText().toString());
        return splash;
    }

    private View splashAd(NtdSplashActivity splash) {
        View ad = lastChild((ViewGroup) splash.findViewById(android.R.id.content));
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ad.getLayoutParams();
        assertEquals(Gravity.CENTER, lp.gravity);
        // The splash ad is centred and 800 px tall, and its template rendering comes from code
        // template_code_3.
        assertEquals(800, lp.height);
        ViewGroup rendering = (ViewGroup) ((ViewGroup) ad.findViewById(R.id.yun_native_ad_iv_express)).getChildAt(0);
        assertEquals("template_code_3", ((TextView) rendering.getChildAt(0)).getText().toString());
        return ad;
    }

    @Test
    public void ntdSplashShowsItsAdAndCountdownAndLeavesOnATap() {
        // Manage.hideCenterNativeAd(spntd), reached by reflection, marks the position not showing
        AdData data = new AdData();
        // Marks the position as showing, so the cleanup on the tap can be seen to clear the flag.
        data.setPosId("spntd_1");
        data.setShowing(true);
        Common.getInstance().getDataLists().add(data);
        NtdSplashActivity splash = startSplash();
        View ad = splashAd(splash);
        // Tapping the countdown label finishes the activity and detaches the ad.
        splash.findViewById(R.id.welcome_tv).performClick();
        assertTrue(splash.isFinishing());
        assertNull(ad.getParent());
        assertFalse(data.isShowing());
    }

    @Test
    public void ntdSplashLeftAloneLeavesAfterTheCountdown() {
        NtdSplashActivity splash = startSplash();
        View ad = splashAd(splash);
        TextView label = splash.findViewById(R.id.welcome_tv);
        // After another 1000 ms the label ends in 3. After a further 2800 ms it ends in 1 with the
        // activity still open. A final 200 ms finishes the activity and removes the ad.
        TestSupport.idle(1000);
        assertEquals("点击跳过 3", label.getText().toString());
        TestSupport.idle(2800);
        assertEquals("点击跳过 1", label.getText().toString());
        assertFalse(splash.isFinishing());
        TestSupport.idle(200);
        assertTrue(splash.isFinishing());
        assertNull(ad.getParent());
    }
}
