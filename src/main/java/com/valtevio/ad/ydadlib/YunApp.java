/*
 * Application subclass that tracks whether the game's activities are in the foreground. It counts
 * started-but-not-stopped activities whose class descends from one of two named wrapper
 * activities, and other activities never change that state. It also remembers whether the latest
 * game start brought the app back from the background. The callbacks are registered and the static
 * instance is set in onCreate, so before then getInstance returns null and the two query methods
 * throw NullPointerException.
 */
package com.valtevio.ad.ydadlib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class YunApp extends Application {

    private static YunApp sApp;

    private AppActivityLifecycleCallbacks appActivityLifecycleCallbacks;

    @Override
    public void onCreate() {
        super.onCreate();
        appActivityLifecycleCallbacks = new AppActivityLifecycleCallbacks();
        registerActivityLifecycleCallbacks(appActivityLifecycleCallbacks);
        sApp = this;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public static YunApp getInstance() {
        return sApp;
    }

    public boolean isForceground() {
        return appActivityLifecycleCallbacks.mIsForeground;
    }

    public boolean isProgressSwitch() {
        return appActivityLifecycleCallbacks.mIsProgressSwitch;
    }

    /**
     * 只统计游戏 Activity 的前后台切换
     */
    private class AppActivityLifecycleCallbacks implements ActivityLifecycleCallbacks {
        /**
         * Starts true, so the very first game activity start after launch is not reported as a
         * return from the background.
         */
        private boolean mIsForeground = true;
        private boolean mIsProgressSwitch = false;
        private int mCounter = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (instanceOfGame(activity)) {
                int counter = ++mCounter;
                // Only a start that lifts the count from 0 to 1 after a background period sets the
                // switch; every other game start clears it. For example, while in the background a
                // start takes the counter to 1 and sets both flags; a second game activity then
                // starts, the counter becomes 2 and the switch turns false.
                if (!mIsForeground && counter == 1) {
                    mIsForeground = true;
                    mIsProgressSwitch = true;
                } else {
                    mIsProgressSwitch = false;
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (instanceOfGame(activity)) {
                int i = --mCounter;
                // Going to the background needs the count to drop to exactly 0; the switch flag is
                // left as it was.
                if (mIsForeground && i == 0) {
                    mIsForeground = false;
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

    }

    /**
     * Walks the superclass chain comparing class names, so subclasses at any depth match without a
     * compile-time reference to either wrapper class; the loop stops before reaching Object.
     */
    private boolean instanceOfGame(Activity activity) {
        Class<?> cls = activity.getClass();
        boolean gameAct = false;
        do {
            String className = cls.getName();
            if ("com.changwansk.sdkwrapper.WrapperCocos2dxActivity".equals(className)
                    || "com.changwansk.sdkwrapper.WrapperUnityPlayerActivity".equals(className)) {
                gameAct = true;
                break;
            }
            cls = cls.getSuperclass();
        } while (!"java.lang.Object".equals(cls.getName()));
        return gameAct;
    }
}
