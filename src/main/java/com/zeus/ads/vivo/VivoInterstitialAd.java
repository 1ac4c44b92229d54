/*
 * Wraps the vivo SDK's unified interstitial ad behind IInterstitialAd, adding a load guard, a load
 * timeout, reward-by-click logic and analytics events. load() builds a fresh SDK ad object whose
 * callbacks reach the anonymous listener. That listener updates the shared flags mLoading, mReady
 * and mShowing, and it forwards results to a one-shot load listener or to the long-lived ad
 * listener. show() succeeds only after a ready callback, and closing the ad settles the reward and
 * then reloads on its own. destroy() drops the activity, so later loads report an error instead of
 * making a request.
 */
package com.zeus.ads.vivo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;
import com.zeus.ads.api.ZeusAds;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.interstitial.IInterstitialAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.api.utils.NetworkUtils;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.storage.ZeusStorageManager;
import com.zeus.core.impl.utils.ToastUtils;
import com.zeus.log.api.LogUtils;

import java.util.concurrent.atomic.AtomicInteger;

public class VivoInterstitialAd implements IInterstitialAd {
    private static final String TAG = VivoInterstitialAd.class.getName();

    private static final String INTERSTITIAL_GUIDE_HINT = "点击广告才能获得奖励！";

    /**
     * Message code the handler treats as a load timeout; it is posted 8000 ms after each request.
     */
    private static final int LOADING_TIMEOUT = 1;

    private Activity mActivity;
    private String mPosId;
    private IInterstitialAdListener mListener;
    private String mScene;
    private UnifiedVivoInterstitialAd mInterstitialAd;
    /**
     * True from a ready callback until show() or onAdShow; together with a non-null SDK object it
     * is what isReady(), load() and show() check.
     */
    private boolean mReady = false;
    /**
     * Set from onAdShow until onAdClose or destroy; while it is set, isReady() returns false and
     * load() refuses.
     */
    private boolean mShowing = false;
    /**
     * Set by a click and cleared in show() and after the reward is settled, so only a click during
     * the current show earns the reward.
     */
    private boolean mOnReward = false;
    /**
     * Blocks overlapping requests; it is cleared by any load result, by onAdShow or by the timeout
     * message.
     */
    private boolean mLoading = false;

    private Handler mHandler;

    /**
     * Reward mode of the current show, taken from show() and read at click, show and close.
     */
    private boolean mIsReward;
    /**
     * True from a request until its first ready or failed callback, so each request logs one
     * success or failed event.
     */
    private boolean mLoadingAd;

    /**
     * One-shot listener of the pending load; it is nulled once it gets its result so it is never
     * answered twice.
     */
    private OnAdLoadListener mOnAdLoadListener;
    private final AtomicInteger mLoadCount = new AtomicInteger();

