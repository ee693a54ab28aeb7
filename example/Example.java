/*
 * Runs the whole ad stack once in a Robolectric test. It serves the bundled config from a local
 * server, brings up the app and game activity, and initializes the SDK. It then starts the
 * strategy, shows a rewarded video and opens the native splash. The main looper only advances
 * inside idle, so callbacks and delayed loads posted there run only during those calls.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.newstr.config.CallBack;
import com.android.newstr.config.Common;
import com.android.newstr.manage.Manage;
import com.changwansk.sdkwrapper.WrapperApplicationManager;
import com.changwansk.sdkwrapper.WrapperCocos2dxActivity;
import com.valtevio.ad.ydadlib.NtdSplashActivity;
import com.valtevio.ad.ydadlib.OnInitListener;
import com.valtevio.ad.ydadlib.PolySDK;
import com.valtevio.ad.ydadlib.R;

import configserver.ConfigServer;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The game's part, run under Robolectric (mvn -q -Pexample test): the config server stand-in,
 * the app and a game activity, SDK init, the strategy start, a rewarded video shown through
 * Common, and the native splash screen. Log lines (callbacks, tdUpdate events) go to stdout.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    private static void print(String line) {
        System.out.println(">>> " + line);
    }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due in that window.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        // The URL below is built from getPort rather than from the 0 passed here.
        ConfigServer server = ConfigServer.start(0, new File("src/main/assets/ServerResponse.json"));
        System.setProperty("yun.config.url", "http://127.0.0.1:" + server.getPort() + "/config");
        print("config server on port " + server.getPort());

        WrapperApplicationManager.getInstance().init(RuntimeEnvironment.getApplication());
        Activity game = Robolectric.buildActivity(WrapperCocos2dxActivity.class).setup().get();
        print("app " + RuntimeEnvironment.getApplication().getClass().getSimpleName() + ", game activity started");

        // A one-element array lets the anonymous listener set the flag, since captured locals must
        // be effectively final.
        final boolean[] done = {false};
        PolySDK.instance().initSDK(game, "demo_app", false, new OnInitListener() {
            @Override
            public void onSuccess() {
                print("init success");
                done[0] = true;
            }

            @Override
            public void onFailure() {
                print("init failure");
                done[0] = true;
            }
        });
        // Waits at most 100 rounds of 50 ms sleep plus 50 ms of looper time, stopping once either
        // callback has set the flag; if neither fires, the test carries on regardless.
        for (int i = 0; i < 100 && !done[0]; i++) {
            Thread.sleep(50);
            idle(50);
        }

        // Set before Manage.start and showAd so CallBack's success or failure reaches this hook
        // rather than a null one.
        CallBack.rewardHook = new CallBack.RewardHook() {
            @Override
            public void onReward(boolean success) {
                print("reward " + (success ? "earned" : "failed"));
            }
        };
        Manage.start();
        // Ten seconds of looper time let the delayed loads posted through Manage's handler run.
        idle(10000);
        print("rv_1 ready: " + PolySDK.instance().isRewardedVideoAdReady("rv_1"));

        print("showAd(rv): " + Common.getInstance().showAd("rv", 4, 0, "level"));
        // Runs the callbacks the show posts on the main looper.
        idle(1000);
        print("place of rv_1: " + Common.getAdPlace("rv_1"));

        NtdSplashActivity splash = Robolectric.buildActivity(NtdSplashActivity.class).setup().get();
        idle(600);
        ViewGroup content = splash.findViewById(android.R.id.content);
        // The count leaves out one child of content, which is taken to be the splash's own layout;
        // the rest are ad views added to content as YunNativeAdManager.display does.
        print("splash screen: label \"" + ((TextView) splash.findViewById(R.id.welcome_tv)).getText()
                + "\", " + (content.getChildCount() - 1) + " ad view(s) on screen");
        // Gives the splash further looper time before isFinishing is checked.
        idle(5000);
        print("splash screen finished: " + splash.isFinishing());
        server.stop();
    }
}
