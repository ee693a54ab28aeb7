/*
 * Robolectric tests that run PolySDK initialisation against a local config server started through
 * TestSupport, including its failure and offline fallbacks. They then check the per-position
 * values and show-count rules that the loaded config yields. setUp resets TestSupport and builds a
 * fresh activity, and tearDown stops any server a test left in the field. CONFIG differs from the
 * bundled asset, so a passing assertTestConfig shows the values came from the server or a saved
 * response, not from the asset. Tests that change process-wide state, such as the default time
 * zone or the debug flag, put it back in finally blocks.
 */
package com.valtevio.ad.ydadlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import com.changwansk.sdkwrapper.WrapperCocos2dxActivity;
import com.sun.net.httpserver.HttpServer;
import com.valtevio.ad.ydadlib.poly.utils.YunTools;

import configserver.ConfigServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * SDK init against the config server (and its offline fallbacks), getLocalConfig, and
 * the position rules PolySDK answers once the config is in.
 */
@RunWith(RobolectricTestRunner.class)
public class InitConfigTest {
    /** A config other than the bundled asset, so values that came from it can be told apart. */
    private static final String CONFIG = "{\"code\":200,\"msg\":\"ok\",\"server_time\":0,\"data\":{"
            + "\"pid\":\"test_app\",\"vendor_app_id\":\"test_mimo\",\"vendor_secret_key\":\"test_secret\","
            + "\"talking_data_key\":\"td_x\",\"channel\":\"chn_x\",\"umeng_key\":\"um_x\",\"umeng_secret_key\":\"ums_x\","
            + "\"positions\":["
            + "{\"position_id\":\"rv_x\",\"vendor_position_id\":\"code_a, code_b\",\"type\":4,\"enabled\":true,"
            + "\"ad_interval\":45,\"day_limits\":3,\"probability\":0.5,\"day_click_ratio\":0.25},"
            + "{\"position_id\":\"in_x\",\"vendor_position_id\":\"code_c\",\"type\":3,\"enabled\":true,"
            + "\"ad_interval\":20,\"day_limits\":0,\"probability\":0.75,\"day_click_ratio\":0.125}]}}";

