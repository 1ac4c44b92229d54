/*
 * Adapts a vivo unified interstitial video ad to the IFullScreenVideoAd interface. load() sends a
 * request, and the SDK callbacks in mInterstitialAdListener and mMediaListener update the state
 * flags and pass events to the app's listeners. show() plays the ad only once it is ready. Three
 * flags drive this: mLoading blocks a second request while one is in flight, mReady marks a loaded
 * ad that has not been shown, and mLoadingAd marks a request whose outcome event is still owed.
 * Each request, show call, display and click is reported through ZeusAdsAnalytics with the current
 * scene, and closing an ad schedules a fresh load one second later.
 */
package com.zeus.ads.vivo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;
import com.zeus.ads.api.ZeusAds;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.api.utils.NetworkUtils;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class VivoInterstitialVideoAd implements IFullScreenVideoAd {

    private static final String TAG = VivoInterstitialVideoAd.class.getName();

    /**
     * Message code for the load timeout that load() posts, and that the handler matches against
     * msg.what.
     */
    private static final int LOADING_TIMEOUT = 1;

    private Activity mActivity;
    private String mPosId;
    private String mScene;
    private UnifiedVivoInterstitialAd mInterstitialAd;
    private IFullScreenVideoAdListener mListener;

    /**
     * True while a request is in flight, and load() rejects new calls while it is set. It is
     * cleared by onAdReady, by onAdFailed or by the timeout message.
     */
    private boolean mLoading = false;
    /**
     * Set by onAdReady and cleared by onAdShow or onAdFailed. isReady(), load() and show() all
     * require it together with a non-null mInterstitialAd.
     */
    private boolean mReady;
    /**
     * Set when the request event is sent. The success or failure event is logged only while it is
     * set, and then it is cleared, so each request produces at most one outcome event.
     */
    private boolean mLoadingAd;

    /**
     * Listener of the request in flight. It receives a single onAdLoaded or onAdError and is then
     * set to null, so a failure with no pending load goes to mListener instead.
     */
    private OnAdLoadListener mOnAdLoadListener;
    private final AtomicInteger mLoadCount = new AtomicInteger();

    private Handler mHandler;

    public VivoInterstitialVideoAd(Activity activity, String posId) {
        mActivity = activity;
        mPosId = posId;
        // Timeout handler on the main looper. When LOADING_TIMEOUT fires it only clears mLoading,
        // so load() can start again; mOnAdLoadListener is not called, and a late onAdReady or
        // onAdFailed still reaches it unless a newer load has started since.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == LOADING_TIMEOUT) {
                    mLoading = false;
                }
            }
        };
    }

    /**
     * 进行竞胜通知
     */
    private void handlerBidding() {
        if (mInterstitialAd != null) {
            LogUtils.d(TAG, "[vivo interstitial video ad price] " + mInterstitialAd.getPrice());
            // For a price of zero or more, the smaller of 1 and the price is reported: a price of
            // 350 gives 1, and a price of 0 gives 0. A negative price is passed on unchanged.
            if (mInterstitialAd.getPrice() >= 0) {
                //取 1 与 eCPM 中的较小值上报
                int secondPrice = 1;
                if (secondPrice > mInterstitialAd.getPrice()) {
                    secondPrice = mInterstitialAd.getPrice();
                }
                mInterstitialAd.sendWinNotification(secondPrice);
            } else {
                mInterstitialAd.sendWinNotification(mInterstitialAd.getPrice());
            }
        }
    }

    @Override
    public void setAdListener(IFullScreenVideoAdListener listener) {
        mListener = listener;
    }

    @Override
    public void setAdScene(String scene) {
        mScene = scene;
    }

    @Override
    public boolean isReady() {
        // Both checks are needed, because destroy() nulls the ad object but leaves mReady as it
        // was.
        if (mInterstitialAd != null && mReady) {
            LogUtils.d(TAG, "[vivo interstitial video ad is ready] " + true);
            return true;
        }
        return false;
    }

    @Override
    public void load(OnAdLoadListener listener) {
        // A null activity, as left by destroy(), ends the call with code -1 instead of building an
        // ad.
        if (mActivity == null) {
            LogUtils.e(TAG, "[vivo interstitial video ad is destroy] ");
            if (listener != null) {
                listener.onAdError(-1, "vivo interstitial video ad is destroy");
            }
            return;
        }

        // An ad that is loaded but not yet shown is reused: the listener gets onAdLoaded at once
        // and no new request is made.
        if (mInterstitialAd != null && mReady) {
            if (listener != null) {
                listener.onAdLoaded();
            }
            return;
        }

        // Only one request runs at a time. A second caller gets an error instead of being queued,
        // and its listener is never stored.
        if (mLoading) {
            LogUtils.w(TAG, "[vivo interstitial video ad is loading] " + mPosId);
            if (listener != null) {
                listener.onAdError(-1, "vivo interstitial video ad is loading");
            }
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(ZeusAds.getInstance().getContext())) {
            LogUtils.w(TAG, "[vivo interstitial video ad load failed] " + "无网络连接");
            if (listener != null) {
                listener.onAdError(-1, "无网络连接");
            }
            return;
        }

        // The listener is stored only after every early return, so a rejected call never replaces
        // the listener of a request still in flight.
        mOnAdLoadListener = listener;
        LogUtils.d(TAG, "[vivo interstitial video ad posId] " + mPosId);
        mLoadingAd = true;
        AdsEventInfo adsEventInfo = new AdsEventInfo();
        adsEventInfo.eventName = "sdk_request_ad";
        adsEventInfo.scene = mScene;
        adsEventInfo.adType = AdType.FULLSCREEN_VIDEO;
        adsEventInfo.adPlat = AdPlatform.VIVO_AD;
        adsEventInfo.adPosId = mPosId;
        ZeusAdsAnalytics.adEvent(adsEventInfo);

        AdParams.Builder adParamsBuilder = new AdParams.Builder(mPosId);
        // Each load builds a new ad object, so the previous instance is dropped, and a late result
        // of that instance (a load that timed out) is not taken for this load's.
        mInterstitialAd = new UnifiedVivoInterstitialAd(mActivity, adParamsBuilder.build(), new LatestLoadInterstitialListener(mLoadCount, mInterstitialAdListener));
        mInterstitialAd.loadVideoAd();
        mInterstitialAd.setMediaListener(mMediaListener);

        if (mHandler != null) {
            // Posts the timeout for 8 s (8 * 1000 ms) later. onAdReady and onAdFailed remove it if
            // they arrive first.
            mHandler.sendEmptyMessageDelayed(LOADING_TIMEOUT, 8 * 1000);
        }
        mLoading = true;
    }

    @Override
    public void show(Activity activity, String scene) {
        // The scene is stored even when the ad is not ready, so later callbacks and the next
        // request report it.
        mScene = scene;

        // A failed show goes to mListener, not to any load listener, and it does not start a load.
        if (mInterstitialAd != null && mReady) {
            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.eventName = "call_show_ad";
            adsEventInfo.scene = mScene;
            adsEventInfo.adType = AdType.FULLSCREEN_VIDEO;
            adsEventInfo.adPlat = AdPlatform.VIVO_AD;
            adsEventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(adsEventInfo);

            mInterstitialAd.showVideoAd(activity);

        } else {
            if (mListener != null) {
                mListener.onAdError(-1, "vivo interstitial video ad is not ready,please load first.");
            }
        }
    }

    @Override
    public void destroy() {
        if (mInterstitialAd != null) {
            // With the reference gone, isReady() and show() fail from now on. Because mActivity is
            // also nulled below, any later load(), including the one scheduled by onAdClose,
            // returns early.
            mInterstitialAd = null;
        }

        if (mHandler != null) {
            // Removes a pending timeout so that it cannot fire after destroy.
            mHandler.removeCallbacksAndMessages(null);
        }

        mListener = null;
        mActivity = null;
    }

    /**
     * SDK load and display callbacks. They change the flags that load(), isReady() and show()
     * read, and they forward each event to the app's listeners.
     */
    private UnifiedVivoInterstitialAdListener mInterstitialAdListener = new UnifiedVivoInterstitialAdListener() {
        @Override
        public void onAdReady() {
            LogUtils.d(TAG, "[vivo interstitial video ad onAdReady] ");
            if (mHandler != null) {
                // The result has arrived, so the pending load timeout is dropped.
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            mReady = true;
            // The win notice is sent before the app hears onAdLoaded.
            handlerBidding();

            if (mOnAdLoadListener != null) {
                mOnAdLoadListener.onAdLoaded();
                mOnAdLoadListener = null;
            }

            if (mLoadingAd) {
                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.eventName = "sdk_request_ad_success";
                adsEventInfo.scene = mScene;
                adsEventInfo.adType = AdType.FULLSCREEN_VIDEO;
                adsEventInfo.adPlat = AdPlatform.VIVO_AD;
                adsEventInfo.adPosId = mPosId;
                ZeusAdsAnalytics.adEvent(adsEventInfo);
            }

            mLoadingAd = false;
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            LogUtils.e(TAG, "[vivo interstitial video ad onAdFailed] " + vivoAdError);
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            mReady = false;

            // A pending load listener takes the error and is then cleared. Otherwise, as for the
            // reload started by onAdClose, the error goes to the show listener.
            if (mOnAdLoadListener != null) {
                mOnAdLoadListener.onAdError(vivoAdError.getCode(), vivoAdError.getMsg());
                mOnAdLoadListener = null;
            } else if (mListener != null) {
                mListener.onAdError(vivoAdError.getCode(), vivoAdError.getMsg());
            }

            if (mLoadingAd) {
                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.eventName = "sdk_request_ad_failed";
                adsEventInfo.scene = mScene;
                adsEventInfo.adType = AdType.FULLSCREEN_VIDEO;
                adsEventInfo.adPlat = AdPlatform.VIVO_AD;
                adsEventInfo.adPosId = mPosId;
                // Concatenating with an empty string turns the error object into text, and this
                // still works if it is null.
                adsEventInfo.msg = "" + vivoAdError;
                ZeusAdsAnalytics.adEvent(adsEventInfo);
            }

            mLoadingAd = false;
        }

        @Override
        public void onAdClose() {
            LogUtils.d(TAG, "[vivo interstitial video ad onAdClose] ");
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.VIVO_AD, mScene);
            }

            // Preloads the next ad one second after close, with no load listener. Success shows
            // only through isReady(), and a failure reaches mListener.
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    load(null);
                }
            }, 1000);
        }

        @Override
        public void onAdShow() {
            LogUtils.d(TAG, "[vivo interstitial video ad onAdShow] ");
            // Cleared on display, so the same ad cannot be shown twice and the next load() makes a
            // new request instead of reporting the old ad as loaded.
            mReady = false;
            if (mListener != null) {
                mListener.onAdShow(AdPlatform.VIVO_AD, mScene);
            }

            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.eventName = "show_ad";
            adsEventInfo.scene = mScene;
            adsEventInfo.adType = AdType.FULLSCREEN_VIDEO;
            adsEventInfo.adPlat = AdPlatform.VIVO_AD;
            adsEventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }

        @Override
        public void onAdClick() {
            LogUtils.d(TAG, "[vivo interstitial video ad onAdClick] ");
            if (mListener != null) {
                mListener.onAdClick(AdPlatform.VIVO_AD, mScene);
            }

            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.eventName = "click_ad";
            adsEventInfo.scene = mScene;
            adsEventInfo.adType = AdType.FULLSCREEN_VIDEO;
            adsEventInfo.adPlat = AdPlatform.VIVO_AD;
            adsEventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }
    };

    /**
     * Video playback callbacks: only start and completion reach mListener, while pause, play,
     * error and cache events are only logged.
     */
    private MediaListener mMediaListener = new MediaListener() {
        @Override
        public void onVideoStart() {
            LogUtils.d(TAG, "[vivo interstitial video ad onVideoStart] ");
            if (mListener != null) {
                mListener.onVideoPlayStart();
            }
        }

        @Override
        public void onVideoPause() {
            LogUtils.d(TAG, "[vivo interstitial video ad onVideoPause] ");
        }

        @Override
        public void onVideoPlay() {
            LogUtils.d(TAG, "[vivo interstitial video ad onVideoPlay] ");
        }

        @Override
        public void onVideoError(VivoAdError vivoAdError) {
            LogUtils.e(TAG, "[vivo interstitial video ad onVideoError] code=" + vivoAdError.getCode() + ", msg=" + vivoAdError.getMsg());
        }

        @Override
        public void onVideoCompletion() {
            LogUtils.d(TAG, "[vivo interstitial video ad onVideoCompletion] ");
            if (mListener != null) {
                mListener.onVideoPlayFinish();
            }
        }

        @Override
        public void onVideoCached() {
            LogUtils.d(TAG, "[vivo interstitial video ad onVideoCached] ");
        }
    };
}
