/*
 * Makes a native ad act as an interstitial. The constructor creates the native ad, a FrameLayout
 * and the dialog holding that layout, and show renders the native ad into the layout.
 * NativeListener then shows the dialog on the native onAdShow, dismisses it on onAdClose, and
 * relays each event with VIVO_AD and the scene stored here. In reward mode, a click sets a flag
 * that decides, 800 ms after close, whether onAdReward or onAdRewardFailed fires.
 */
package com.zeus.ads.vivo;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.interstitial.IInterstitialAdListener;
import com.zeus.ads.api.nativead.INativeAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

/**
 * vivo自渲染原生插屏（参数版本 v1）：自渲染原生广告 VivoNativeAd 显示在 VivoNativeInterstitialAdDialog 中，
 * 原生广告的回调转为插屏回调；激励模式下关闭后回调奖励结果（点击过广告才有奖励）。
 */
public class VivoNativeInterstitialAd implements IInterstitialAd {
    private static final String TAG = VivoNativeInterstitialAd.class.getName();

    private final VivoNativeAd mNativeAd;
    private final FrameLayout mContainer;
    private VivoNativeInterstitialAdDialog mAdDialog;
    private IInterstitialAdListener mListener;
    private Activity mActivity;
    private String mScene;
    private boolean mIsReward;
    /**
     * Set by any click, and cleared at each show and after the delayed reward check.
     */
    private boolean mOnReward;

    public VivoNativeInterstitialAd(Activity activity, String posId) {
        mActivity = activity;
        mNativeAd = new VivoNativeAd(activity, posId);
        mNativeAd.setAdListener(new NativeListener());
        mContainer = new FrameLayout(activity);
        mAdDialog = new VivoNativeInterstitialAdDialog(activity);
        // The container stays in the dialog for the whole life of the object, so every show
        // renders into the same view.
        mAdDialog.addContentView(mContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setAdListener(IInterstitialAdListener listener) {
        mListener = listener;
    }

    @Override
    public void setAdScene(String scene) {
        mScene = scene;
        mNativeAd.setAdScene(scene);
    }

    @Override
    public boolean isReady() {
        return mNativeAd.isReady();
    }

    @Override
    public void load(OnAdLoadListener listener) {
        // The load listener receives the result directly, because NativeListener ignores
        // onAdLoaded.
        mNativeAd.load(listener);
    }

    /**
     * 原生广告渲染到对话框的容器中；渲染成功（onAdShow）后再显示对话框
     */
    @Override
    public void show(Activity activity, String scene, boolean isReward) {
        mActivity = activity;
        mScene = scene;
        mIsReward = isReward;
        // Clearing the flag here keeps a click from an earlier show from paying out for this one.
        mOnReward = false;
        LogUtils.d(TAG, "[to show vivo native interstitial ad] ");
        mNativeAd.show(activity, mContainer, scene);
    }

    @Override
    public void destroy() {
        mNativeAd.destroy();
        if (mAdDialog != null) {
            mAdDialog.dismiss();
            // With the dialog and listener nulled, later native callbacks skip the dialog and stay
            // silent; this includes a reward check that is still pending.
            mAdDialog = null;
        }
        mActivity = null;
        mListener = null;
    }

    private class NativeListener implements INativeAdListener {

        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdError(int code, String msg) {
            if (mListener != null) {
                mListener.onAdError(code, msg);
            }
        }

        @Override
        public void onAdShow(AdPlatform adPlatform, String scene) {
            // Skips a dialog that is already showing or destroyed, and never attaches it to an
            // Activity that is gone or finishing.
            if (mAdDialog != null && !mAdDialog.isShowing() && mActivity != null && !mActivity.isFinishing()) {
                mAdDialog.show();
            }
            if (mListener != null) {
                // Reports VIVO_AD and the scene stored here, not the values the native ad passed.
                mListener.onAdShow(AdPlatform.VIVO_AD, mScene);
            }
        }

        @Override
        public void onAdClick(AdPlatform adPlatform, String scene) {
            // 激励模式下点击广告才有奖励
            mOnReward = true;
            if (mListener != null) {
                mListener.onAdClick(AdPlatform.VIVO_AD, mScene);
            }
        }

        @Override
        public void onAdClose(AdPlatform adPlatform, String scene) {
            if (mAdDialog != null && mAdDialog.isShowing()) {
                mAdDialog.dismiss();
            }
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.VIVO_AD, mScene);
            }
            if (mIsReward) {
                // The outcome is posted 800 ms after close, so the game gets onAdClose first. The
                // click flag is read when the task runs, not at close time.
                ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            if (mOnReward) {
                                mListener.onAdReward();
                            } else {
                                mListener.onAdRewardFailed();
                            }
                        }
                        mOnReward = false;
                    }
                }, 800);
            }
        }
    }
}
