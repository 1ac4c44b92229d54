/*
 * Decides whether an ad of a given type may be shown for a named scene, using one scene config
 * kept in a static field. canShowScene fills that field from the cache on first use, trying the
 * full-object entry first and then an older wrapped entry. It then finds the scene's percentage
 * for the ad type and draws a random number against it. loadSceneConfig builds the remote config
 * request and hands the response to AdSceneConfigCallback.
 */
package com.zeus.ads.impl.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.impl.api.entity.AdSceneConfig;
import com.zeus.ads.impl.manager.AdManager;
import com.zeus.ads.impl.manager.request.RemoteRequester;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.cache.ZeusCache;
import com.zeus.core.impl.proxy.RequestProxy;
import com.zeus.core.impl.utils.NetworkUtils;
import com.zeus.log.api.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Random;

/**
 * 获取远程广告场景配置
 **/
public final class AdSceneConfigs {

    static final String TAG = AdSceneConfigs.class.getName();

    /**
     * 场景配置信息
     */
    static AdSceneConfig sceneConfig = null;

    /**
     * @param type      广告类型
     * @param adsSence 广告场景
     * @return 是否可以展示广告
     */
    public static boolean canShowScene(AdType type, String adsSence) {
        if (type == null) {
            LogUtils.e(TAG, "[请求广告失败] 广告类型为空！");
            return false;
        }

        if (TextUtils.isEmpty(adsSence)) {
            LogUtils.e(TAG, "[请求" + type + "广告类型失败] 接口传入的广告场景为空！");
            return false;
        }

        // isCanPull becomes true only when a matching scene is found and the random draw passes;
        // isHasScene separates "scene missing" from "draw failed" in the logs.
        boolean isCanPull = false;
        boolean isHasScene = false;
        int adsSenceRatio = 0;
        // The cache is read only while nothing is held in memory; once sceneConfig is set, later
        // calls reuse it and this method does not re-read the cache.
        if (sceneConfig == null) {
            // 读缓存
            String configCacheStr2 = ZeusCache.getInstance().getString("ads_scene_config2");
            // The "ads_scene_config2" entry holds a whole AdSceneConfig as JSON.
            if (!TextUtils.isEmpty(configCacheStr2)) {
                sceneConfig = JSON.parseObject(configCacheStr2, AdSceneConfig.class);
            }

            // Fallback format: a JSON object whose "data" field is itself a JSON string of a
            // Config, wrapped here into a new AdSceneConfig with code 1. Any parse error is
            // swallowed and leaves sceneConfig null.
            if (sceneConfig == null) {
                // 读缓存
                try {
                    String configCacheStr = ZeusCache.getInstance().getString("ads_scene_config");
                    if (!TextUtils.isEmpty(configCacheStr)) {
                        JSONObject jobject = JSON.parseObject(configCacheStr);
                        if (jobject != null) {
                            String configStr = jobject.getString("data");
                            if (!TextUtils.isEmpty(configStr)) {
                                AdSceneConfig.Config config = JSON.parseObject(configStr, AdSceneConfig.Config.class);
                                if (config != null) {
                                    sceneConfig = new AdSceneConfig();
                                    sceneConfig.setCode(1);
                                    sceneConfig.setData(config);
                                }
                            }
                        }
                    }
                } catch (Exception ignore) {
                }
            }
        }

        // With no config found anywhere the ad is allowed, but a config without data is refused on
        // the next check.
        if (sceneConfig == null) {
            LogUtils.e(TAG, "[请求" + type + "广告类型失败] 广告场景配置为空！默认可以展示广告！");
            return true;
        }

        if (sceneConfig.getData() == null) {
            LogUtils.e(TAG, "[请求" + type + "广告类型失败] 广告场景配置为空！");
            return false;
        }

        AdSceneConfig.Config config = sceneConfig.getData();
        List<AdSceneConfig.Config.EventType> adList = null;
        // Ad types not listed here leave adList null, so no scene is found and the method returns
        // false.
        switch (type) {
            case BANNER:
            case NATIVE_BANNER:
                adList = config.getBanner();
                break;
            case INTERSTITIAL:
            case NATIVE_INTERSTITIAL:
                adList = config.getInterstitial();
                break;
            case FULLSCREEN_VIDEO:
                adList = config.getInterstitialVideo();
                break;
            case SPLASH:
            case NATIVE_SPLASH:
                adList = config.getSplash();
                break;
            case NATIVE:
            case NATIVE_ICON:
                adList = config.getStream();
                break;
            case VIDEO:
                adList = config.getVideo();
                break;
            default:
                break;
        }

        if (adList != null && adList.size() > 0) {
            // Only the first entry whose trimmed scene name equals the trimmed request is used;
            // entries with an empty scene name are skipped.
            for (AdSceneConfig.Config.EventType adListDTO : adList) {
                String sence = adListDTO.getSence();
                if (!TextUtils.isEmpty(sence)) {
                    if (adsSence.trim().equals(sence.trim())) {
                        adsSenceRatio = adListDTO.getRatio();

                        // 随机
                        isHasScene = true;
                        // nextInt(100) yields 0 to 99, so a ratio of 30 passes for 30 of the 100
                        // values, about 30% of calls; a ratio of 0 or below never passes and 100
                        // or above always does.
                        if (new Random().nextInt(100) < adsSenceRatio) {
                            isCanPull = true;
                        }
                        break;
                    }
                }
            }
        }

        if (!isHasScene) {
            LogUtils.e(TAG, "[请求" + type + "广告类型失败] 未找到" + adsSence + "广告场景，请检查是否已在服务器后台配置！");
        }

        if (isHasScene && !isCanPull) {
            LogUtils.w(TAG, "[请求" + type + "广告类型失败] " + adsSence + "广告场景概率为" + adsSenceRatio + "%，本次不可以展示，请重试！");
        }
        return isCanPull;
    }

    /**
     * @return 用户是否已经拉取了远程广告配置
     */
    public static boolean hasAdConfig() {
        // The same cache key decides in FirstSplashConfigTask whether the bundled first-splash
        // config is loaded.
        return ZeusCache.getInstance().getBoolean("ads_has_ad_config");
    }

    public static void loadSceneConfig() {
        // Nothing is requested when isNeedPackage is true or the network is unavailable, and the
        // method returns silently.
        if (!ZeusSDK.getInstance().isNeedPackage()) {
            if(!NetworkUtils.isNetworkAvailable(AdManager.getInstance().getContext())){
                return;
            }

            LogUtils.d(TAG, "[load ad scene config] " + ZeusSDK.getInstance().getChannelName());
            String url = "/api/client/v1/direct/admgmt/channel/loadAdConf";
            url = RequestProxy.fixUrl(url);

            // RequestProxy.fixUrl can yield an empty URL, in which case only an error is logged.
            if (!TextUtils.isEmpty(url)) {
                try {
                    // appKey and channel are URL-encoded as UTF-8; if encoding throws, url keeps
                    // the fixed path without the query string.
                    StringBuilder sb = new StringBuilder();
                    sb.append(url).append("?appKey=")
                            .append(URLEncoder.encode(ZeusSDK.getInstance().getAppKey(), "UTF-8"))
                            .append("&channel=")
                            .append(URLEncoder.encode(ZeusSDK.getInstance().getChannelName(), "UTF-8"));

                    url = sb.toString();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                RemoteRequester.request(url, new AdSceneConfigCallback());
            } else {
                LogUtils.e(TAG, "[load ad scene config failed] url is null");
            }
        }
    }

}