    /**
     * Receives the SDK callbacks for the current ad object; apart from load(), show() and
     * destroy(), every state change of this class happens here.
     */
    private UnifiedVivoInterstitialAdListener mInterstitialAdListener = new UnifiedVivoInterstitialAdListener() {
        @Override
        public void onAdReady() {
            LogUtils.d(TAG, "[vivo interstitial ad onAdReady] ");
            // A result cancels the pending timeout message, so it cannot clear mLoading after this
            // load has ended.
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            mReady = true;
            // The win notice is sent before the load listener hears that the ad is ready.
            handlerBidding();
            if (mOnAdLoadListener != null) {
                mOnAdLoadListener.onAdLoaded();
                mOnAdLoadListener = null;
            }
            if (mLoadingAd) {
                final AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.eventName = "sdk_request_ad_success";
                adsEventInfo.scene = mScene;
                adsEventInfo.adType = AdType.INTERSTITIAL;
                adsEventInfo.adPlat = AdPlatform.VIVO_AD;
                adsEventInfo.adPosId = mPosId;
                ZeusAdsAnalytics.adEvent(adsEventInfo);
            }
            mLoadingAd = false;
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            LogUtils.e(TAG, "[vivo interstitial ad onAdFailed] " + vivoAdError);
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            // The error goes to the waiting load listener if there is one; otherwise, as for the
            // reload after a close, which passes no listener, it goes to the ad listener.
            if (mOnAdLoadListener != null) {
                mOnAdLoadListener.onAdError(vivoAdError.getCode(), vivoAdError.getMsg());
                mOnAdLoadListener = null;
            } else if (mListener != null) {
                mListener.onAdError(vivoAdError.getCode(), vivoAdError.getMsg());
            }
            if (mLoadingAd) {
                final AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.eventName = "sdk_request_ad_failed";
                adsEventInfo.scene = mScene;
                adsEventInfo.adType = AdType.INTERSTITIAL;
                adsEventInfo.adPlat = AdPlatform.VIVO_AD;
                adsEventInfo.adPosId = mPosId;
                adsEventInfo.msg = vivoAdError.toString();
                ZeusAdsAnalytics.adEvent(adsEventInfo);
            }
            mLoadingAd = false;
        }

        @Override
        public void onAdClick() {
            LogUtils.d(TAG, "[vivo interstitial ad onAdClick] ");
            if (mListener != null) {
                mListener.onAdClick(AdPlatform.VIVO_AD, mScene);
            }
            // A click is what earns the reward; the flag is read when the ad closes.
            mOnReward = true;

            final AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.eventName = "click_ad";
            adsEventInfo.scene = mScene;
            adsEventInfo.adType = AdType.INTERSTITIAL;
            adsEventInfo.adPlat = AdPlatform.VIVO_AD;
            adsEventInfo.adPosId = mPosId;
            adsEventInfo.isReward = mIsReward;
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }

        @Override
        public void onAdShow() {
            LogUtils.d(TAG, "[vivo interstitial ad onAdShow] ");
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            // A shown ad is used up, so a new load is needed before the next show.
            mReady = false;
            if (mListener != null) {
                mListener.onAdShow(AdPlatform.VIVO_AD, mScene);
            }
            // The guide toast appears only for reward shows, and only when the stored "adguide"
            // flag is on.
            if (mIsReward && ZeusStorageManager.getInstance().getBoolean("adguide")) {
                ToastUtils.showToast(INTERSTITIAL_GUIDE_HINT);
            }
            mShowing = true;

            final AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.eventName = "show_ad";
            adsEventInfo.scene = mScene;
            adsEventInfo.adType = AdType.INTERSTITIAL;
            adsEventInfo.adPlat = AdPlatform.VIVO_AD;
            adsEventInfo.adPosId = mPosId;
            adsEventInfo.isReward = mIsReward;
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }

        @Override
        public void onAdClose() {
            LogUtils.d(TAG, "[vivo interstitial ad onAdClosed] ");
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.VIVO_AD, mScene);
            }
            mShowing = false;

