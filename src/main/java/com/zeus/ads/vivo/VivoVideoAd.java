/*
 * Wraps the vivo rewarded-video SDK behind the IRewardVideoAd interface: load() builds a new SDK
 * ad object and starts a request, and the SDK callbacks then move the shared flags mLoading,
 * mReady, mShowing and mOnReward. Callers are expected to call load() and wait for a loaded
 * result, then call show(). A close after a show reports the reward outcome and then reloads on
 * its own. A main-thread Handler gives each request an 8-second window that only clears the
 * loading flag. Each step also sends an analytics event tagged with scene, type, platform and
 * position id.
 */
package com.zeus.ads.vivo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;
import com.zeus.ads.api.ZeusAds;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.api.reward.IRewardVideoAd;
import com.zeus.ads.api.reward.IRewardVideoAdListener;
import com.zeus.ads.api.utils.NetworkUtils;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

/**
 * vivo视频广告实现类（激励视频）
 */
public class VivoVideoAd implements IRewardVideoAd {

    private static final String TAG = VivoVideoAd.class.getName();

    /**
     * The only message the handler handles; load() posts it 8000 ms after each request starts.
     */
    private static final int LOADING_TIMEOUT = 1;   // 广告加载回调超时处理的handler标识

    private static final String REWARD_SCENE_PLAY_COMPLETE_TIPS = "观看完整视频获得奖励！";

    private Activity mActivity;
    private String mScene;  // 事件场景
    private String mRewardTips; //场景奖励文案提示
    private String mPosId;  // vivo视频广告id
    /**
     * Set by either onRewardVerify or onVideoCompletion, cleared by show(), and read and then
     * reset in closeAd's delayed task, so one finished play yields one reward callback.
     */
    private boolean mOnReward = false;  // 是否奖励
    private boolean mReady; //广告是否准备好
    /**
     * Blocks a second request while one is pending; cleared by the timeout, ready, failure or
     * show, so after 8 s a new load() may start even if the SDK never answered.
     */
    private boolean mLoading = false;
    private boolean mShowing;   // 广告是否展示中
    private UnifiedVivoRewardVideoAd mRewardVideoAd;    //vivo激励视频
    private IRewardVideoAdListener mListener;   //广告回调
    private OnAdLoadListener mOnAdLoadListener; //广告加载回调
    /**
     * Unlike mLoading it is not cleared by the timeout, so a late ready or failure still sends its
     * request success or failure analytics event.
     */
    private boolean mLoadingAd;//广告是否在请求加载中
    /**
     * Counts requests; each wrapper listener captures its own value so results from a replaced ad
     * object can be told apart.
     */
    private int mLoadCount;
    private Handler mHandler;

