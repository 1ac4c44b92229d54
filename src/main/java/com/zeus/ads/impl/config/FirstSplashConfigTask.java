/*
 * Parses the bundled first-splash rules into FirstSplashConfig.configs only while the
 * "ads_has_ad_config" cache flag is false, then logs the result, which may be null.
 */
package com.zeus.ads.impl.config;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.cache.ZeusCache;
import com.zeus.log.api.LogUtils;

class FirstSplashConfigTask implements Runnable {
    @Override
    public void run() {
        if (!ZeusCache.getInstance().getBoolean("ads_has_ad_config")) {
            FirstSplashConfig.configs = FirstSplashConfig.parseAssetConfig(ZeusSDK.getInstance().getContext(), "zeus_ads_first_splash_ad_config");
            LogUtils.d(FirstSplashConfig.TAG, "[load first splash ad config finish] " + String.valueOf(FirstSplashConfig.configs));
        }
    }
}
