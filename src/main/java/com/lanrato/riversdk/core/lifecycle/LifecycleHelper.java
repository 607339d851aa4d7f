/*
 * Counts the started activities of one registered application; the start that lifts the count from
 * zero logs foreground, and the stop that brings it back to zero logs background. The count and
 * the registered application are static, so one counter exists for the whole process.
 */
package com.lanrato.riversdk.core.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.app.SDKApplication;

/**
 * Follows the game's activities to log when the game comes to the foreground or leaves it.
 */
public class LifecycleHelper {
    private static final String TAG = "LifecycleHelper";
    private static Application registered;
    private static int started;

    /**
     * Registers once per application; needs SDKApplication.onCreate to have run.
     */
    public static synchronized void init() {
        final Application application = SDKApplication.getApplication();
        // A null application returns without registering, so a later call can still succeed; the
        // same application returns so that a second callback does not count each start twice.
        if (application == null || application == registered) {
            return;
        }
        registered = application;
        // A new application starts its own count from zero.
        started = 0;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // Post-increment compares the old value: 0 to 1 logs foreground, while 1 to 2 logs
                // nothing.
                if (started++ == 0) {
                    LogHelper.i(TAG, "foreground");
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The guard keeps the count at zero when an activity started before registration
                // stops afterwards; such a stop logs nothing.
                if (started > 0 && --started == 0) {
                    LogHelper.i(TAG, "background");
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
