/*
 * Both sizes are in pixels and come from the display metrics of the Activity's resources.
 */
package com.zeus.ads.api.utils;

import android.app.Activity;

/**
 * 尺寸工具类
 */
public class DimensUtils {

    public static int getWindowWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
}