            // The reward is settled on the main thread 500 ms after the close: with isReward true,
            // a click during the show gives onAdReward and no click gives onAdRewardFailed;
            // non-reward shows get neither.
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mIsReward) {
                        if (mOnReward) {
                            if (mListener != null) {
                                mListener.onAdReward();
                            }
                        } else if (mListener != null) {
                            mListener.onAdRewardFailed();
                        }
                        mOnReward = false;
                    }
                }
            }, 500);

            // 1000 ms after the close, after the reward step, a new ad is requested with no load
            // listener, so only a failure is reported, and it goes to mListener.
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    load(null);
                }
            }, 1000);
        }
    };

    public VivoInterstitialAd(Activity activity, String posId) {
        mActivity = activity;
        mPosId = posId;
        // Handler on the main looper whose only message clears mLoading, so load() can try again
        // if the SDK never answers.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == LOADING_TIMEOUT) {
                    mLoading = false;
                }
            }
        };
    }

    @Override
    public void setAdListener(IInterstitialAdListener listener) {
        mListener = listener;
    }

    @Override
    public void setAdScene(String sceneId) {
        mScene = sceneId;
    }

    @Override
    public boolean isReady() {
        if (mShowing) {
            return false;
        }
        if (mInterstitialAd != null && mReady) {
            LogUtils.d(TAG, "[vivo interstitial ad is ready] true");
            return true;
        }
        return false;
    }

    @Override
    public void load(OnAdLoadListener listener) {
        if (mActivity != null) {
            if (mShowing) {
                LogUtils.w(TAG, "[vivo interstitial ad is showing] ");
                if (listener != null) {
                    listener.onAdError(-1, "vivo interstitial ad is showing");
                }
                return;
            }
            if (mInterstitialAd != null && mReady) {
                if (listener != null) {
                    listener.onAdLoaded();
                }
                return;
            }

            if (mLoading) {
                LogUtils.w(TAG, "[vivo interstitial ad is loading] " + mPosId);
                if (listener != null) {
                    listener.onAdError(-1, "vivo interstitial ad is loading");
                }
                return;
            }

            if (NetworkUtils.isNetworkAvailable(ZeusAds.getInstance().getContext())) {
                // Stored before the request so the ready or failed callback can answer this
                // caller.
                mOnAdLoadListener = listener;

                LogUtils.d(TAG, "[vivo interstitial ad posId] " + mPosId);
                mLoadingAd = true;
                final AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.eventName = "sdk_request_ad";
                adsEventInfo.scene = mScene;
                adsEventInfo.adType = AdType.INTERSTITIAL;
                adsEventInfo.adPlat = AdPlatform.VIVO_AD;
                adsEventInfo.adPosId = mPosId;
                ZeusAdsAnalytics.adEvent(adsEventInfo);
                AdParams.Builder builder = new AdParams.Builder(mPosId);
                // A new SDK instance is made on each load, and the old one is dropped; a late
                // result of the old one (a load that timed out) is not taken for this load's.
                mInterstitialAd = new UnifiedVivoInterstitialAd(
                        mActivity, builder.build(), new LatestLoadInterstitialListener(mLoadCount, mInterstitialAdListener));
                mInterstitialAd.loadAd();
                // The timeout is armed after loadAd(); a callback within 8000 ms removes it,
                // otherwise it frees mLoading for a retry.
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(LOADING_TIMEOUT, 8000);
                }
                mLoading = true;
                return;
            }
            LogUtils.w(TAG, "[vivo interstitial ad load failed] 无网络连接");
            if (listener != null) {
                listener.onAdError(-1, "无网络连接");
            }
        } else {
            LogUtils.e(TAG, "[vivo interstitial ad is destroy] ");
            if (listener != null) {
                listener.onAdError(-1, "vivo interstitial ad is destroy");
            }
        }
    }

    /**
     * Reports a win to the SDK: a price of 1 or more sends 1, a price of 0 sends 0, and a negative
     * price is passed back unchanged; for example, a price of 300 sends 1 and a price of -1 sends
     * -1.
     */
    private void handlerBidding() {
        if (mInterstitialAd != null) {
            LogUtils.d(TAG, "[vivo interstitial ad price] " + mInterstitialAd.getPrice());
            if (mInterstitialAd.getPrice() >= 0) {
                int secondPrice = 1 > mInterstitialAd.getPrice() ? mInterstitialAd.getPrice() : 1;
                mInterstitialAd.sendWinNotification(secondPrice);
            } else {
                mInterstitialAd.sendWinNotification(mInterstitialAd.getPrice());
            }
        }
    }

    @Override
    public void show(Activity activity, String sceneId, boolean isReward) {
        // Scene and reward mode are stored even when the ad is not ready; in that case the error
        // goes to mListener.
        mScene = sceneId;
        mIsReward = isReward;
        if (mInterstitialAd != null && mReady) {
            // Reset so a click from an earlier show cannot earn this show's reward.
            mOnReward = false;
            LogUtils.d(TAG, "[to show vivo interstitial ad] ");
            final AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.eventName = "call_show_ad";
            adsEventInfo.scene = mScene;
            adsEventInfo.adType = AdType.INTERSTITIAL;
            adsEventInfo.adPlat = AdPlatform.VIVO_AD;
            adsEventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(adsEventInfo);
            mInterstitialAd.showAd();
            // Cleared right after showAd(), so a second show() before onAdShow fails instead of
            // showing twice.
            mReady = false;
        } else {
            if (mListener != null) {
                mListener.onAdError(-1, "vivo interstitial ad is not ready,please load first.");
            }
        }
    }

    @Override
    public void destroy() {
        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }
        if (mShowing) {
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.VIVO_AD, mScene);
            }
            mShowing = false;
        }
        if (mHandler != null) {
            // Removes a pending timeout message so the handler no longer changes mLoading.
            mHandler.removeCallbacksAndMessages(null);
        }
        mListener = null;
        mActivity = null;
    }
}
