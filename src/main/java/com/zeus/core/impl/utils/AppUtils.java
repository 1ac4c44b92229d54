/*
 * Process and app-state helpers: main-process check, foreground check through
 * ActivityLifecycleManager, and ending the app.
 */
package com.zeus.core.impl.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.zeus.core.impl.ActivityLifecycleManager;

import java.util.List;

public class AppUtils {

    public static boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager != null ? manager.getRunningAppProcesses() : null;
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // The main process is the one named exactly after the package, so a process named
                // with a suffix does not count.
                if (process.pid == Process.myPid()) {
                    return context.getPackageName().equals(process.processName);
                }
            }
        }
        // When the process list is unavailable or lacks this pid, the process is taken as main.
        return true;
    }

    public static boolean isAppForeground() {
        return ActivityLifecycleManager.getInstance().isForeground();
    }

    /**
     * Finishes the current activity and ends the process.
     */
    public static void exitApp() {
        Activity activity = ActivityLifecycleManager.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.finish();
        }
        Process.killProcess(Process.myPid());
    }
}
