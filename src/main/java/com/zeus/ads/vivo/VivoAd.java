/*
 * Adapts the vivo ad SDK to the plugin interface. init stores the app id, parameter version and
 * splash orientation from params, but the vivo SDK is only initialised once the privacy policy is
 * agreed. Every get* factory returns null until that initialisation has been requested; otherwise
 * it builds a new wrapper for the given activity and position id. The parameter version chooses
 * between classic and template implementations for native and native interstitial ads.
 */
package com.zeus.ads.vivo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.model.VLocation;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.util.VOpenLog;
import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.IAdPluginAdapter;
import com.zeus.ads.api.reward.IRewardVideoAd;
import com.zeus.ads.api.splash.ISplashAd;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.PrivatePolicyCallback;
import com.zeus.log.api.LogUtils;
import com.zeus.policy.api.ZeusPrivacyPolicy;

import java.util.Map;

public class VivoAd extends IAdPluginAdapter implements PrivatePolicyCallback {

    private static final String TAG = VivoAd.class.getName();
	private String mAppId;
	private String mVersion;
	/**
	 * Set once vivo SDK init has been requested; it gates every ad factory and makes
	 * onPrivacyPolicyAgree act only once.
	 */
	private boolean mInit;
	private boolean mIsLandscape;//开屏是否使用横屏样式

	/**
	 * Reads the app id and parameter version from params; the version falls back to adSdkVersion
	 * when adParamVersion is empty, and stays "v1" if both keys are missing.
	 */
	@Override
	public void init(Context context, Map<String, String> params) {

		LogUtils.i(TAG, "[vivo ad plugin init] version=v4.0.0");

		if (null != params) {
			// mVersion is reset to "v1" on each call that has params; with null params the earlier
			// values are left as they were.
			mVersion = "v1";
			mAppId = params.get("adAppId");
			String version = params.get("adParamVersion");//sdk参数版本标识
			if (TextUtils.isEmpty(version)) {
				version = params.get("adSdkVersion");
			}
			if (!TextUtils.isEmpty(version)) {
				mVersion = version;
			}
			String splashAd = params.get("splashAd");
			// Only the exact string "1" enables landscape splash, and nothing here sets the flag
			// back to false.
			if ("1".equals(splashAd)) {//开屏是否使用横屏样式
				mIsLandscape = true;
			}
		}

		// Without prior consent, SDK init waits for a later onPrivacyPolicyAgree call.
		if (ZeusSDK.getInstance().isAgreePrivacyPolicy()) {
			onPrivacyPolicyAgree();
		}
	}

	@Override
	public void onPrivacyPolicyAgree() {
		if (mInit) {
			return;
		}

		LogUtils.d(TAG, "[vivo ad init] appId = " + mAppId + "; params version = " + mVersion);
		// With an empty app id nothing is initialised and mInit stays false, so a later call can
		// still initialise.
		if (!TextUtils.isEmpty(mAppId)) {
			VAdConfig adConfig = new VAdConfig.Builder()
					.setMediaId(mAppId)//设置接入媒体ID
					.setDebug(ZeusSDK.getInstance().isDebugMode())
					.setCustomController(new VCustomController() {
						@Override
						public boolean isCanUseLocation() {
							return ZeusPrivacyPolicy.getInstance().isAgreePolicy();
						}

						@Override
						public VLocation getLocation() {
							return null;
						}

						@Override
						public boolean isCanUsePhoneState() {
							return false;
						}

						@Override
						public String getImei() {
							return null;
						}

						@Override
						public boolean isCanUseApplist() {
							return false;
						}

						@Override
						public boolean isCanUseWriteExternal() {
							return ZeusPrivacyPolicy.getInstance().isAgreePolicy();
						}

						@Override
						public String getOaid() {
							return ZeusSDK.getInstance().getOID();
						}

						@Override
						public boolean isCanUseMac() {
							return false;
						}

						@Override
						public boolean isCanUseIp() {
							return ZeusPrivacyPolicy.getInstance().isAgreePolicy();
						}

						@Override
						public boolean isCanUseImsi() {
							return ZeusPrivacyPolicy.getInstance().isAgreePolicy();
						}
					})
					.build();
			// The init callback only logs; its result does not affect mInit.
			VivoAdManager.getInstance().init(ZeusSDK.getInstance().getApplication(), adConfig, new VInitCallback() {
						@Override
						public void suceess() {
							LogUtils.i(TAG, "[vivo ad init success] ");
						}

						@Override
						public void failed(VivoAdError vivoAdError) {
							LogUtils.e(TAG, "[vivo ad init failed] " + vivoAdError.toString());
						}
					});

			// Turns off the vivo SDK's own logging whatever the debug mode, which only feeds
			// VAdConfig.setDebug.
			VOpenLog.setEnableLog(false);

			// Set right after the init request, so it records that init was attempted, not that it
			// succeeded.
			mInit = true;
		}
	}

	@Override
	public void destroy() {

	}

	@Override
	public boolean isSupport(AdType type) {
		// Eight ad types are supported; any other AdType returns false.
		return type == AdType.SPLASH
				|| type == AdType.BANNER
				|| type == AdType.NATIVE_BANNER
				|| type == AdType.INTERSTITIAL
				|| type == AdType.NATIVE_INTERSTITIAL
				|| type == AdType.NATIVE
				|| type == AdType.VIDEO
				|| type == AdType.FULLSCREEN_VIDEO;
	}

