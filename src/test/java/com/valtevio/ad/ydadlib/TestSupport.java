/*
 * Puts the ad SDK's static state back to a starting point, points the SDK at a local config server
 * and drives PolySDK.initSDK until it answers. reset, fresh and set reach private static fields by
 * reflection, so a renamed field or a removed no-arg constructor fails at runtime, not at compile
 * time. init polls rather than blocks, so answers that PolySDK posts to the main looper get run.
 */
package com.valtevio.ad.ydadlib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.newstr.config.CallBack;
import com.android.newstr.config.Common;
import com.changwansk.sdkwrapper.SDKHelper;
import com.changwansk.sdkwrapper.SDKWrapperConfig;
import com.changwansk.sdkwrapper.WrapperApplicationManager;
import com.iweisesz.android.nebula.NebulaLogApi;
import com.valtevio.ad.ydadlib.manager.YunAdManager;
import com.valtevio.ad.ydadlib.nativead.YunNativeAdManager;
import com.valtevio.ad.ydadlib.poly.utils.AdPositionManager;
import com.valtevio.ad.ydadlib.poly.utils.YunTools;

import configserver.ConfigServer;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Timer;

/**
 * Shared by the tests: Robolectric keeps one class loader for all of them, so the singletons are
 * made fresh before each test, as at app start; plus the config server and init steps.
 */
public final class TestSupport {
    /**
     * A relative path, so it resolves against the working directory of the test JVM.
     */
    public static final File ASSET_CONFIG = new File("src/main/assets/ServerResponse.json");

    private TestSupport() {
    }

    public static void reset() throws Exception {
        // The banner's java.util.Timer is a real thread that would tick into the next test.
        Field timer = YunAdManager.class.getDeclaredField("mTimer");
        timer.setAccessible(true);
        if (timer.get(YunAdManager.instance()) != null) {
            ((Timer) timer.get(YunAdManager.instance())).cancel();
        }
        // The Timer is cancelled first because this line replaces the manager that holds the only
        // reference reset has to it.
        fresh(YunAdManager.class, "sManager");
        fresh(AdPositionManager.class, "sInstance");
        fresh(PolySDK.class, "sInstance");
        set(YunNativeAdManager.class, "sInstance", null);
        fresh(SDKWrapperConfig.class, "sInstance");
        fresh(WrapperApplicationManager.class, "sInstance");
        set(Common.class, "common", null);
        set(Common.class, "dataLists", new ArrayList<>());
        set(YunTools.class, "sBannerClosedTimes", 0);
        Common.nbnStr = new ArrayList<>();
        Common.posFromPlaceMap.clear();
        CallBack.rewardHook = null;
        NebulaLogApi.EVENTS.clear();
        NebulaLogApi.getAdPlace().clear();
        SDKHelper.sIsDataAvailable = false;
    }

    /**
     * Serves configFile on loopback and points the SDK's config address at it.
     */
    public static ConfigServer startServer(File configFile) throws Exception {
        // Port 0 is passed to ConfigServer.start, and the port actually in use is read back with
        // getPort.
        ConfigServer server = ConfigServer.start(0, configFile);
        // The property is JVM-wide and reset does not clear it, so it stays set for later tests
        // until the next startServer call overwrites it.
        System.setProperty("yun.config.url", "http://127.0.0.1:" + server.getPort() + "/config");
        return server;
    }

    /**
     * Runs PolySDK.initSDK and idles until the listener answers: "success", "failure" or null.
     */
    public static String init(Activity activity, String pid) throws Exception {
        // A one-element array lets the anonymous listener write the answer into a local the
        // compiler treats as final.
        final String[] result = {null};
        PolySDK.instance().initSDK(activity, pid, false, new OnInitListener() {
            @Override
            public void onSuccess() {
                result[0] = "success";
            }

            @Override
            public void onFailure() {
                result[0] = "failure";
            }
        });
        // The loop runs at most 200 rounds of 25 ms, so it gives up after about 5 seconds and
        // returns null if neither callback fired.
        for (int i = 0; i < 200 && result[0] == null; i++) {
            Thread.sleep(25);
            idle(0);
        }
        return result[0];
    }

    public static void idle(long ms) {
        // Advances Robolectric's main-looper clock by ms and runs the tasks due by then; with 0 it
        // runs only the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void fresh(Class<?> cls, String field) throws Exception {
        Constructor<?> constructor = cls.getDeclaredConstructor();
        constructor.setAccessible(true);
        set(cls, field, constructor.newInstance());
    }

    private static void set(Class<?> cls, String field, Object value) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        // The null target works only because the field is static; an instance field would throw
        // NullPointerException here.
        f.set(null, value);
    }
}
