/*
 * Wraps a vivo unified native express (template) ad so it can be used as an interstitial. load()
 * builds a UnifiedVivoNativeExpressAd and requests it; mExpressListener receives the result and
 * keeps the returned view. show() places that view in a container inside a dialog. Every close
 * goes through hideNativeAd, which dismisses the dialog and destroys the view; for an ad that
 * reported itself shown, it also reports the close, reports reward or reward failure in reward
 * mode, and schedules a fresh load. The flags mLoading and mShowing decide what load, show and
 * isReady do, and analytics events are sent at each stage.
 */
package com.zeus.ads.vivo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAd;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;
import com.zeus.ads.api.ZeusAds;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.interstitial.IInterstitialAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.api.utils.NetworkUtils;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.ActivityLifecycleManager;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.lifecycle.ActivityLifecycleAdapter;
import com.zeus.core.impl.storage.ZeusStorageManager;
import com.zeus.core.impl.utils.ToastUtils;
import com.zeus.log.api.LogUtils;

public class VivoNativeInterstitialTemplateAd implements IInterstitialAd {
    private static final String TAG = VivoNativeInterstitialTemplateAd.class.getName();
    /**
     * Message code for the load timeout posted to mHandler, not a duration; the delay itself is
     * the 8000 ms passed in load().
     */
    private static final int LOADING_TIMEOUT = 1;

    /**
     * Created once in the constructor around a root layout holding mContainer, and set to null
     * only in destroy().
     */
    private VivoNativeInterstitialAdDialog mAdDialog;
    private String mPosId;
    private IInterstitialAdListener mListener;
    private String mScene;
    private Activity mActivity;
    private Handler mHandler;
    /**
     * Listener of the request in flight; it is set only when a real request starts and is cleared
     * after an error is reported to it, so it hears an error at most once.
     */
    private OnAdLoadListener mOnAdLoadListener;
    private UnifiedVivoNativeExpressAd mNativeTemplateAd;
    private ViewGroup mContainer;
    /**
     * Set by each show(); read when the ad closes to decide whether a reward outcome is reported
     * at all.
     */
    private boolean mIsReward;
    /**
     * Turned on by a click, reset at each show() and after a reward outcome, so only a click
     * during the current showing earns the reward.
     */
    private boolean mOnReward = false;
    /**
     * Set only when the SDK reports the ad shown, not by show(); cleared in hideNativeAd and
     * destroy().
     */
    private boolean mShowing;
    /**
     * True from the start of a request until onAdReady, onAdFailed or the timeout message clears
     * it; while true, load() refuses to start another request.
     */
    private boolean mLoading = false;
    /**
     * Non-null together with mNativeTemplateAd means an ad is loaded; it is destroyed and cleared
     * on every hide, so each loaded view is shown at most once.
     */
    private VivoNativeExpressView mVivoNativeExpressView;
    /**
     * Kept in a field so destroy() can unregister the same instance.
     */
    private ActivityLifecycleAdapter mLifecycleListener;

    private static final String INTERSTITIAL_GUIDE_HINT = "点击广告才能获得奖励！";

