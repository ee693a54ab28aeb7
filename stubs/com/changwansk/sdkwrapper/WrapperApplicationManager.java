package com.changwansk.sdkwrapper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Stand-in for the game wrapper SDK's application manager: the application and the activity in
 * front, tracked from the time the game calls init.
 */
public class WrapperApplicationManager {
    private static WrapperApplicationManager sInstance = new WrapperApplicationManager();
    private Application mApplication;
    private Activity mCurrentActivity;

    public static WrapperApplicationManager getInstance() {
        return sInstance;
    }

    /**
     * Called once by the game with its application.
     */
    public void init(Application application) {
        mApplication = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                mCurrentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mCurrentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (mCurrentActivity == activity) {
                    mCurrentActivity = null;
                }
            }
        });
    }

    public Application getApplication() {
        return mApplication;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }
}
