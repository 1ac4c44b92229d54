/*
 * Uses reflection to look for the appcompat and RecyclerView classes from either the legacy
 * support library or AndroidX. When either pair is missing on both libraries, it shows one long
 * toast and writes an error log listing the missing dependency coordinates. The coordinate
 * suggested for each gap depends on isAndroidXPresent, which tests for the AndroidX ActivityCompat
 * class.
 */
package com.zeus.ads.impl.support;

import android.content.Context;

import com.zeus.ads.api.utils.ToastUtils;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

/**
 * 依赖库检测工具类
 */
public class DependencyChecker {

    private static final String tag = "com.zeus.ads.impl.b.f.a";

    /**
     * 检测依赖库是否正确引用
     *
     * @param context 上下文
     */
    public static void checkDependencies(Context context) {
        String gameName = ZeusSDK.getInstance().getGameName();
        // Two specific game names skip the whole check, so nothing is shown for them.
        if ("soloknight".equals(gameName) || "pool3".equals(gameName)) {
            return;
        }
        boolean useAndroidX = isAndroidXPresent();
        StringBuilder sb = new StringBuilder("以下必要依赖库未集成，请检查：");
        boolean isSupportActivityCompatExist;
        // Class.forName throws ClassNotFoundException when a class is absent, and the catch turns
        // that into false. The legacy check needs both ActivityCompat and AppCompatActivity to be
        // present.
        try {
            Class activityCompatSupportClass = Class.forName("android.support.v4.app.ActivityCompat");
            Class appCompatActivitySupportClass = Class.forName("android.support.v7.app.AppCompatActivity");
            isSupportActivityCompatExist = activityCompatSupportClass != null && appCompatActivitySupportClass != null;
        } catch (Exception e) {
            isSupportActivityCompatExist = false;
        }
        boolean isAndroidXActivityCompatExist;
        try {
            Class androidXActivityCompatClass = Class.forName("androidx.core.app.ActivityCompat");
            isAndroidXActivityCompatExist = androidXActivityCompatClass != null;
        } catch (Exception e) {
            isAndroidXActivityCompatExist = false;
        }

        // A gap counts only when neither the legacy class nor the AndroidX class is found, so an
        // app using either library passes.
        if (!isSupportActivityCompatExist && !isAndroidXActivityCompatExist) {
            sb.append(useAndroidX ? "\nandroidx.appcompat:appcompat:1.3.1" : "\ncom.android.support:appcompat-v7:27.1.1");
        }

        boolean isSupportRecyclerViewExist;
        try {
            Class recyclerViewClass = Class.forName("android.support.v7.widget.RecyclerView");
            isSupportRecyclerViewExist = recyclerViewClass != null;
        } catch (Exception e) {
            isSupportRecyclerViewExist = false;
        }

        boolean isAndroidXRecyclerViewExist;
        try {
            Class recyclerViewClass = Class.forName("androidx.recyclerview.widget.RecyclerView");
            isAndroidXRecyclerViewExist = recyclerViewClass != null;
        } catch (Exception e) {
            isAndroidXRecyclerViewExist = false;
        }

        if (!isSupportRecyclerViewExist && !isAndroidXRecyclerViewExist) {
            // Example: an app that has AndroidX core but no RecyclerView gets useAndroidX true, so
            // the AndroidX recyclerview coordinate is appended.
            sb.append(useAndroidX ? "\nandroidx.recyclerview:recyclerview:1.2.1" : "\ncom.android.support:recyclerview-v7:27.1.1");
        }

        // Repeats the two gap conditions, so the toast appears only when at least one line was
        // added after the fixed header text.
        if ((!isSupportActivityCompatExist && !isAndroidXActivityCompatExist)
                || (!isSupportRecyclerViewExist && !isAndroidXRecyclerViewExist)) {
            String msg = sb.toString();
            ToastUtils.showLong(context, msg);
            LogUtils.e(tag, msg);
        }

    }

    /**
     * 检测是否使用AndroidX
     */
    public static boolean isAndroidXPresent() {
        // An absent class ends up in the catch and returns false.
        try {
            Class activityCompatAndroidXClass = Class.forName("androidx.core.app.ActivityCompat");
            return activityCompatAndroidXClass != null;
        } catch (Exception e) {
            return false;
        }
    }
}