    /**
     * 广告加载监听
     */
    private UnifiedVivoNativeExpressAdListener mExpressListener = new UnifiedVivoNativeExpressAdListener() {
        @Override
        public void onAdReady(VivoNativeExpressView adView) {
            LogUtils.d(TAG, "[vivo native interstitial ad onAdReady]" + adView);
            if (mHandler != null) {
                // Drops the pending timeout message so it cannot fire after the result has already
                // arrived.
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            if (adView != null) {
                mVivoNativeExpressView = adView;
                // The media listener only logs video events; it does not affect reward or close
                // handling.
                mVivoNativeExpressView.setMediaListener(mMediaListener);
                if (mOnAdLoadListener != null) {
                    mOnAdLoadListener.onAdLoaded();
                }
                final AdsEventInfo info = new AdsEventInfo();
                info.eventName = "sdk_request_ad_success";
                info.scene = mScene;
                info.adType = AdType.NATIVE_INTERSTITIAL;
                info.adPlat = AdPlatform.VIVO_AD;
                info.adPosId = mPosId;
                ZeusAdsAnalytics.adEvent(info);
            } else {
                // A null view is treated as a failure: the stored view stays null, so isReady()
                // remains false and a later load() can request again.
                LogUtils.e(TAG, "[load vivo native interstitial ad data is null] ");
                if (mOnAdLoadListener != null) {
                    mOnAdLoadListener.onAdError(-1, "load vivo native interstitial ad data is null");
                    mOnAdLoadListener = null;
                }

                AdsEventInfo info = new AdsEventInfo();
                info.eventName = "sdk_request_ad_failed";
                info.scene = mScene;
                info.adType = AdType.NATIVE_INTERSTITIAL;
                info.adPlat = AdPlatform.VIVO_AD;
                info.adPosId = mPosId;
                ZeusAdsAnalytics.adEvent(info);
            }
        }

        @Override
        public void onAdFailed(VivoAdError adError) {
            LogUtils.e(TAG, "[load vivo native interstitial ad onAdFailed] " + adError.toString());
            // The ad object from this request stays set, but without a view isReady() is false,
            // and with mLoading cleared load() will build a new request.
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            if (mOnAdLoadListener != null) {
                // SDK failures always reach the caller with code -1 and the SDK's own message.
                mOnAdLoadListener.onAdError(-1, adError.getMsg());
                mOnAdLoadListener = null;
            }

            final AdsEventInfo info = new AdsEventInfo();
            info.eventName = "sdk_request_ad_failed";
            info.scene = mScene;
            info.adType = AdType.NATIVE_INTERSTITIAL;
            info.adPlat = AdPlatform.VIVO_AD;
            info.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(info);
        }

        @Override
        public void onAdClick(VivoNativeExpressView adView) {
            LogUtils.d(TAG, "[vivo native interstitial ad onClick] ");
            // clicking the ad earns the reward in reward mode
            mOnReward = true;
            if (mListener != null) {
                mListener.onAdClick(AdPlatform.VIVO_AD, mScene);
            }
            final AdsEventInfo info = new AdsEventInfo();
            info.eventName = "click_ad";
            info.scene = mScene;
            info.adType = AdType.NATIVE_INTERSTITIAL;
            info.adPlat = AdPlatform.VIVO_AD;
            info.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(info);
        }

        @Override
        public void onAdShow(VivoNativeExpressView adView) {
            LogUtils.d(TAG, "[vivo native interstitial ad onAdShow]");
            if (mListener != null) {
                mListener.onAdShow(AdPlatform.VIVO_AD, mScene);
            }
            // Because this is the only place mShowing turns true, a dialog closed before the ad
            // reports shown ends without a reward outcome or reload.
            mShowing = true;

            // The guide toast appears only in reward mode and only when the stored "adguide" flag
            // is true.
            if (mIsReward && ZeusStorageManager.getInstance().getBoolean("adguide")) {
                ToastUtils.showToast(INTERSTITIAL_GUIDE_HINT);
            }
            final AdsEventInfo info = new AdsEventInfo();
            info.eventName = "show_ad";
            info.scene = mScene;
            info.adType = AdType.NATIVE_INTERSTITIAL;
            info.adPlat = AdPlatform.VIVO_AD;
            info.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(info);
        }

        @Override
        public void onAdClose(VivoNativeExpressView adView) {
            LogUtils.d(TAG, "[vivo native interstitial ad onAdClose]");
            // hideNativeAd tells the listener of the close of a showing ad; only any other close
            // is told here, so the listener hears each close once.
            if (!mShowing && mListener != null) {
                mListener.onAdClose(AdPlatform.VIVO_AD, mScene);
            }
            hideNativeAd();
        }
    };

    private MediaListener mMediaListener = new MediaListener() {
        @Override
        public void onVideoStart() {
            LogUtils.d(TAG, "[vivo native interstitial ad onVideoStart]");
        }

        @Override
        public void onVideoPause() {
            LogUtils.d(TAG, "[vivo native interstitial ad onVideoPause]");
        }

        @Override
        public void onVideoPlay() {
            LogUtils.d(TAG, "[vivo native interstitial ad onVideoPlay]");
        }

        @Override
        public void onVideoError(VivoAdError adError) {
            LogUtils.d(TAG, "[vivo native interstitial ad onVideoError]" + adError.toString());
        }

        @Override
        public void onVideoCompletion() {
            LogUtils.d(TAG, "[vivo native interstitial ad onVideoCompletion]");
        }

        @Override
        public void onVideoCached() {
            LogUtils.d(TAG, "[vivo native interstitial ad onVideoCached]");
        }
    };

    /**
     * Builds the view tree once: a root FrameLayout holding mContainer is placed in the dialog,
     * and each shown ad view is added to mContainer. The handler runs on the main looper, and the
     * lifecycle listener pauses and resumes the current ad view with the activity.
     */
    public VivoNativeInterstitialTemplateAd(Activity activity, String posId) {
        this.mActivity = activity;
        this.mPosId = posId;

        final FrameLayout root = new FrameLayout(activity);
        mContainer = new FrameLayout(activity);
        root.addView(mContainer);
        initDialog(activity, root);

        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only the flag is cleared; mOnAdLoadListener is not called here, and a later
                // load() may start a new request.
                if (msg.what == LOADING_TIMEOUT) {
                    mLoading = false;
                }
            }
        };
        ActivityLifecycleManager.getInstance().addActivityLifecycleListener(mLifecycleListener = new ActivityLifecycleAdapter() {
            @Override
            public void onPause() {
                if (mVivoNativeExpressView != null) {
                    mVivoNativeExpressView.pause();
                }
            }

            @Override
            public void onResume() {
                if (mVivoNativeExpressView != null) {
                    mVivoNativeExpressView.resume();
                }
            }
        });
    }

    /**
     * The root layout fills the dialog's content area and is centred; with a null layout no dialog
     * is created and mAdDialog stays null.
     */
    private void initDialog(Activity ctx, FrameLayout frameLayout) {
        if (frameLayout != null) {
            mAdDialog = new VivoNativeInterstitialAdDialog(ctx);
            final FrameLayout.LayoutParams childParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            childParams.gravity = Gravity.CENTER;
            mAdDialog.addContentView(frameLayout, childParams);
        }
    }

    @Override
    public void setAdListener(IInterstitialAdListener listener) {
        mListener = listener;
    }

    @Override
    public void setAdScene(String scene) {
        mScene = scene;
    }

    @Override
    public boolean isReady() {
        if (mShowing) {
            return false;
        } else if (mNativeTemplateAd == null || mVivoNativeExpressView == null) {
            return false;
        }
        LogUtils.d(TAG, "[vivo native interstitial ad is ready] true");
        return true;
    }

    @Override
    public void load(OnAdLoadListener listener) {
        if (mActivity != null) {
            if (mShowing) {
                LogUtils.w(TAG, "[vivo native interstitial ad is showing] ");
                if (listener != null) {
                    listener.onAdError(-1, "vivo native interstitial ad is showing");
                }
            } else if (mNativeTemplateAd != null && mVivoNativeExpressView != null) {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            } else if (mLoading) {
                LogUtils.w(TAG, "[vivo native interstitial ad is loading] " + mPosId);
                if (listener != null) {
                    listener.onAdError(-1, "vivo native interstitial ad is loading");
                }
            } else {
                if (NetworkUtils.isNetworkAvailable(ZeusAds.getInstance().getContext())) {
                    mOnAdLoadListener = listener;
                    LogUtils.d(TAG, "[vivo native interstitial ad posId] " + mPosId);
                    AdParams.Builder builder = new AdParams.Builder(mPosId);
                    builder.setVideoPolicy(1);
                    // Each request builds a new ad object, replacing any earlier one and its
                    // listener binding.
                    mNativeTemplateAd = new UnifiedVivoNativeExpressAd(mActivity, builder.build(), mExpressListener);
                    if (mHandler != null) {
                        // If the SDK gives no result within 8000 ms, the timeout message clears
                        // mLoading so loading is no longer blocked.
                        mHandler.sendEmptyMessageDelayed(LOADING_TIMEOUT, 8000);
                    }
                    // Set before loadAd() so that a result delivered during that call clears the
                    // flag and is not overwritten afterwards.
                    mLoading = true;
                    final AdsEventInfo info = new AdsEventInfo();
                    info.eventName = "sdk_request_ad";
                    info.scene = mScene;
                    info.adType = AdType.NATIVE_INTERSTITIAL;
                    info.adPlat = AdPlatform.VIVO_AD;
                    info.adPosId = mPosId;
                    ZeusAdsAnalytics.adEvent(info);
                    mNativeTemplateAd.loadAd();
                } else {
                    LogUtils.w(TAG, "[vivo native interstitial ad load failed] " + "无网络连接");
                    if (listener != null) {
                        listener.onAdError(-1, "无网络连接");
                    }
                }
            }
        } else {
            LogUtils.e(TAG, "[vivo native  interstitial ad is destroy] ");
            if (listener != null) {
                listener.onAdError(-1, "vivo native interstitial ad is destroy");
            }
        }
    }

    @Override
    public void show(Activity activity, String scene, boolean isReward) {
        mActivity = activity;
        mScene = scene;
        mIsReward = isReward;
        // A showing ad counts as not ready, so a second show() during display is refused.
        if (mShowing || mNativeTemplateAd == null || mVivoNativeExpressView == null) {
            if (mListener != null) {
                mListener.onAdError(-1, "vivo native interstitial ad is not ready,please load first.");
            }
            return;
        }
        if (!activityIsAlive()) {
            if (mListener != null) {
                mListener.onAdError(-1, "vivo native interstitial ad can not show, activity is finishing.");
            }
            return;
        }
        // 已加载广告，调用广告的show接口展示广告
        mOnReward = false;
        LogUtils.d(TAG, "[to show vivo native interstitial ad] ");
        showNativeAd();
    }

    private void showNativeAd() {
        final FrameLayout.LayoutParams lp;
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        // mContainer holds only this view: it is emptied on every hide, and here too, as a show
        // can come again before the ad reports shown. show() has checked the activity is alive.
        mContainer.removeAllViews();
        mContainer.addView(mVivoNativeExpressView, lp);
        mContainer.setVisibility(View.VISIBLE);
        // The dialog is shown only if it is not already visible, so repeated calls re-add the view
        // without stacking dialogs.
        if (mAdDialog != null && !mAdDialog.isShowing() && activityIsAlive()) {
            mAdDialog.show();
        }
    }

    private boolean activityIsAlive() {
        return mActivity != null && !mActivity.isFinishing();
    }

    /**
     * Can run from the ad's close callback and again from destroy(); the steps are guarded, so a
     * second call finds the dialog hidden and the view already cleared.
     */
    private void hideNativeAd() {
        if (mAdDialog != null && mAdDialog.isShowing()) {
            mAdDialog.dismiss();
        }
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
        }
        if (mVivoNativeExpressView != null) {
            mVivoNativeExpressView.destroy();
            mVivoNativeExpressView = null;
        }
        // Close reporting, reward outcome and reload happen only for an ad that reported itself
        // shown.
        if (mShowing) {
            mShowing = false;
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.VIVO_AD, mScene);
            }
            // The reward outcome is posted 800 ms after the close and reads mListener and
            // mIsReward when it runs; if destroy() has cleared mListener by then, nothing is
            // reported.
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mIsReward) {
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
                }
            }, 800);

            // A preload with no listener is posted 1000 ms after the close; if destroy() has run
            // by then, load() takes its destroyed branch and only logs.
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    load(null);
                }
            }, 1000);
        }
    }


    @Override
    public void destroy() {
        hideNativeAd();
        if (mNativeTemplateAd != null) {
            mNativeTemplateAd = null;
        }
        if (mVivoNativeExpressView != null) {
            mVivoNativeExpressView.destroy();
            mVivoNativeExpressView = null;
        }
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
        }
        if (mAdDialog != null) {
            mAdDialog.dismiss();
            mAdDialog.cancel();
            mAdDialog = null;
        }
        if (mHandler != null) {
            // Removes the pending load timeout; the delayed tasks posted through ZeusSDK are not
            // on this handler.
            mHandler.removeCallbacksAndMessages(null);
        }
        ActivityLifecycleManager.getInstance().removeActivityLifecycleListener(mLifecycleListener);
        mShowing = false;
        // With the activity cleared, any later load() reports the ad as destroyed instead of
        // requesting.
        mActivity = null;
        mListener = null;
    }
}
