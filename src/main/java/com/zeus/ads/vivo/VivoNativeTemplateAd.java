/*
 * Wraps a vivo native express ad so it can be loaded ahead of time and later placed into a
 * caller's container. load() builds a new UnifiedVivoNativeExpressAd and requests it; the shared
 * listener keeps the returned view as the pending ad, and show() moves that view into an inflated
 * layout with a close button. hide() takes the view out of the container and destroys it; if the
 * ad had been reported as shown, it also tells the listener the ad closed and loads a new ad one
 * second later. A main-thread handler and the mLoading flag keep two requests from running at
 * once, and a lifecycle listener passes the activity's resume and pause on to the view on screen.
 * Each request, result, show and click is also sent to analytics.
 */
package com.zeus.ads.vivo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAd;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;
import com.zeus.ads.api.ZeusAds;
import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.nativead.INativeAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.api.utils.NetworkUtils;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.ActivityLifecycleManager;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.lifecycle.ActivityLifecycleAdapter;
import com.zeus.log.api.LogUtils;

public class VivoNativeTemplateAd implements INativeAd {

    private static final String TAG = VivoNativeTemplateAd.class.getName();
    /**
     * Message code for the load timeout; the handler reacts to it only by clearing mLoading.
     */
    private static final int LOADING_TIMEOUT = 1;

    /**
     * Listener for the load in progress; it is cleared after its first result, so a later callback
     * cannot report to it again.
     */
    private OnAdLoadListener mOnAdLoadListener;
    private Activity mActivity;
    private String mPosId;
    private INativeAdListener mListener;

    private ViewGroup mContainer;
    private String mScene;

    /**
     * True from loadAd() until onAdReady, onAdFailed or the 8000 ms timeout; load() turns down
     * requests while it is true.
     */
    private boolean mLoading = false;
    /**
     * Set only by the SDK's onAdShow and cleared only by hide(); it decides whether hide() reports
     * a close and reloads, and while it is true load() refuses.
     */
    private boolean mShowing;

    private UnifiedVivoNativeExpressAd mNativeTemplateAd;
    private VivoNativeExpressView mVivoNativeExpressView;
    /**
     * Loaded view that has not been shown yet; show() moves it into mVivoNativeExpressView and
     * sets this to null, so each loaded view is shown at most once.
     */
    private VivoNativeExpressView mVivoNativeExpressViewTemp;

    private RelativeLayout mNativeLayout;
    private FrameLayout mNativeView;
    private ImageView mCloseButton;

    private Handler mHandler;
    private ActivityLifecycleAdapter mLifecycleListener;

