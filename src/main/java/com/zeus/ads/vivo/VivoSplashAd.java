/*
 * Shows a vivo splash ad inside a caller's container. show() stores the container and scene, and
 * init() builds and loads the SDK splash ad 800 ms later on the main thread unless destroy() has
 * run first. The listener adds the ready splash view to the container, sends a bidding win notice,
 * and closes on skip or when the ad's time is over. mLoadingAd makes sure the request's success or
 * failure is sent to analytics only once. destroy() releases the SDK ad and drops the listener so
 * later callbacks are not passed on.
 */
package com.zeus.ads.vivo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.splash.ISplashAd;
import com.zeus.ads.api.splash.ISplashAdListener;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

public class VivoSplashAd implements ISplashAd {

    private static final String TAG = VivoSplashAd.class.getName();
    private static final int FETCH_TIME_OUT = 5000;

    private String mPosId;
    private String mSplashAdTitle;
    private String mSplashAdDesc;
    private String mScene;
    private boolean mIsLandscape;
    private ViewGroup mContainer;
    private ISplashAdListener mListener;
    /**
     * True from the start of the request until onAdReady or onAdFailed, so a failure after the ad
     * is ready is not logged as a failed request.
     */
    private boolean mLoadingAd;
    /**
     * Set by destroy() and read only by the delayed request in init().
     */
    private boolean mDestroyed;

    private UnifiedVivoSplashAd mSplashAd;
    private UnifiedVivoSplashAdListener mSplashAdListener = new UnifiedVivoSplashAdListener() {

        @Override
        public void onAdShow() {
            LogUtils.d(TAG, "[vivo splash ad onAdShow] ");
            if (null != mListener) {
                mListener.onAdShow(AdPlatform.VIVO_AD, mScene);
            }
            AdsEventInfo eventInfo = new AdsEventInfo();
            eventInfo.eventName = "show_ad";
            eventInfo.scene = mScene;
            eventInfo.adType = AdType.SPLASH;
            eventInfo.adPlat = AdPlatform.VIVO_AD;
            eventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(eventInfo);
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            LogUtils.e(TAG, "[vivo splash ad onAdFailed] " + vivoAdError);
            if (null != mListener) {
                // The error goes to the listener whether or not a request is still running.
                mListener.onAdError(vivoAdError.getCode(), vivoAdError.getMsg());
            }
            if (mLoadingAd) {
                AdsEventInfo eventInfo = new AdsEventInfo();
                eventInfo.eventName = "sdk_request_ad_failed";
                eventInfo.scene = mScene;
                eventInfo.adType = AdType.SPLASH;
                eventInfo.adPlat = AdPlatform.VIVO_AD;
                eventInfo.adPosId = mPosId;
                eventInfo.msg = vivoAdError.toString();
                ZeusAdsAnalytics.adEvent(eventInfo);
            }
            mLoadingAd = false;
        }

        @Override
        public void onAdReady(View view) {
            LogUtils.d(TAG, "[vivo splash ad onAdReady] " + view);
            if (mLoadingAd) {
                AdsEventInfo eventInfo = new AdsEventInfo();
                eventInfo.eventName = "sdk_request_ad_success";
                eventInfo.scene = mScene;
                eventInfo.adType = AdType.SPLASH;
                eventInfo.adPlat = AdPlatform.VIVO_AD;
                eventInfo.adPosId = mPosId;
                ZeusAdsAnalytics.adEvent(eventInfo);
            }
            mLoadingAd = false;
            // The win notice is sent before the listener hears that the ad loaded.
            handlerBidding();
            if (null != mListener) {
                mListener.onAdLoaded();
            }
            // The splash view needs both a view and a container; if either is missing, the ad is
            // closed instead.
            if (view != null && mContainer != null) {
                mContainer.addView(view);
            } else {
                close();
            }
        }

        @Override
        public void onAdClick() {
            LogUtils.d(TAG, "[vivo splash ad onAdClick] ");
            if (null != mListener) {
                mListener.onAdClick(AdPlatform.VIVO_AD, mScene);
            }
            AdsEventInfo eventInfo = new AdsEventInfo();
            eventInfo.eventName = "click_ad";
            eventInfo.scene = mScene;
            eventInfo.adType = AdType.SPLASH;
            eventInfo.adPlat = AdPlatform.VIVO_AD;
            eventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(eventInfo);
        }

        @Override
        public void onAdSkip() {
            LogUtils.d(TAG, "[vivo splash ad onAdSkip] ");
            close();
        }

        @Override
        public void onAdTimeOver() {
            LogUtils.d(TAG, "[vivo splash ad onAdTimeOver] ");
            close();
        }


    };