    /**
     * A fresh directory for each test, deleted afterwards; configFile writes the served config
     * into it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Activity activity;
    /**
     * Set by tests that start a config server. Tests that stop it themselves set it back to null,
     * so tearDown does not stop it a second time.
     */
    private ConfigServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before the activity is built, so the reset is done before any SDK call in the test.
        TestSupport.reset();
        // setup() takes the activity through create, start and resume, so init is handed a resumed
        // activity.
        activity = Robolectric.buildActivity(WrapperCocos2dxActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * TemporaryFolder.newFile throws if config.json already exists, so call this at most once per
     * test.
     */
    private File configFile() throws Exception {
        File file = tmp.newFile("config.json");
        Files.write(file.toPath(), CONFIG.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * The rotation checks below depend on call order and expect that no earlier
     * getVendorAdPosition call was made for rv_x in the test.
     */
    private void assertTestConfig(PolySDK sdk) {
        assertEquals(45, sdk.getInterval("rv_x"));
        assertEquals(20, sdk.getInterval("in_x"));
        assertEquals(3, sdk.getDayLimits("rv_x"));
        assertEquals(0, sdk.getDayLimits("in_x"));
        // getAdType and getType both answer the position's type field: 4 for rv_x, 3 for in_x.
        assertEquals(4, sdk.getAdType("rv_x"));
        assertEquals(3, sdk.getType("in_x"));
        assertEquals(0.5f, sdk.getProbability("rv_x"), 0f);
        assertEquals(0.125f, sdk.getDcr("in_x"), 0f);
        // getGameId returns the raw vendor_position_id string, unsplit and untrimmed.
        assertEquals("code_a, code_b", sdk.getGameId("rv_x"));
        // Each call moves to the next comma-separated code, with the space after the comma
        // trimmed. The sequence is code_a, then code_b, then back to code_a.
        assertEquals("code_a", sdk.getVendorAdPosition("rv_x"));
        assertEquals("code_b", sdk.getVendorAdPosition("rv_x"));
        assertEquals("code_a", sdk.getVendorAdPosition("rv_x"));
        // A single-code position answers the same code on every call.
        assertEquals("code_c", sdk.getVendorAdPosition(3, "in_x"));
        assertEquals("code_c", sdk.getVendorAdPosition(3, "in_x"));
        assertEquals("td_x", sdk.getTalkingDataKey());
        assertEquals("chn_x", sdk.getChannel());
        assertEquals("um_x", sdk.getUMengKey());
        assertEquals("ums_x", sdk.getUMengSecretKey());
    }

    @Test
    public void initAgainstServerSucceedsAndPositionsAnswerConfigValues() throws Exception {
        server = TestSupport.startServer(configFile());
        PolySDK sdk = PolySDK.instance();
        // Before any init, no positions are loaded, so the position reads as disabled.
        assertFalse(sdk.isPositionEnabled("rv_x"));

        // TestSupport.init returns the outcome as a string, which is compared here.
        assertEquals("success", TestSupport.init(activity, "test_app"));

        assertTrue(sdk.isPositionEnabled("rv_x"));
        assertTrue(sdk.isDisplayAd("in_x"));
        assertTestConfig(sdk);
    }

    @Test
    public void unknownAppIdFailsAndALaterInitStillRequests() throws Exception {
        server = TestSupport.startServer(configFile());

        // The server has no config for this pid, so init fails and nothing is loaded.
        assertEquals("failure", TestSupport.init(activity, "no_such_app"));
        assertFalse(PolySDK.instance().isDisplayAd("rv_x"));

        // A non-200 answer frees the request for the next init.
        assertEquals("success", TestSupport.init(activity, "test_app"));
        // An interval of 45 comes only from CONFIG, so the second request did reach the server.
        assertEquals(45, PolySDK.instance().getInterval("rv_x"));
    }

    @Test
    public void serverDownFallsBackToAssetOnTheMainLooper() throws Exception {
        // The config address points at a server that has stopped.
        server = TestSupport.startServer(TestSupport.ASSET_CONFIG);
        server.stop();
        server = null;
        final List<String> calls = new ArrayList<>();
        // initSDK is called directly rather than through TestSupport.init, so the listener can
        // record which thread the callback runs on.
        PolySDK.instance().initSDK(activity, "demo_app", false, false, new OnInitListener() {
            @Override
            public void onSuccess() {
                // A callback off the main looper records a different string, which makes the
                // assertion below fail.
                calls.add(Looper.myLooper() == Looper.getMainLooper() ? "success" : "success off main");
            }

            @Override
            public void onFailure() {
                calls.add("failure");
            }
        });
        // Polls for up to 200 × 25 ms = 5 s. Each pass runs the main looper's queued tasks,
        // because the callback reaches the test only through them.
        for (int i = 0; i < 200 && calls.isEmpty(); i++) {
            Thread.sleep(25);
            TestSupport.idle(0);
        }

        assertEquals("[success]", calls.toString());
        // The asset's rv_1 lists two codes, so the rotation gives reward_code_a and then
        // reward_code_b.
        assertEquals("reward_code_a", PolySDK.instance().getVendorAdPosition("rv_1"));
        assertEquals("reward_code_b", PolySDK.instance().getVendorAdPosition("rv_1"));
        assertEquals("demo_td_key", PolySDK.instance().getTalkingDataKey());
    }

    @Test
    public void serverDownPrefersTheConfigSavedByTheLastInit() throws Exception {
        server = TestSupport.startServer(configFile());
        // This successful init leaves the response saved in the activity's files.
        assertEquals("success", TestSupport.init(activity, "test_app"));
        server.stop();
        server = null;
        // Clears the loaded state after the server is gone. The next init must then fall back to
        // what the first one saved, and assertTestConfig shows it chose that over the asset.
        TestSupport.reset();

        assertEquals("success", TestSupport.init(activity, "test_app"));
        assertTestConfig(PolySDK.instance());
    }

    @Test
    public void getLocalConfigReadsSavedFileBeforeAsset() throws Exception {
        // With no ServerResponse file yet, getLocalConfig loads the bundled asset.
        PolySDK.instance().getLocalConfig(activity);
        assertEquals("reward_code_a", PolySDK.instance().getVendorAdPosition("rv_1"));
        assertEquals("demo_umeng_key", PolySDK.instance().getUMengKey());
        assertEquals(30, PolySDK.instance().getInterval("rv_1"));

        TestSupport.reset();
        // Writing CONFIG under the name getLocalConfig reads first makes it look like a saved
        // server response.
        Files.write(new File(activity.getFilesDir(), "ServerResponse").toPath(), CONFIG.getBytes(StandardCharsets.UTF_8));
        PolySDK.instance().getLocalConfig(activity);
        assertTestConfig(PolySDK.instance());
        // rv_1 exists only in the asset, so 0 shows the saved file replaced the asset's positions
        // instead of merging with them.
        assertEquals(0, PolySDK.instance().getInterval("rv_1"));
    }

    @Test
    public void requestCarriesTheDeviceParams() throws Exception {
        // A device with an ANDROID_ID supports OAID (the DeviceID stand-in's rule).
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // A concurrent map because the handler runs on the HttpServer's thread while the test
        // thread reads it afterwards.
        final Map<String, String> form = new ConcurrentHashMap<>();
        final byte[] answer = Files.readAllBytes(TestSupport.ASSET_CONFIG.toPath());
        // Port 0 picks any free loopback port, and a backlog of 0 takes the system default.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/config", exchange -> {
            // Decodes the URL-encoded form body. A pair without '=' is stored with an empty value.
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        http.start();
        // Points the SDK's config request at this server's /config path on the port it was given.
        System.setProperty("yun.config.url", "http://127.0.0.1:" + http.getAddress().getPort() + "/config");
        try {
            assertEquals("success", TestSupport.init(activity, "demo_app"));
        } finally {
            // stop(0) closes the server at once, even if init failed.
            http.stop(0);
        }

        assertEquals("demo_app", form.get("pid"));
        assertEquals(activity.getPackageName(), form.get("package_name"));
        assertEquals(Build.MODEL, form.get("model"));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), form.get("av"));
        // The udid field is sent, but empty.
        assertEquals("", form.get("udid"));
        // Only checks that a mac field was sent, since its value depends on the device.
        assertNotNull(form.get("mac"));
        // The OAID step stores the id before the request goes out.
        assertFalse(YunTools.getOaid(activity).isEmpty());
        assertEquals(YunTools.getOaid(activity), form.get("oaid"));
        assertEquals(YunTools.getUUID(activity), form.get("uuid"));
    }

    @Test
    public void positionRulesCountShowsPerDay() throws Exception {
        PolySDK sdk = PolySDK.instance();
        // Loads the asset, which defines in_off as disabled, rv_1 with day limit 0 and in_lim with
        // day limit 1.
        sdk.getLocalConfig(activity);

        // Disabled slot: off whatever its limit.
        assertFalse(sdk.isPositionEnabled("in_off"));
        assertFalse(sdk.isDisplayAd("in_off"));

        // Day limit 0: unlimited.
        for (int i = 0; i < 5; i++) {
            sdk.updateCurrentShowCount("rv_1");
        }
        assertEquals(5, sdk.getCurrentShowCount("rv_1"));
        assertTrue(sdk.isPositionEnabled("rv_1"));
        assertTrue(sdk.isDisplayAd("rv_1"));

        // Day limit 1: isPositionEnabled allows count == limit, isDisplayAd needs count < limit.
        TimeZone zone = TimeZone.getDefault();
        try {
            // Etc/GMT+12 is UTC−12, because the tz database inverts the sign in Etc names.
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
            assertTrue(sdk.isDisplayAd("in_lim"));
            sdk.updateCurrentShowCount("in_lim");
            assertEquals(1, sdk.getCurrentShowCount("in_lim"));
            assertTrue(sdk.isPositionEnabled("in_lim"));
            assertFalse(sdk.isDisplayAd("in_lim"));
            sdk.updateCurrentShowCount("in_lim");
            // After a second show the count is 2, above the limit of 1, so even isPositionEnabled
            // refuses.
            assertFalse(sdk.isPositionEnabled("in_lim"));

            // 26 hours east the local day is a later one: the count starts again.
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-14"));
            assertEquals(0, sdk.getCurrentShowCount("in_lim"));
            assertTrue(sdk.isDisplayAd("in_lim"));
            sdk.updateCurrentShowCount("in_lim");
            assertEquals(1, sdk.getCurrentShowCount("in_lim"));
        } finally {
            // Restores the JVM-wide default zone so later tests see the usual dates.
            TimeZone.setDefault(zone);
        }

        assertEquals(0, sdk.getLastDisplayTime("in_1"));
        long before = System.currentTimeMillis();
        sdk.updateLastDisplayTime("in_1");
        long shown = sdk.getLastDisplayTime("in_1");
        // The stored time must fall between the two clock readings taken around the update.
        assertTrue(shown >= before && shown <= System.currentTimeMillis());
        // Updating in_1 leaves other positions at 0.
        assertEquals(0, sdk.getLastDisplayTime("bn_1"));

        // Unknown positions answer the defaults.
        assertFalse(sdk.isPositionEnabled("nope"));
        assertFalse(sdk.isDisplayAd("nope"));
        // Every default is 0, so the sum is 0.
        assertEquals(0, sdk.getInterval("nope") + sdk.getDayLimits("nope") + sdk.getAdType("nope") + sdk.getType("nope"));
        assertEquals(0f, sdk.getProbability("nope") + sdk.getDcr("nope"), 0f);
        assertEquals("", sdk.getGameId("nope"));
        assertEquals("", sdk.getVendorAdPosition("nope"));
        assertEquals(0, sdk.getLastDisplayTime("nope"));
    }

    @Test
    public void setDebugTurnsLoggingOnAndOff() {
        try {
            // With debug off, onActivityStart writes nothing under the YunAd tag.
            PolySDK.instance().setDebug(false);
            ShadowLog.clear();
            PolySDK.instance().onActivityStart(activity);
            assertTrue(ShadowLog.getLogsForTag("YunAd").isEmpty());

            PolySDK.instance().setDebug(true);
            PolySDK.instance().onActivityStart(activity);
            // With debug on, the first YunAd entry is the callback's own name.
            assertEquals("onActivityStart", ShadowLog.getLogsForTag("YunAd").get(0).msg);
        } finally {
            // Leaves debug on for the tests that run after this one.
            PolySDK.instance().setDebug(true);
        }
    }
}
