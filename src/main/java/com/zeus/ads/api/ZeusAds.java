/*
 * Singleton that the game calls to start the ad module and to hand it the current Activity. Every
 * method forwards to a manager or config class. start must run once before anything else: it
 * brings up the background handler, the event store, the plugin parameters and the plugins. Only
 * after those does it load the block and first-splash configs and register the switch-ad
 * listeners. init, the block switch and the context getter all go through the AdManager singleton.
 */
package com.zeus.ads.api;

import android.app.Activity;
import android.content.Context;

import com.zeus.ads.impl.config.AdBlockController;
import com.zeus.ads.impl.config.AdsPluginConfig;
import com.zeus.ads.impl.config.FirstSplashConfig;
import com.zeus.ads.impl.database.AdEventDatabase;
import com.zeus.ads.impl.handler.HandlerManager;
import com.zeus.ads.impl.manager.AdManager;
import com.zeus.ads.impl.manager.plugin.AdPluginRegistry;
import com.zeus.ads.impl.switchad.SwitchAdController;
import com.zeus.ads.impl.switchad.SwitchAdManager;
import com.zeus.log.api.LogUtils;

/**
 * 广告模块对外接口
 */
public class ZeusAds {

    private static final String TAG = ZeusAds.class.getName();

    private static final ZeusAds instance = new ZeusAds();

    private ZeusAds() {
    }

    public static ZeusAds getInstance() {
        return instance;
    }

    /**
     * 广告模块启动（框架启动时调用一次），顺序不可调换：
     * 后台线程 -> 事件库 -> 插件参数与插件 -> 屏蔽配置 -> 首次开屏配置 -> 切入广告监听
     */
    public void start(Context context) {
        LogUtils.d(TAG, "[ads start] " + context);
        HandlerManager.getInstance().start();
        AdEventDatabase.getInstance().init(context);
        AdsPluginConfig.load(context);
        AdPluginRegistry.getInstance().init(context);
        // The manager stores the application context, not the context that was passed in, so an
        // Activity handed to start is not kept here.
        AdManager.getInstance().setContext(context.getApplicationContext());
        AdBlockController.loadBlockConfig();
        FirstSplashConfig.loadFirstSplashConfig();
        SwitchAdController.register();
        SwitchAdManager.registerListeners();
    }

    /**
     * 游戏调用：传入当前Activity
     */
    public void init(Activity activity) {
        AdManager.getInstance().onActivityChanged(activity);
    }

    public boolean isIncludeAd() {
        return AdManager.getInstance().isAdIncluded();
    }

    public void setBlockAd(boolean blockAd, boolean blockSplashAd) {
        AdManager.getInstance().setAdBlocked(blockAd, blockSplashAd);
    }

    public Context getContext() {
        return AdManager.getInstance().getContext();
    }
}