	@Override
	public ISplashAd getSplashAd(Activity activity, String posId, String title, String desc, String scene) {
		LogUtils.d(TAG, "[getSplashAd] activity=" + activity + ",posId=" + posId + ",title=" + title + ",desc=" + desc + ",scene=" + scene);
		// Each factory repeats this guard and returns null before init, so callers must handle a
		// null ad.
		if (!mInit) {
			LogUtils.e(TAG, "[vivo ad is not init] ");
			return null;
		}

		// Splash also needs non-empty title, desc and scene, and any empty one yields null. The
		// landscape flag read in init is passed through.
		if (null != activity && !TextUtils.isEmpty(posId) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(desc) && !TextUtils.isEmpty(scene)) {
		    return new VivoSplashAd(activity, posId, title, desc, scene, mIsLandscape);
		}
		return null;
	}

	@Override
	public IBannerAd getBannerAd(Activity activity, String posId) {
		LogUtils.d(TAG, "[getBannerAd] activity=" + activity + ",posId=" + posId);
		if (!mInit) {
			LogUtils.e(TAG, "[vivo ad is not init] ");
			return null;
		}

        if (null != activity && !TextUtils.isEmpty(posId)) {
            // A new wrapper is built on every call; nothing is cached here.
            return new VivoBannerAd(activity, posId);
        }
        return null;
	}

	@Override
	public IBannerAd getNativeBannerAd(Activity activity, String posId) {
		LogUtils.d(TAG, "[getNativeBannerAd] activity=" + activity + ",posId=" + posId);
		if (!mInit) {
			LogUtils.e(TAG, "[vivo ad is not init] ");
			return null;
		}

        if (null != activity && !TextUtils.isEmpty(posId)) {
            // The native banner is only offered for parameter version "v1".
            if (mVersion.equals("v1")) {
                return new VivoNativeBannerAd(activity, posId);
            }
        }
        return null;
	}

	@Override
	public IInterstitialAd getInterstitialAd(Activity activity, String posId) {
		LogUtils.d(TAG, "[getInterstitialAd] activity=" + activity + ",posId=" + posId);
		if (!mInit) {
			LogUtils.e(TAG, "[vivo ad is not init] ");
			return null;
		}

        if (null != activity && !TextUtils.isEmpty(posId)) {
            return new VivoInterstitialAd(activity, posId);
        }
        return null;
	}

	@Override
	public IInterstitialAd getNativeInterstitialAd(Activity activity, String posId) {
		LogUtils.d(TAG, "[getNativeInterstitialAd] activity=" + activity + ",posId=" + posId);
		if (!mInit) {
			LogUtils.e(TAG, "[vivo ad is not init] ");
			return null;
		}

        if (null != activity && !TextUtils.isEmpty(posId)) {
            // Version matching is exact and case-sensitive: "v1" gives the classic native
            // interstitial and "v2" the template one, while "v3" or "V2" return null.
            if (mVersion.equals("v1")) {
                return new VivoNativeInterstitialAd(activity, posId);
            } else if (mVersion.equals("v2")) {
                return new VivoNativeInterstitialTemplateAd(activity, posId);
            }
        }
        return null;
	}

	@Override
	public IFullScreenVideoAd getFullScreenVideoAd(Activity activity, String posId) {
		LogUtils.d(TAG, "[getFullScreenVideoAd] activity=" + activity + ",posId=" + posId);
		if (!mInit) {
			LogUtils.e(TAG, "[vivo ad is not init] ");
			return null;
		}

		if (null != activity && !TextUtils.isEmpty(posId)) {
		    // Full-screen video requests are served by the interstitial video wrapper.
		    return new VivoInterstitialVideoAd(activity, posId);
		}
		return null;
	}

	@Override
	public IRewardVideoAd getRewardVideoAd(Activity activity, String posId) {
		LogUtils.d(TAG, "[getRewardVideoAd] activity=" + activity + ",posId=" + posId);
		if (!mInit) {
			LogUtils.e(TAG, "[vivo ad is not init] ");
			return null;
		}

		if (null != activity && !TextUtils.isEmpty(posId)) {
		    // Reward video uses VivoVideoAd, with the same null rules as the other factories.
		    return new VivoVideoAd(activity, posId);
		}
		return null;
	}

	@Override
	public INativeAd getNativeAd(Activity activity, String posId) {
		LogUtils.d(TAG, "[getNativeAd] activity=" + activity + ",posId=" + posId);
		if (!mInit) {
			LogUtils.e(TAG, "[vivo ad is not init] ");
			return null;
		}

        if (null != activity && !TextUtils.isEmpty(posId)) {
            // Same version switch as the native interstitial: any version other than "v1" or "v2"
            // returns null.
            if (mVersion.equals("v1")) {
                return new VivoNativeAd(activity, posId);
            } else if (mVersion.equals("v2")) {
                return new VivoNativeTemplateAd(activity, posId);
            }
        }
        return null;
	}

	@Override
	public AdPlatform getAdPlatform() {
		return AdPlatform.VIVO_AD;
	}
}
