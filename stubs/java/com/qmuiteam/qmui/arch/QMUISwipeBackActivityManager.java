package com.qmuiteam.qmui.arch;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Stand-in for QMUI's QMUISwipeBackActivityManager (library not served by the registries):
 * {@link #init(Application)} registers lifecycle callbacks that remember the activity in front,
 * which popups use when they are not given an activity.
 */
public class QMUISwipeBackActivityManager {

    private static WeakReference<Activity> current = new WeakReference<>(null);
    private static boolean registered;

    /** Starts tracking the application's activities; later calls do nothing. */
    public static synchronized void init(Application application) {
        if (registered) return;
        registered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                current = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                current = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (current.get() == activity) current = new WeakReference<>(null);
            }
        });
    }

    /** The most recently created or resumed activity that is not destroyed, or null. */
    public static Activity currentActivity() {
        return current.get();
    }
}