    /**
     * Shared handler for every ad object; the per-load wrapper in load() forwards into it.
     */
    private UnifiedVivoRewardVideoAdListener mRewardVideoAdListener = new UnifiedVivoRewardVideoAdListener() {
        @Override
        public void onAdReady() {
            LogUtils.d(TAG, "[vivo video ad onAdLoad] ");
            if (mHandler != null) {
                // Cancels this request's pending timeout, so it cannot fire during a later request
                // and clear that request's mLoading early.
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            mReady = true;
            // The win notification is sent before the caller hears about the load.
            handlerBidding();
            if (mOnAdLoadListener != null) {
                mOnAdLoadListener.onAdLoaded();
                // The load listener is one-shot; after this, errors are routed to mListener
                // instead.
                mOnAdLoadListener = null;
            }
            if (mLoadingAd) {
                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.eventName = "sdk_request_ad_success";
                adsEventInfo.scene = mScene;
                adsEventInfo.adType = AdType.VIDEO;
                adsEventInfo.adPlat = AdPlatform.VIVO_AD;
                adsEventInfo.adPosId = mPosId;
                ZeusAdsAnalytics.adEvent(adsEventInfo);
            }
            mLoadingAd = false;
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            LogUtils.e(TAG, "[vivo video ad onAdFailed] msg=" + vivoAdError.getMsg());
            error(vivoAdError.getCode(), vivoAdError.getMsg());
        }

        @Override
        public void onAdShow() {
            LogUtils.d(TAG, "[vivo video ad onAdShow] ");
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            // Once shown the same ad cannot be shown again, so isReady() turns false until the
            // next load.
            mReady = false;
            if (mListener != null) {
                mListener.onAdShow(AdPlatform.VIVO_AD, mScene);
            }
            mShowing = true;
            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.eventName = "show_ad";
            adsEventInfo.scene = mScene;
            adsEventInfo.adType = AdType.VIDEO;
            adsEventInfo.adPlat = AdPlatform.VIVO_AD;
            adsEventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }

        @Override
        public void onAdClick() {
            LogUtils.d(TAG, "[vivo video ad onAdClick] ");
            if (mListener != null) {
                mListener.onAdClick(AdPlatform.VIVO_AD, mScene);
            }
            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.eventName = "click_ad";
            adsEventInfo.scene = mScene;
            adsEventInfo.adType = AdType.VIDEO;
            adsEventInfo.adPlat = AdPlatform.VIVO_AD;
            adsEventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }

        @Override
        public void onAdClose() {
            LogUtils.d(TAG, "[vivo video ad onVideoClose] ");
            closeAd();
        }

        @Override
        public void onRewardVerify() {
            LogUtils.d(TAG, "[vivo video ad onRewardVerify] ");
            mOnReward = true;
        }
    };

    /**
     * vivo视频广告（视频播放监听）
     */
    private MediaListener mMediaListener = new MediaListener() {
        @Override
        public void onVideoStart() {
            LogUtils.d(TAG, "[vivo video ad onVideoStart] ");
            if (mListener != null) {
                mListener.onVideoPlayStart();
            }
            // Marks the ad as showing even if onAdShow has not arrived yet, so closeAd still
            // reports close and reward.
            mShowing = true; // 开始播放即视为广告展示中
            mReady = false; // 开始播放后广告不再处于准备好状态
        }

        @Override
        public void onVideoPause() {
            LogUtils.d(TAG, "[vivo video ad onVideoPause] ");
        }

        @Override
        public void onVideoPlay() {
            LogUtils.d(TAG, "[vivo video ad onVideoPlay] ");
        }

        @Override
        public void onVideoError(VivoAdError vivoAdError) {
            LogUtils.e(TAG, "[vivo video ad onVideoError] msg=" + vivoAdError.getMsg());
        }

        @Override
        public void onVideoCompletion() {
            LogUtils.d(TAG, "[vivo video ad onVideoCompletion] ");
            if (mListener != null) {
                mListener.onVideoPlayFinish();
            }
            mOnReward = true;   // 视频播放完成即给奖励
            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.eventName = "play_finish";
            adsEventInfo.scene = mScene;
            adsEventInfo.adType = AdType.VIDEO;
            adsEventInfo.adPlat = AdPlatform.VIVO_AD;
            adsEventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }

        @Override
        public void onVideoCached() {
            LogUtils.d(TAG, "[vivo video ad onVideoCached] ");
        }
    };

    /**
     * Turns on hardware acceleration for the whole window of the given activity before any ad is
     * built.
     */
    public VivoVideoAd(Activity activity, String posId) {
        //开启硬件加速
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        mActivity = activity;
        mPosId = posId;

        // Bound to the main looper, so the timeout runs on the main thread whatever thread load()
        // is called from.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    //检查广告流程是否超时8秒
                    case LOADING_TIMEOUT:
                        // Nothing is reported to any listener here; the caller only learns of the
                        // timeout if it calls load() again and is allowed through.
                        mLoading = false;
                        break;
                }
            }
        };
    }

    /**
     * 竞价广告：win
     */
    private void handlerBidding() {
        // A non-negative price is capped at 1 before reporting: price 5 sends 1, price 0 sends 0.
        // A negative price is sent unchanged.
        if (mRewardVideoAd != null) {
            LogUtils.d(TAG, "[vivo video ad price] " + mRewardVideoAd.getPrice());
            if (mRewardVideoAd.getPrice() >= 0) {
                int ecpm = 1;
                if (ecpm > mRewardVideoAd.getPrice()) {
                    ecpm = mRewardVideoAd.getPrice();
                }
                mRewardVideoAd.sendWinNotification(ecpm);
            } else {
                mRewardVideoAd.sendWinNotification(mRewardVideoAd.getPrice());
            }
        }
    }

    /**
     * Shared failure path: a pending load listener takes the error and is dropped, otherwise the
     * ad listener gets it, for example on an automatic reload started by closeAd.
     */
    private void error(int code, String msg) {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mLoading = false;

        if (mOnAdLoadListener != null) {
            mOnAdLoadListener.onAdError(code, msg);
            mOnAdLoadListener = null;
        } else if (mListener != null) {
            mListener.onAdError(code, msg);
        }
        if (mLoadingAd) {
            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.eventName = "sdk_request_ad_failed";
            adsEventInfo.scene = mScene;
            adsEventInfo.adType = AdType.VIDEO;
            adsEventInfo.adPlat = AdPlatform.VIVO_AD;
            adsEventInfo.adPosId = mPosId;
            adsEventInfo.msg = "code=" + code + ",msg=" + msg;
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }
        mLoadingAd = false;
    }


    private void closeAd() {
        // Without a show or video start, a close is ignored, which also keeps a second close from
        // paying out twice.
        if (mShowing) {
            mShowing = false;
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.VIVO_AD, mScene);
            }
            // The reward result follows the close callback by 500 ms, and rewards only if a verify
            // or a completion happened during this show.
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mOnReward) {
                        if (mListener != null) {
                            mListener.onAdReward();
                        }
                    } else {
                        if (mListener != null) {
                            mListener.onAdRewardFailed();
                        }
                    }
                    mOnReward = false;
                }
            }, 500);
            // Reloads 1000 ms after close with no load listener, so success only shows through
            // isReady() and failure goes to mListener.
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    load(null);
                }
            }, 1000);
        }
    }

    @Override
    public void setAdListener(IRewardVideoAdListener listener) {
        mListener = listener;
    }

    @Override
    public void setAdScene(String scene) {
        this.mScene = scene;
    }

    @Override
    public boolean isReady() {
        // Both checks are needed: destroy() nulls the ad object, and show or its callbacks clear
        // mReady.
        boolean ready = mRewardVideoAd != null && mReady;
        if (ready) {
            LogUtils.d(TAG, "[vivo video ad is ready] " + true);
        }
        return ready;
    }

    @Override
    public void load(OnAdLoadListener listener) {
        // A null activity means destroy() ran, so every later load fails with -1.
        if (mActivity != null) {
            // An ad that is still ready is reused: the listener hears loaded at once and no
            // request or analytics event is made.
            if (mRewardVideoAd != null && mReady) {
                if (listener != null) {
                    listener.onAdLoaded();
                }
                return;
            }
            // Overlapping calls are refused rather than queued; the second listener gets -1 and
            // the first keeps waiting.
            if (mLoading) {
                LogUtils.w(TAG, "[vivo video ad is loading] " + mPosId);
                if (listener != null) {
                    listener.onAdError(-1, "vivo video ad is loading");
                }
                return;
            }
            if (NetworkUtils.isNetworkAvailable(ZeusAds.getInstance().getContext())) {
                // Replaces any earlier pending listener, which then never hears back.
                mOnAdLoadListener = listener;
                LogUtils.d(TAG, "[vivo video ad posId] " + mPosId);
                mLoadingAd = true;
                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.eventName = "sdk_request_ad";
                adsEventInfo.scene = mScene;
                adsEventInfo.adType = AdType.VIDEO;
                adsEventInfo.adPlat = AdPlatform.VIVO_AD;
                adsEventInfo.adPosId = mPosId;
                ZeusAdsAnalytics.adEvent(adsEventInfo);
                AdParams.Builder adParamsBuilder = new AdParams.Builder(mPosId);
                // A new ad object is built on every request and replaces the previous one.
                // Callbacks from an older object still land in the same listeners, except its late
                // result (a load that timed out), which is not taken for this load's.
                final int load = ++mLoadCount;
                mRewardVideoAd = new UnifiedVivoRewardVideoAd(mActivity, adParamsBuilder.build(), new UnifiedVivoRewardVideoAdListener() {
                    @Override
                    public void onAdReady() {
                        if (load == mLoadCount) {
                            mRewardVideoAdListener.onAdReady();
                        }
                    }

                    @Override
                    public void onAdFailed(VivoAdError vivoAdError) {
                        if (load == mLoadCount) {
                            mRewardVideoAdListener.onAdFailed(vivoAdError);
                        }
                    }

                    @Override
                    public void onAdShow() {
                        // Show, click, close and reward are not filtered by load number, because
                        // they come from the object being shown, which may be replaced by a
                        // reload.
                        mRewardVideoAdListener.onAdShow();
                    }

                    @Override
                    public void onAdClick() {
                        mRewardVideoAdListener.onAdClick();
                    }

                    @Override
                    public void onAdClose() {
                        mRewardVideoAdListener.onAdClose();
                    }

                    @Override
                    public void onRewardVerify() {
                        mRewardVideoAdListener.onRewardVerify();
                    }
                });
                mRewardVideoAd.setMediaListener(mMediaListener);
                // The loading flag and timeout are set only after loadAd returns.
                mRewardVideoAd.loadAd();
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(LOADING_TIMEOUT, 8000);
                }
                mLoading = true;
            } else {
                LogUtils.w(TAG, "[vivo video ad load failed] 无网络连接");
                if (listener != null) {
                    listener.onAdError(-1, "无网络连接");
                }
            }
        } else {
            LogUtils.e(TAG, "[vivo video ad is destroy] ");
            if (listener != null) {
                listener.onAdError(-1, "vivo video ad is destroy");
            }
        }
    }

    @Override
    public void show(Activity activity, String scene) {
        this.mScene = scene;
        // The scene is stored before the readiness check, so the error and all later show, click
        // and close events use the new scene.
        if (mActivity == null || mRewardVideoAd == null || !mReady) {
            if (mListener != null) {
                mListener.onAdError(-1, "vivo video ad is not ready,please load first.");
            }
            return;
        }
        mRewardTips = REWARD_SCENE_PLAY_COMPLETE_TIPS;

        AdsEventInfo adsEventInfo = new AdsEventInfo();
        adsEventInfo.eventName = "call_show_ad";
        adsEventInfo.scene = mScene;
        adsEventInfo.adType = AdType.VIDEO;
        adsEventInfo.adPlat = AdPlatform.VIVO_AD;
        adsEventInfo.adPosId = mPosId;
        ZeusAdsAnalytics.adEvent(adsEventInfo);
        // Resetting these before showing makes a second show() call during playback fail as not
        // ready, and drops any reward left from the last show.
        mOnReward = false;
        mShowing = false;
        mReady = false;
        mRewardVideoAd.showAd(mActivity);
    }

    @Override
    public void destroy() {
        // After this, load() and show() fail because the activity is null. Callbacks from the
        // released ad object find no listener, and the pending timeout is cancelled.
        if (mRewardVideoAd != null) {
            mRewardVideoAd = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mListener = null;
        mActivity = null;
    }
}
