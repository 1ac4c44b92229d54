/*
 * Has the same name as the core class it forwards to, which is why the call is fully qualified.
 */
package com.zeus.ads.api.utils;

import android.content.Context;

/**
 * 广告插件使用的网络工具，交给框架的 NetworkUtils 判断。
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        return com.zeus.core.impl.utils.NetworkUtils.isNetworkAvailable(context);
    }
}
