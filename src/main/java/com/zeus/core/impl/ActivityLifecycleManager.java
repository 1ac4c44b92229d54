/*
 * Tracks which activity is current and how many are started by registering itself for the
 * application's activity and configuration callbacks, and forwards create, resume, pause, stop and
 * configuration changes to the added listeners. ZeusPlatform and ZeusSDK add listeners to wait for
 * a first activity or for a return to the app.
 */
package com.zeus.core.impl;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zeus.core.impl.base.lifecycle.ActivityLifecycleAdapter;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives the application's activity callbacks and configuration changes, hands them to the
 * listeners and knows the current activity and whether the app is in the foreground.
 */
public class ActivityLifecycleManager implements Application.ActivityLifecycleCallbacks, ComponentCallbacks {
    private static final ActivityLifecycleManager sInstance = new ActivityLifecycleManager();

    /**
     * Copy-on-write so a listener can add or remove listeners while an event is being handed out;
     * the loop sees the list as it was when it began.
     */
    private final List<ActivityLifecycleAdapter> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Weak, so keeping the current activity here does not hold a finished activity in memory.
     */
    private WeakReference<Activity> mCurrentActivity;
    /**
     * Started minus stopped activities; above zero means at least one activity is visible, which
     * isForeground reports.
     */
    private int mStartedCount;

    public static ActivityLifecycleManager getInstance() {
        return sInstance;
    }

    /**
     * Called once by ZeusSDK.init for the application that starts; it begins with no listeners.
     */
    void init(Application application) {
        mListeners.clear();
        mCurrentActivity = null;
        mStartedCount = 0;
        // Unregistering first keeps a repeated init from registering this object twice and getting
        // each callback twice.
        application.unregisterActivityLifecycleCallbacks(this);
        application.unregisterComponentCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
        application.registerComponentCallbacks(this);
    }

    public void addActivityLifecycleListener(ActivityLifecycleAdapter listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void removeActivityLifecycleListener(ActivityLifecycleAdapter listener) {
        mListeners.remove(listener);
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity != null ? mCurrentActivity.get() : null;
    }

    public boolean isForeground() {
        return mStartedCount > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // A new activity is current from its creation, before it is resumed.
        mCurrentActivity = new WeakReference<>(activity);
        for (ActivityLifecycleAdapter listener : mListeners) {
            listener.onCreate(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
        for (ActivityLifecycleAdapter listener : mListeners) {
            listener.onResume();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (ActivityLifecycleAdapter listener : mListeners) {
            listener.onPause();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Listeners get onStop but no onStart; starts only change the count.
        mStartedCount--;
        for (ActivityLifecycleAdapter listener : mListeners) {
            listener.onStop();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only if the destroyed activity is still the current one, so destroying an
        // activity left behind keeps the newer one.
        if (getCurrentActivity() == activity) {
            mCurrentActivity = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        for (ActivityLifecycleAdapter listener : mListeners) {
            listener.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onLowMemory() {
    }
}
