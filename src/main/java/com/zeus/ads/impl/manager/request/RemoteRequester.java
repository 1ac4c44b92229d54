/*
 * Wraps RequestProxy so that callers get either a parsed AdSceneConfig or a failure. Request
 * failures pass their code and message straight through, while a parse exception or a null parse
 * result is reported with code -1.
 */
package com.zeus.ads.impl.manager.request;

import com.alibaba.fastjson.JSON;
import com.zeus.ads.impl.api.entity.AdSceneConfig;
import com.zeus.ads.impl.manager.callback.AdConfigCallback;
import com.zeus.core.impl.proxy.RequestProxy;

/**
 * 请求服务器的广告配置：GET 地址，应答 JSON 解析为实体；回调在主线程。
 */
public class RemoteRequester {

    public static void request(String url, final AdConfigCallback<AdSceneConfig> callback) {
        RequestProxy.request(url, new RequestProxy.OnRequestListener() {
            @Override
            public void onSuccess(String body) {
                AdSceneConfig config;
                try {
                    config = JSON.parseObject(body, AdSceneConfig.class);
                } catch (Exception e) {
                    callback.onFailed(-1, "bad ad config: " + e.getMessage());
                    return;
                }
                // Parsing can finish without an exception yet give null, so this check keeps a
                // null config from reaching onSuccess.
                if (config == null) {
                    callback.onFailed(-1, "empty ad config");
                    return;
                }
                callback.onSuccess(config);
            }

            @Override
            public void onFailed(int code, String msg) {
                callback.onFailed(code, msg);
            }
        });
    }
}
