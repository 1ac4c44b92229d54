/*
 * Relays a full screen video ad's callbacks to the manager's backup listener when
 * useBackupListener is set, and otherwise to its main listener. A call is skipped when the chosen
 * target is null. Along the way it updates the manager's shared clickCount, adShowing and adReady
 * fields, which other classes such as the preload timer read. Click, close, show and finish also
 * suppress the next switch ad. Show additionally records the show time and posts a task that
 * stores the switch time for the "switchin" scene. Errors clear adShowing, and the loaded callback
 * only logs and relays.
 */
package com.zeus.ads.impl.fullscreenvideo;

import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.impl.api.ZeusAdsDebugLog;
import com.zeus.ads.impl.config.AdBlockController;
import com.zeus.ads.impl.handler.HandlerManager;
import com.zeus.ads.impl.support.DialogUtils;
import com.zeus.ads.impl.switchad.SwitchAdManager;
import com.zeus.log.api.LogUtils;

class FullScreenVideoAdListenerProxy implements IFullScreenVideoAdListener {

    final FullScreenVideoManager manager;

    FullScreenVideoAdListenerProxy(FullScreenVideoManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdClick(AdPlatform adPlatform, String adScene) {
        LogUtils.d(FullScreenVideoManager.TAG, "[全屏视频广告 onAdClick] adPlatform=" + adPlatform + ", scene=" + adScene);
        ZeusAdsDebugLog.onClick(AdType.FULLSCREEN_VIDEO, adScene);
        // Clicks accumulate until show, close or video start resets the count. The eleventh click
        // in a row (count 11 > 10), and every click after it, triggers the dialog.
        manager.clickCount++;
        if (manager.clickCount > 10) {
            DialogUtils.showDialogOnMainThread();
        }

        // Exactly one listener receives each event. The backup listener wins whenever
        // useBackupListener is true, even if it is null, in which case nothing is relayed.
        if (manager.useBackupListener) {
            if (manager.backupListener != null) {
                manager.backupListener.onAdClick(adPlatform, adScene);
            }
        } else {
            if (manager.listener != null) {
                manager.listener.onAdClick(adPlatform, adScene);
            }
        }
        SwitchAdManager.suppressNextSwitch();
    }

    @Override
    public void onAdClose(AdPlatform adPlatform, String adScene) {
        LogUtils.d(FullScreenVideoManager.TAG, "[全屏视频广告 onAdClose] adPlatform=" + adPlatform + ", scene=" + adScene);
        manager.clickCount = 0;
        // Cleared before relaying, so the listener already sees the manager as not showing;
        // PreloadTimerTask only starts loads while this flag is false.
        manager.adShowing = false;
        if (manager.useBackupListener) {
            if (manager.backupListener != null) {
                manager.backupListener.onAdClose(adPlatform, adScene);
            }
        } else {
            if (manager.listener != null) {
                manager.listener.onAdClose(adPlatform, adScene);
            }
        }
        SwitchAdManager.suppressNextSwitch();
    }

    @Override
    public void onAdError(int code, String msg) {
        LogUtils.e(FullScreenVideoManager.TAG, "[全屏视频广告 onAdError] code=" + code + ", msg=" + msg);
        // The error callback carries no scene, so the manager's stored scene is logged instead.
        ZeusAdsDebugLog.onFailed(AdType.FULLSCREEN_VIDEO, manager.adScene, code, msg);
        manager.adShowing = false;
        if (manager.useBackupListener) {
            if (manager.backupListener != null) {
                manager.backupListener.onAdError(code, msg);
            }
        } else {
            if (manager.listener != null) {
                manager.listener.onAdError(code, msg);
            }
        }
    }

    @Override
    public void onAdLoaded() {
        LogUtils.d(FullScreenVideoManager.TAG, "[全屏视频广告 onAdLoaded] ");
        ZeusAdsDebugLog.onLoaded(AdType.FULLSCREEN_VIDEO, null);
        if (manager.useBackupListener) {
            if (manager.backupListener != null) {
                manager.backupListener.onAdLoaded();
            }
        } else {
            if (manager.listener != null) {
                manager.listener.onAdLoaded();
            }
        }
    }

    @Override
    public void onAdShow(AdPlatform adPlatform, String adScene) {
        LogUtils.d(FullScreenVideoManager.TAG, "[全屏视频广告 onAdShow] adPlatform=" + adPlatform + ", scene=" + adScene);
        ZeusAdsDebugLog.onShow(AdType.FULLSCREEN_VIDEO, adScene);
        manager.clickCount = 0;
        // A shown ad is consumed, so readiness stays false until a later load sets adReady again.
        manager.adReady = false;
        manager.adShowing = true;
        if (manager.useBackupListener) {
            if (manager.backupListener != null) {
                manager.backupListener.onAdShow(adPlatform, adScene);
            }
        } else {
            if (manager.listener != null) {
                manager.listener.onAdShow(adPlatform, adScene);
            }
        }
        SwitchAdManager.suppressNextSwitch();
        // The interstitial show time is recorded for full screen video ads as well.
        AdBlockController.recordInterstitialShowTime();
        // FullScreenSwitchTimeTask performs the scene check and the preference write when the
        // handler runs it, not inside this callback.
        HandlerManager.getInstance().post(new FullScreenSwitchTimeTask(this, adScene));
    }

    @Override
    public void onVideoPlayFinish() {
        LogUtils.d(FullScreenVideoManager.TAG, "[全屏视频广告 onVideoPlayFinish] ");
        // The finish callback has no scene argument, so the manager's stored scene is logged.
        ZeusAdsDebugLog.onFinish(AdType.FULLSCREEN_VIDEO, manager.adScene);
        if (manager.useBackupListener) {
            if (manager.backupListener != null) {
                manager.backupListener.onVideoPlayFinish();
            }
        } else {
            if (manager.listener != null) {
                manager.listener.onVideoPlayFinish();
            }
        }
        SwitchAdManager.suppressNextSwitch();
    }

    @Override
    public void onVideoPlayStart() {
        LogUtils.d(FullScreenVideoManager.TAG, "[全屏视频广告 onVideoPlayStart] ");
        // Playback start resets the count, so the dialog threshold only counts clicks made from
        // this point on.
        manager.clickCount = 0;
        if (manager.useBackupListener) {
            if (manager.backupListener != null) {
                manager.backupListener.onVideoPlayStart();
            }
        } else {
            if (manager.listener != null) {
                manager.listener.onVideoPlayStart();
            }
        }
    }
}