    public VivoSplashAd(Activity activity, String posId, String splashAdTitle, String splashAdDesc, String scene,
                        boolean isLandscape) {
        mPosId = posId;
        mSplashAdTitle = splashAdTitle;
        mSplashAdDesc = splashAdDesc;
        mScene = scene;
        mIsLandscape = isLandscape;
    }

    /**
     * Sends the SDK a win notice whose value is taken from the loaded ad's price; it does nothing
     * if no ad exists.
     */
    private void handlerBidding() {
        if (mSplashAd != null) {
            LogUtils.d(TAG, "[vivo splash ad price] " + mSplashAd.getPrice());
            if (mSplashAd.getPrice() >= 0) {
                int sdkPrice = 1 > mSplashAd.getPrice() ? mSplashAd.getPrice() : 1;
                mSplashAd.sendWinNotification(sdkPrice);
            } else {
                mSplashAd.sendWinNotification(mSplashAd.getPrice());
            }
        }
    }

    /**
     * Tells the listener the ad closed and empties the container; it runs on skip, on time over,
     * or when the ready view cannot be placed.
     */
    private void close() {
        if (null != mListener) {
            mListener.onAdClose(AdPlatform.VIVO_AD, mScene);
        }
        if (mContainer != null) {
            mContainer.removeAllViews();
        }
    }

    private void init(Activity activity, final String splashPosId, final String splashTitle,
                      final String splashDesc) {
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A destroy within the 800 ms ends the splash before its request is made.
                if (mDestroyed) {
                    return;
                }
                LogUtils.d(TAG, "[vivo ad current splash id] " + splashPosId);

                if (splashTitle.length() > 5) {
                    splashTitle.substring(0, 5);
                }
                if (splashDesc.length() > 8) {
                    splashDesc.substring(0, 8);
                }


                AdParams.Builder builder = new AdParams.Builder(splashPosId);
                builder.setFetchTimeout(FETCH_TIME_OUT);

                // Maps the landscape flag to orientation 2, and otherwise to 1.
                int orientation = mIsLandscape ? 2 : 1;
                LogUtils.d(TAG, "[vivo splash ad orientation] " + orientation);
                builder.setSplashOrientation(orientation);
                try {
                    mLoadingAd = true;
                    AdsEventInfo eventInfo = new AdsEventInfo();
                    eventInfo.eventName = "sdk_request_ad";
                    eventInfo.scene = mScene;
                    eventInfo.adType = AdType.SPLASH;
                    eventInfo.adPlat = AdPlatform.VIVO_AD;
                    eventInfo.adPosId = mPosId;
                    ZeusAdsAnalytics.adEvent(eventInfo);
                    // Every show() creates a new SDK splash ad and replaces the field.
                    mSplashAd = new UnifiedVivoSplashAd(activity, mSplashAdListener, builder.build());
                    mSplashAd.loadAd();
                } catch (Exception e) {
                    // Errors thrown while building or loading the ad go to the listener with code
                    // -1.
                    LogUtils.w(TAG, "", e);
                    if (null != mListener) {
                        mListener.onAdError(-1, e.getMessage());
                    }
                }
            }
        }, 800);
    }

    @Override
    public void setAdListener(ISplashAdListener listener) {
        this.mListener = listener;
    }

    @Override
    public void show(Activity activity, ViewGroup container, final int timeSec, String scene) {
        // The container and scene must be stored before the delayed request, because the callbacks
        // read them.
        this.mContainer = container;
        this.mScene = scene;
        init(activity, mPosId, mSplashAdTitle, mSplashAdDesc);
    }

    @Override
    public void destroy() {
        mDestroyed = true;
        // Destroying the SDK ad and clearing the listener mean that callbacks after destroy()
        // reach no caller.
        if (mSplashAd != null) {
            mSplashAd.destroy();
            mSplashAd = null;
        }
        this.mListener = null;
    }

}