    private UnifiedVivoNativeExpressAdListener mExpressListener = new UnifiedVivoNativeExpressAdListener() {
        @Override
        public void onAdReady(VivoNativeExpressView nativeExpressADView) {
            LogUtils.d(TAG, "[vivo native template ad onAdReady] " + nativeExpressADView);
            if (mHandler != null) {
                // The load has answered, so the 8 s timeout message is no longer needed.
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            if (nativeExpressADView != null) {
                mVivoNativeExpressViewTemp = nativeExpressADView;
                // The media listener only logs video events.
                mVivoNativeExpressViewTemp.setMediaListener(mMediaListener);
                if (mOnAdLoadListener != null) {
                    mOnAdLoadListener.onAdLoaded();
                    mOnAdLoadListener = null;
                }
                AdsEventInfo eventInfo = new AdsEventInfo();
                eventInfo.eventName = "sdk_request_ad_success";
                eventInfo.scene = mScene;
                eventInfo.adType = AdType.NATIVE;
                eventInfo.adPlat = AdPlatform.VIVO_AD;
                eventInfo.adPosId = mPosId;
                ZeusAdsAnalytics.adEvent(eventInfo);
            } else {
                LogUtils.e(TAG, "[load vivo native template ad data is null] ");
                if (mOnAdLoadListener != null) {
                    mOnAdLoadListener.onAdError(-1, "load vivo native template ad data is null");
                    mOnAdLoadListener = null;
                }
                AdsEventInfo eventInfo = new AdsEventInfo();
                eventInfo.eventName = "sdk_request_ad_failed";
                eventInfo.scene = mScene;
                eventInfo.adType = AdType.NATIVE;
                eventInfo.adPlat = AdPlatform.VIVO_AD;
                eventInfo.adPosId = mPosId;
                ZeusAdsAnalytics.adEvent(eventInfo);
            }
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            LogUtils.e(TAG, "[load vivo native template ad onAdFailed] " + vivoAdError.toString());
            // The pending timeout is removed, so it cannot clear mLoading during a later load.
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            if (mOnAdLoadListener != null) {
                mOnAdLoadListener.onAdError(-1, vivoAdError.getMsg());
                mOnAdLoadListener = null;
            }

            AdsEventInfo eventInfo = new AdsEventInfo();
            eventInfo.eventName = "sdk_request_ad_failed";
            eventInfo.scene = mScene;
            eventInfo.adType = AdType.NATIVE;
            eventInfo.adPlat = AdPlatform.VIVO_AD;
            eventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(eventInfo);
        }

        @Override
        public void onAdClick(VivoNativeExpressView vivoNativeExpressView) {
            LogUtils.d(TAG, "[vivo native template ad onClick] ");
            if (mListener != null) {
                mListener.onAdClick(AdPlatform.VIVO_AD, mScene);
            }
            AdsEventInfo eventInfo = new AdsEventInfo();
            eventInfo.eventName = "click_ad";
            eventInfo.scene = mScene;
            eventInfo.adType = AdType.NATIVE;
            eventInfo.adPlat = AdPlatform.VIVO_AD;
            eventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(eventInfo);
        }

        @Override
        public void onAdShow(VivoNativeExpressView vivoNativeExpressView) {
            LogUtils.d(TAG, "[vivo native template ad onAdShow]");
            if (mListener != null) {
                mListener.onAdShow(AdPlatform.VIVO_AD, mScene);
            }
            mShowing = true;
            AdsEventInfo eventInfo = new AdsEventInfo();
            eventInfo.eventName = "show_ad";
            eventInfo.scene = mScene;
            eventInfo.adType = AdType.NATIVE;
            eventInfo.adPlat = AdPlatform.VIVO_AD;
            eventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(eventInfo);
        }

        @Override
        public void onAdClose(VivoNativeExpressView vivoNativeExpressView) {
            LogUtils.d(TAG, "[vivo native template ad onAdClose]");
            // hide() fires onAdClose on mListener while mShowing is true; only any other close is
            // told here, so a close coming from the SDK reaches the listener once.
            if (!mShowing && mListener != null) {
                mListener.onAdClose(AdPlatform.VIVO_AD, mScene);
            }
            // hide() also destroys the view; when the ad was showing, it reloads as well.
            hide();
        }
    };

    private MediaListener mMediaListener = new MediaListener() {
        public void onVideoStart() {
            LogUtils.d(TAG, "[vivo native ad onVideoStart]");
        }

        public void onVideoPause() {
            LogUtils.d(TAG, "[vivo native ad onVideoPause]");
        }

        public void onVideoPlay() {
            LogUtils.d(TAG, "[vivo native ad onVideoPlay]");
        }

        public void onVideoError(VivoAdError vivoAdError) {
            LogUtils.d(TAG, "[vivo native ad onVideoError]" + vivoAdError.toString());
        }

        public void onVideoCompletion() {
            LogUtils.d(TAG, "[vivo native ad onVideoCompletion]");
        }

        public void onVideoCached() {
            LogUtils.d(TAG, "[vivo native ad onVideoCached]");
        }
    };

    public VivoNativeTemplateAd(Activity activity, String posId) {
        mActivity = activity;
        mPosId = posId;

        // The layout and view ids are looked up by name in the app's package, so these resource
        // names must exist there; a missing name resolves to identifier 0.
        mNativeLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(activity.getResources().getIdentifier("zeus_ads_vivo_layout_native_template", "layout", activity.getPackageName())
                , null, false);
        mNativeView = mNativeLayout.findViewById(activity.getResources().getIdentifier("zeus_ads_vivo_native_template", "id", activity.getPackageName()));
        mCloseButton = mNativeLayout.findViewById(activity.getResources().getIdentifier("zeus_ads_vivo_iv_native_ad_close", "id", activity.getPackageName()));
        // The close button goes through hide(), so a shown ad reports its close and reloads just
        // as an SDK close does.
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        // The handler is bound to the main looper, so the timeout clears mLoading on the UI
        // thread.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == LOADING_TIMEOUT) {
                    mLoading = false;
                }
            }
        };
        // The adapter is kept in a field so destroy() can unregister it; it reaches only the view
        // on screen, not one still waiting in mVivoNativeExpressViewTemp.
        ActivityLifecycleManager.getInstance().addActivityLifecycleListener(mLifecycleListener = new ActivityLifecycleAdapter() {
            @Override
            public void onResume() {
                if (mVivoNativeExpressView != null) {
                    mVivoNativeExpressView.resume();
                }
            }

            @Override
            public void onPause() {
                if (mVivoNativeExpressView != null) {
                    mVivoNativeExpressView.pause();
                }
            }
        });
    }

    @Override
    public void setAdListener(INativeAdListener listener) {
        this.mListener = listener;
    }

    @Override
    public void setAdScene(String scene) {
        this.mScene = scene;
    }

    @Override
    public boolean isReady() {
        // A created ad object alone is not enough; there must also be a loaded view waiting to be
        // shown.
        boolean isReady = mNativeTemplateAd != null && mVivoNativeExpressViewTemp != null;
        if (isReady) {
            LogUtils.d(TAG, "[vivo native template ad isReady] " + isReady);
        }
        return isReady;
    }

    @Override
    public void load(OnAdLoadListener listener) {
        // A null activity marks a destroyed instance. Each early exit below reports to the
        // listener it was given and leaves mOnAdLoadListener alone.
        if (mActivity == null) {
            LogUtils.e(TAG, "[vivo native template ad is destroy] ");
            if (listener != null) {
                listener.onAdError(-1, "vivo native template ad is destroy");
            }
            return;
        }

        if (mShowing) {
            LogUtils.w(TAG, "[vivo native template ad is showing] ");
            if (listener != null) {
                listener.onAdError(-1, "vivo native template ad is showing");
            }
            return;
        }

        // An ad that is already loaded is reported as loaded at once, with no new request.
        if (mNativeTemplateAd != null && mVivoNativeExpressViewTemp != null) {
            if (listener != null) {
                listener.onAdLoaded();
            }
            return;
        }

        if (mLoading) {
            LogUtils.w(TAG, "[vivo native template ad is loading] " + mPosId);
            if (listener != null) {
                listener.onAdError(-1, "vivo native template ad is loading");
            }
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(ZeusAds.getInstance().getContext())) {
            LogUtils.w(TAG, "[vivo native template ad load failed] 无网络连接");
            if (listener != null) {
                listener.onAdError(-1, "无网络连接");
            }
            return;
        }

        // This is reached only when no load is running, so no pending listener is overwritten.
        mOnAdLoadListener = listener;

        // The express view is requested at a fixed size of 360 by 200.
        AdParams.Builder builder = new AdParams.Builder(mPosId);
        builder.setNativeExpressWidth(360);
        builder.setNativeExpressHegiht(200);
        builder.setVideoPolicy(1);

        // Every request creates a new ad object that replaces the previous one.
        mNativeTemplateAd = new UnifiedVivoNativeExpressAd(mActivity, builder.build(), mExpressListener);
        LogUtils.d(TAG, "[vivo native template ad posId] " + mPosId);
        mLoading = true;
        AdsEventInfo eventInfo = new AdsEventInfo();
        eventInfo.eventName = "sdk_request_ad";
        eventInfo.scene = mScene;
        eventInfo.adType = AdType.NATIVE;
        eventInfo.adPlat = AdPlatform.VIVO_AD;
        eventInfo.adPosId = mPosId;
        ZeusAdsAnalytics.adEvent(eventInfo);
        mNativeTemplateAd.loadAd();
        if (mHandler != null) {
            // If no callback arrives within 8000 ms, the timeout clears mLoading so a later load()
            // can try again; the stored listener is not notified.
            mHandler.sendEmptyMessageDelayed(LOADING_TIMEOUT, 8000L);
        }
    }

    @Override
    public void show(Activity activity, ViewGroup container, String scene) {
        // The activity and scene are replaced even when the show below fails.
        mActivity = activity;
        mContainer = container;
        mScene = scene;

        // A null container is reported through the ad listener, not the load listener.
        if (mContainer == null) {
            if (mListener != null) {
                mListener.onAdError(-1, "container is null");
            }
            return;
        }

        if (mVivoNativeExpressViewTemp != null) {
            mVivoNativeExpressView = mVivoNativeExpressViewTemp;
            // Both parents are emptied before adding, and mNativeLayout leaves a container it was
            // shown in before. This keeps mNativeLayout and the ad view from being added to a
            // second parent, which Android rejects with an exception.
            mContainer.removeAllViews();
            if (mNativeLayout.getParent() instanceof ViewGroup) {
                ((ViewGroup) mNativeLayout.getParent()).removeView(mNativeLayout);
            }
            mNativeView.removeAllViews();
            mContainer.addView(mNativeLayout);
            mNativeView.addView(mVivoNativeExpressView);
            mContainer.setVisibility(View.VISIBLE);
            // The next show() needs a new load, because isReady() is now false.
            mVivoNativeExpressViewTemp = null;
        } else {
            if (mListener != null) {
                mListener.onAdError(-1, "native ad is not ready");
            }
        }
    }

    @Override
    public void hide() {
        // Calling hide() again is harmless: the container is emptied again and the view is already
        // null.
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
        }
        if (mVivoNativeExpressView != null) {
            mVivoNativeExpressView.destroy();
            mVivoNativeExpressView = null;
        }
        // Only a shown ad reports a close and reloads. The reload waits 1000 ms and uses no
        // listener, so it just gets the next ad ready.
        if (mShowing) {
            mShowing = false;
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.VIVO_AD, mScene);
            }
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
        // hide() may schedule load(null) for one second later; by then mActivity is null, so that
        // load stops at its first check.
        hide();

        mNativeTemplateAd = null;
        // Unregisters the adapter so the lifecycle manager no longer holds on to this instance.
        ActivityLifecycleManager.getInstance().removeActivityLifecycleListener(mLifecycleListener);

        mActivity = null;
        mOnAdLoadListener = null;
        mListener = null;
    }
}
