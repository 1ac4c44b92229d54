/*
 * Background preloading timer task. On each run it checks that the app is in the foreground with a
 * network connection and that the manager is not loading, throttled or showing an ad. If so, it
 * collects the manager's slots whose ad is not ready and starts a FullScreenVideoAdLoader for
 * them. Each started load increments preloadAttemptCount; PreloadLoaderCallback resets the count
 * on success and uses it to stop the timer.
 */
package com.zeus.ads.impl.fullscreenvideo;

import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.utils.AppUtils;
import com.zeus.core.impl.utils.NetworkUtils;
import com.zeus.log.api.LogUtils;
import com.zeus.ads.impl.config.AdBlockController;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

class PreloadTimerTask extends TimerTask {

    final FullScreenVideoManager manager;

    PreloadTimerTask(FullScreenVideoManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (AppUtils.isAppForeground() && NetworkUtils.isNetworkAvailable(ZeusSDK.getInstance().getContext())) {
            if (!manager.adLoading && !manager.requestThrottled && !manager.adShowing) {
                if (manager.adSlots != null && manager.adSlots.size() > 0) {
                    List<FullScreenVideoAdInfo> list = new ArrayList<>();
                    for (FullScreenVideoAdInfo info : manager.adSlots) {
                        IFullScreenVideoAd fullScreenVideoAd = info.getFullScreenVideoAd();
                        IInterstitialAd interstitialAd = info.getInterstitialAd();
                        // && binds tighter than ||, so a slot is picked if its video ad exists and
                        // is not ready, or its interstitial exists and is not ready. A slot whose
                        // present ads are all ready, or that has neither ad, is skipped.
                        if (fullScreenVideoAd != null && !fullScreenVideoAd.isReady()
                                || interstitialAd != null && !interstitialAd.isReady()) {
                            list.add(info);
                        }
                    }
                    if (list.size() > 0 && AdBlockController.canShowNormalAd()) {
                        LogUtils.d(FullScreenVideoManager.TAG, "[开始请求缓存全屏视频广告...] " + list);
                        manager.preloadAttemptCount ++;
                        new FullScreenVideoAdLoader(list, new PreloadLoaderCallback(this)).start();
                    }
                }
            }
        }
    }
}
