/*
 * Receives the remote ad scene config. On success it stores the object in
 * AdSceneConfigs.sceneConfig, caches its JSON under ads_scene_config2, and sets ads_has_ad_config,
 * the flag behind the "config arrived" check in splash filtering. On failure it only logs, and any
 * earlier config stays in place.
 */
package com.zeus.ads.impl.config;

import com.alibaba.fastjson.JSON;
import com.zeus.ads.impl.api.entity.AdSceneConfig;
import com.zeus.ads.impl.manager.callback.AdConfigCallback;
import com.zeus.core.impl.cache.ZeusCache;
import com.zeus.log.api.LogUtils;

class AdSceneConfigCallback implements AdConfigCallback<AdSceneConfig> {

    @Override
    public void onSuccess(AdSceneConfig config) {
        AdSceneConfigs.sceneConfig = config;// 保存配置
        String json = JSON.toJSON(config).toString();
        LogUtils.d(AdSceneConfigs.TAG, "[load ad scene config success] " + json);
        ZeusCache.getInstance().saveString("ads_scene_config2", json);// 缓存最新的配置
        ZeusCache.getInstance().saveBoolean("ads_has_ad_config", true);// 标识广告配置已经从服务器获取
    }

    @Override
    public void onFailed(final int code, final String msg) {
        LogUtils.w(AdSceneConfigs.TAG, "[load ad scene config failed] code=" + code + ",msg=" + msg);
    }

}
