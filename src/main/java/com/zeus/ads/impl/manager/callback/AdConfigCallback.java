/*
 * Generic over the parsed config type; RemoteRequester uses it with AdSceneConfig.
 */
package com.zeus.ads.impl.manager.callback;

/**
 * 远程配置请求回调（主线程）
 */
public interface AdConfigCallback<T> {

    void onSuccess(T config);

    void onFailed(int code, String msg);
}
