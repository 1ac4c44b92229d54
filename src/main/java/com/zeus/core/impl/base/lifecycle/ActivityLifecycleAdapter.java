package com.zeus.core.impl.base.lifecycle;

import android.app.Activity;
import android.content.res.Configuration;

/**
 * Activity lifecycle listener with empty bodies; override what is needed
 * (ActivityLifecycleManager.addActivityLifecycleListener).
 */
public class ActivityLifecycleAdapter {

    /**
     * Every callback is a no-op, so a subclass overrides only the ones it needs.
     */
    public void onCreate(Activity activity) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onConfigurationChanged(Configuration configuration) {
    }
}
