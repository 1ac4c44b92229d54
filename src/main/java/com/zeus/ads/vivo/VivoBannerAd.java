/*
 * Wraps a vivo unified banner for one position id. Each show destroys any previous vivo banner,
 * builds a new one with a 30-second refresh interval and loads it. The shared callback object
 * attaches the ready view to the container, forwards events to the listener and reports analytics.
 * Both hide and the banner's own close callback tear down the container and the ad.
 */
package com.zeus.ads.vivo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.banner.IBannerAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.log.api.LogUtils;

public class VivoBannerAd implements IBannerAd {

	private static final String TAG = VivoBannerAd.class.getName();

	private UnifiedVivoBannerAd mBannerAd;
	private String mPosId;
	private IBannerAdListener mListener;
	private ViewGroup mContainer;
	/**
	 * True from onAdShow until the next hide, so onAdClose fires only for a banner that was
	 * actually shown.
	 */
	private boolean mShowing;
	private String mScene;
	/**
	 * True from show until the first ready or failed callback, so request success or failure
	 * reaches analytics once per show; later callbacks on the same banner only reach the listener.
	 */
	private boolean mLoadingAd;

	/**
	 * The activity is not kept here; the vivo banner is created in show, using the activity passed
	 * there.
	 */
	public VivoBannerAd(Activity activity, String posId) {
		mPosId = posId;
	}

	private void init(Activity activity, String posId) {
		LogUtils.d(TAG, "[vivo banner ad posId] " + posId);
		AdParams.Builder builder = new AdParams.Builder(posId);
		builder.setRefreshIntervalSeconds(30);
		mBannerAd = new UnifiedVivoBannerAd(activity, builder.build(), mBannerAdListener);
	}

	@Override
	public void setAdListener(IBannerAdListener adListener) {
		mListener = adListener;
	}

	@Override
	public void setAdScene(String scene) {
		mScene = scene;
	}

	@Override
	public void show(final Activity activity, final ViewGroup container, String scene) {
		mContainer = container;
		mScene = scene;

		// Destroying the old banner first keeps one live vivo banner per wrapper, so a second show
		// replaces the first rather than adding to it.
		if (mBannerAd != null) {
			mBannerAd.destroy();
			mBannerAd = null;
		}

		init(activity, mPosId);
		mLoadingAd = true;

		AdsEventInfo eventInfo = new AdsEventInfo();
		eventInfo.eventName = "sdk_request_ad";
		eventInfo.scene = mScene;
		eventInfo.adType = AdType.BANNER;
		eventInfo.adPlat = AdPlatform.VIVO_AD;
		eventInfo.adPosId = mPosId;
		ZeusAdsAnalytics.adEvent(eventInfo);

		mBannerAd.loadAd();
	}

	@Override
	public void hide() {
		if (null != mContainer) {
			mContainer.removeAllViews();
			mContainer.setVisibility(View.GONE);
			mContainer = null;
		}

		if (mBannerAd != null) {
			mBannerAd.destroy();
			mBannerAd = null;
		}

		// A hide before any onAdShow closes silently, without notifying the listener.
		if (mShowing) {
			mShowing = false;

			if (null != mListener) {
				mListener.onAdClose(AdPlatform.VIVO_AD, mScene);
			}
		}
	}

	@Override
	public void destroy() {
		// hide runs before the listener is cleared, so a banner that is showing still delivers
		// onAdClose.
		hide();

		mListener = null;
	}

	/**
	 * Initialised with the field declarations, before the constructor body runs, so it exists when
	 * init hands it to the vivo banner.
	 */
	private UnifiedVivoBannerAdListener mBannerAdListener = new UnifiedVivoBannerAdListener() {
		@Override
		public void onAdClick() {
			LogUtils.d(TAG, "[vivo banner ad onAdClick] ");

			if (null != mListener) {
				mListener.onAdClick(AdPlatform.VIVO_AD, mScene);
			}

			AdsEventInfo eventInfo = new AdsEventInfo();
			eventInfo.eventName = "click_ad";
			eventInfo.scene = mScene;
			eventInfo.adType = AdType.BANNER;
			eventInfo.adPlat = AdPlatform.VIVO_AD;
			eventInfo.adPosId = mPosId;
			ZeusAdsAnalytics.adEvent(eventInfo);
		}

		@Override
		public void onAdShow() {
			LogUtils.d(TAG, "[vivo banner ad onAdShow] ");

			mShowing = true;
			if (null != mListener) {
				mListener.onAdShow(AdPlatform.VIVO_AD, mScene);
			}

			AdsEventInfo eventInfo = new AdsEventInfo();
			eventInfo.eventName = "show_ad";
			eventInfo.scene = mScene;
			eventInfo.adType = AdType.BANNER;
			eventInfo.adPlat = AdPlatform.VIVO_AD;
			eventInfo.adPosId = mPosId;
			ZeusAdsAnalytics.adEvent(eventInfo);
		}

		@Override
		public void onAdClose() {
			LogUtils.d(TAG, "[vivo banner ad onAdClose] ");

			// A close from the banner itself reuses hide, so the container is emptied and the
			// listener gets onAdClose.
			hide();
		}

		@Override
		public void onAdFailed(VivoAdError vivoAdError) {
			LogUtils.e(TAG, "[vivo banner ad onAdFailed] code=" + vivoAdError.getCode() + ",msg=" + vivoAdError.getMsg());

			if (null != mListener) {
				mListener.onAdError(vivoAdError.getCode(), vivoAdError.getMsg());
			}

			if (mLoadingAd) {
				AdsEventInfo eventInfo = new AdsEventInfo();
				eventInfo.eventName = "sdk_request_ad_failed";
				eventInfo.scene = mScene;
				eventInfo.adType = AdType.BANNER;
				eventInfo.adPlat = AdPlatform.VIVO_AD;
				eventInfo.adPosId = mPosId;
				eventInfo.msg = "code=" + vivoAdError.getCode() + ",msg=" + vivoAdError.getMsg();
				ZeusAdsAnalytics.adEvent(eventInfo);
			}

			mLoadingAd = false;
		}

		@Override
		public void onAdReady(View view) {
			LogUtils.d(TAG, "[vivo banner ad onAdReady] ");

			if (null != mListener) {
				mListener.onAdLoaded();
			}

			if (mLoadingAd) {
				AdsEventInfo eventInfo = new AdsEventInfo();
				eventInfo.eventName = "sdk_request_ad_success";
				eventInfo.scene = mScene;
				eventInfo.adType = AdType.BANNER;
				eventInfo.adPlat = AdPlatform.VIVO_AD;
				eventInfo.adPosId = mPosId;
				ZeusAdsAnalytics.adEvent(eventInfo);
			}

			mLoadingAd = false;

			// If hide ran before the banner became ready, the container is null and the view is
			// not attached. Old views are removed first so one banner view remains, and VISIBLE
			// undoes the GONE set by hide.
			if (null != mContainer) {
				mContainer.removeAllViews();
				mContainer.setVisibility(View.VISIBLE);
				if (null != view) {
					mContainer.addView(view);
				}
			}
		}
	};
}
