/*
 * Shows a vivo native banner inside a container supplied by the caller. The public show() stores
 * the activity, container and scene and starts a load. NativeAdListener keeps the first response
 * returned. The private show() then fills either a text layout (icon, title and description) or a
 * single-image layout, attaches it to the container, and reports the display to the listener and
 * to analytics. While the banner is showing, a main-looper handler requests a new ad every 30
 * seconds, so load and display repeat. The close buttons, the SDK's close callback and hide() all
 * end in hideNativeAd; destroy() also drops the activity and the listener.
 */
package com.zeus.ads.vivo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;
import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.banner.IBannerAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

import java.util.List;

/**
 * vivo原生横幅广告
 */
public class VivoNativeBannerAd implements IBannerAd {

    private static final String TAG = VivoNativeBannerAd.class.getName();
    /**
     * The only message code the handler acts on. It is cleared together with any other queued work
     * by removeCallbacksAndMessages(null).
     */
    private static final int WHAT_REFRESH_BANNER = 1;

    private Activity mActivity;
    private ViewGroup mContainer;
    private String mPosId;
    private String mScene;
    /**
     * Replaced by a new SDK object on every load, including each refresh. It is set to null only
     * by destroy(), and the private show() treats null as destroyed.
     */
    private com.vivo.mobilead.nativead.VivoNativeAd mNativeAd;
    /**
     * The response currently on screen. It is taken from mNativeAdDataTemp in the private show()
     * and set to null in hideNativeAd.
     */
    private NativeResponse mNativeAdData;
    /**
     * The response loaded but not yet displayed. The private show() clears it on every path, so a
     * loaded response is displayed at most once.
     */
    private NativeResponse mNativeAdDataTemp;
    private VivoNativeAdContainer mNativeAdContainer;
    private View mNativeAdType2;
    private ImageView mNativeAdType1;
    private Button mNativeAdClickBtn;
    private ImageView mNativeAdClose2;
    private ImageView mNativeAdClose3;
    private ImageView mNativeAdCloseDefault;
    private ImageView mNativeAdIcon;
    private TextView mNativeAdTitle;
    private TextView mNativeAdDesc;
    private ImageView mNativeAdLogo;
    private IBannerAdListener mListener;
    /**
     * Drawable ids found by resource name. getIdentifier returns 0 when a name is missing, and
     * showCloseBtn then keeps the image the layout already has.
     */
    private int mNormalLeftCloseBtn;
    private int mNormalRightCloseBtn;
    private int mSpecialCloseBtn;
    /**
     * Set to true in showNativeAd and back to false in hideNativeAd. It makes onAdClose fire once
     * per display.
     */
    private boolean mShowing;
    /**
     * Set by loadAd and cleared by every load result. The success and failure analytics events are
     * sent only while it is true.
     */
    private boolean mLoadingAd;
    /**
     * Bound to the main looper, so a refresh reload runs on the UI thread whichever thread called
     * show().
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_REFRESH_BANNER) {
                loadAd();
            }
        }
    };

    public VivoNativeBannerAd(Activity activity, String posId) {
        init(activity, posId);
    }

    /**
     * Inflates the layout once, using resource names looked up in the activity's package. Every
     * refresh reuses these same views.
     */
    private void init(Activity activity, String posId) {
        mActivity = activity;
        mPosId = posId;

        mNativeAdContainer = (VivoNativeAdContainer) LayoutInflater.from(mActivity).inflate(activity.getResources().getIdentifier("zeus_ads_vivo_layout_native_banner", "layout", activity.getPackageName()), null, false);
        mNativeAdType1 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_vivo_native_banner_ad_img", "id", activity.getPackageName()));
        // Both content variants start hidden, and the private show() makes exactly one of them
        // visible.
        mNativeAdType1.setVisibility(View.GONE);
        mNativeAdType2 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_vivo_native_banner_ad_type_2", "id", activity.getPackageName()));
        mNativeAdIcon = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_vivo_native_banner_ad_icon", "id", activity.getPackageName()));
        mNativeAdTitle = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_vivo_native_banner_ad_title", "id", activity.getPackageName()));
        mNativeAdDesc = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_vivo_native_banner_ad_desc", "id", activity.getPackageName()));
        mNativeAdClickBtn = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_vivo_native_banner_ad_btn", "id", activity.getPackageName()));
        mNativeAdType2.setVisibility(View.GONE);

        mNativeAdLogo = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_vivo_native_banner_ad_logo", "id", activity.getPackageName()));
        mNormalLeftCloseBtn = activity.getResources().getIdentifier("zeus_ads_vivo_native_banner_ad_close_left", "drawable", activity.getPackageName());
        mNormalRightCloseBtn = activity.getResources().getIdentifier("zeus_ads_vivo_native_banner_ad_close_right", "drawable", activity.getPackageName());
        mSpecialCloseBtn = activity.getResources().getIdentifier("zeus_ads_vivo_native_ad_close_special", "drawable", activity.getPackageName());
        mNativeAdClose2 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_vivo_native_banner_ad_close_2", "id", activity.getPackageName()));
        // Both corner close buttons hide the banner and notify the listener. The default close
        // button gets no click listener here.
        mNativeAdClose2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideNativeAd(true);
            }
        });
        mNativeAdClose3 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_vivo_native_banner_ad_close_3", "id", activity.getPackageName()));
        mNativeAdClose3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideNativeAd(true);
            }
        });
        mNativeAdCloseDefault = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_vivo_native_banner_ad_close_default", "id", activity.getPackageName()));

        // No close button is visible until showNativeAd reveals one after a delay.
        hideCloseBtn();
        mNativeAdContainer.setVisibility(View.GONE);
    }

    @Override
    public void setAdListener(IBannerAdListener listener) {
        mListener = listener;
    }

    @Override
    public void setAdScene(String scene) {
        mScene = scene;
    }

    @Override
    public void show(Activity activity, ViewGroup container, String scene) {
        mActivity = activity;
        mContainer = container;
        mScene = scene;
        loadAd();
    }

    private void loadAd() {
        // Precondition: after destroy() mActivity is null, so a refresh message that is still
        // queued stops here. The error it reports has no listener to reach, because destroy() also
        // clears mListener.
        if (mActivity == null || TextUtils.isEmpty(mPosId)) {
            LogUtils.e(TAG, "[vivo native banner ad is null] ");
            if (mListener != null) {
                mListener.onAdError(-1, "vivo native banner ad is null.");
            }
            return;
        }

        LogUtils.d(TAG, "[vivo native banner ad posId] " + mPosId);
        // Marks a request in flight, so the request success and failure events are logged only for
        // loads that started here.
        mLoadingAd = true;

        AdsEventInfo adsEventInfo = new AdsEventInfo();
        adsEventInfo.eventName = "sdk_request_ad";
        adsEventInfo.scene = mScene;
        adsEventInfo.adType = AdType.NATIVE_BANNER;
        adsEventInfo.adPlat = AdPlatform.VIVO_AD;
        adsEventInfo.adPosId = mPosId;
        // The request analytics event is sent before the SDK is called, once for every load,
        // refreshes included.
        ZeusAdsAnalytics.adEvent(adsEventInfo);

        // 创建原生信息流广告请求参数
        NativeAdParams.Builder builder = new NativeAdParams.Builder(mPosId);
        // 创建原生广告
        mNativeAd = new com.vivo.mobilead.nativead.VivoNativeAd(mActivity, builder.build(), new NativeAdListener());
        // 加载广告
        mNativeAd.loadAd();
    }

    /**
     * Called only from onADLoaded. It reports an error if destroy() has run or if no response is
     * pending.
     */
    private void show() {
        if (mNativeAd == null) {
            LogUtils.e(TAG, "[vivo native banner ad is destroy] ");
            if (mListener != null) {
                mListener.onAdError(-1, "vivo native banner ad is destroy");
            }
            return;
        }
        if (mNativeAdDataTemp == null) {
            LogUtils.e(TAG, "[vivo native banner ad data is error] ");
            if (mListener != null) {
                mListener.onAdError(-1, "vivo native banner ad data is error");
            }
            return;
        }

        mNativeAdData = mNativeAdDataTemp;
        // If the container is null because hide() or destroy() ran while the load was pending,
        // nothing is displayed and no error is sent. The pending response is still dropped below.
        if (mContainer != null && mNativeAdContainer != null) {
            // Clears everything in the container, including any earlier banner and any views the
            // caller put there.
            mContainer.removeAllViews();
            hideCloseBtn();

            String imgUrl = null;
            if (mNativeAdData.getImgUrl() != null && mNativeAdData.getImgUrl().size() > 0) {
                // 多图  取第一张
                imgUrl = mNativeAdData.getImgUrl().get(0);
            }
            String iconUrl = mNativeAdData.getIconUrl();
            String title = mNativeAdData.getTitle();
            String desc = mNativeAdData.getDesc();

            // Chooses the layout. If icon, title and description are all non-empty, the text
            // layout is used. Otherwise the first image URL selects the image layout, and with
            // neither an error is reported. For example, a response with a title and description
            // but an empty icon and one image URL gets the image layout.
            if (!TextUtils.isEmpty(iconUrl) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(desc)) {
                try {
                    // Glide.with fails for a destroyed activity. The guard and the catch keep a
                    // failed image load from stopping the display, so the text and visibility are
                    // still set.
                    if (mActivity != null && !mActivity.isDestroyed()) {
                        Glide.with(mActivity).load(iconUrl).into(mNativeAdIcon);
                        mNativeAdLogo.setImageResource(mActivity.getResources().getIdentifier("zeus_ads_vivo_native_ad_logo", "drawable", mActivity.getPackageName()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mNativeAdTitle.setText(title);
                mNativeAdDesc.setText(desc);
                // The button caption is fixed and does not come from the response.
                mNativeAdClickBtn.setText("点击安装");

                mNativeAdType1.setVisibility(View.GONE);
                mNativeAdType2.setVisibility(View.VISIBLE);

                showNativeAd();
            } else if (!TextUtils.isEmpty(imgUrl)) {
                try {
                    if (mActivity != null && !mActivity.isDestroyed()) {
                        Glide.with(mActivity).load(imgUrl).into(mNativeAdType1);
                        mNativeAdLogo.setImageResource(mActivity.getResources().getIdentifier("zeus_ads_vivo_native_ad_logo", "drawable", mActivity.getPackageName()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mNativeAdType1.setVisibility(View.VISIBLE);
                mNativeAdType2.setVisibility(View.GONE);

                showNativeAd();
            } else {
                if (mListener != null) {
                    mListener.onAdError(-1, "vivo native banner ad data is error.");
                }
            }
        }
        // Runs on every path, including when no container was available.
        mNativeAdDataTemp = null;
    }

    private void showNativeAd() {
        mNativeAdContainer.setVisibility(View.VISIBLE);
        // In landscape games the width is half the screen width, for example 2340 px gives a
        // 1170 px banner.
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The width is halved only in landscape games. Otherwise the banner fills the container.
        if (ZeusSDK.getInstance().isLandscapeGame()) {
            width = mContainer.getResources().getDisplayMetrics().widthPixels / 2;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // A view can have only one parent: the banner leaves a container it was shown in before.
        if (mNativeAdContainer.getParent() instanceof ViewGroup) {
            ((ViewGroup) mNativeAdContainer.getParent()).removeView(mNativeAdContainer);
        }
        mContainer.addView(mNativeAdContainer, layoutParams);
        mContainer.setVisibility(View.VISIBLE);

        // The right-hand close button (row 3 falls into showCloseBtn's default branch) appears 500
        // ms after display, with the normal drawable.
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                showCloseBtn(3, false, false);
            }
        }, 500);

        // Set before the listener is notified, so a hide() called from inside onAdShow still sends
        // onAdClose.
        mShowing = true;

        // Hands the displayed container to the SDK response, passing the same view for both
        // parameters.
        mNativeAdData.registerView(mNativeAdContainer, mNativeAdContainer);

        if (mListener != null) {
            mListener.onAdShow(AdPlatform.VIVO_AD, mScene);
        }
        // Drops any earlier refresh before scheduling the next one in 30000 ms, so at most one
        // refresh is ever pending. That reload replaces mNativeAd and, on success, the content
        // shown.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessageDelayed(WHAT_REFRESH_BANNER, 30000);
        }

        AdsEventInfo adsEventInfo = new AdsEventInfo();
        adsEventInfo.eventName = "show_ad";
        adsEventInfo.scene = mScene;
        adsEventInfo.adType = AdType.NATIVE_BANNER;
        adsEventInfo.adPlat = AdPlatform.VIVO_AD;
        adsEventInfo.adPosId = mPosId;
        ZeusAdsAnalytics.adEvent(adsEventInfo);
    }

    @Override
    public void hide() {
        // Always notifies. onAdClose still fires only if a banner was showing.
        hideNativeAd(true);
    }

    /**
     * Detaches the banner, stops auto-refresh and hides the close buttons, and forgets the
     * container, so a load still outstanding does not show the banner again. onAdClose is sent
     * only if an ad was actually showing and notify is true, so repeated calls notify once.
     */
    private void hideNativeAd(boolean notify) {
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
            mContainer = null;
        }
        if (mNativeAdData != null) {
            mNativeAdData = null;
        }
        if (mHandler != null) {
            // Cancels the next refresh, so a hidden banner stops loading new ads.
            mHandler.removeCallbacksAndMessages(null);
        }
        hideCloseBtn();
        if (mShowing) {
            mShowing = false;
            if (notify && mListener != null) {
                mListener.onAdClose(AdPlatform.VIVO_AD, mScene);
            }
        }
    }

    private void hideCloseBtn() {
        if (mNativeAdClose2 != null) {
            mNativeAdClose2.setVisibility(View.GONE);
        }
        if (mNativeAdClose3 != null) {
            mNativeAdClose3.setVisibility(View.GONE);
        }
        if (mNativeAdCloseDefault != null) {
            mNativeAdCloseDefault.setVisibility(View.GONE);
        }
    }

    /**
     * Shows one close button. row 2 shows the left button, -1 hides both corner buttons, and any
     * other value shows the right button. If defaultStyle is true, row is ignored and only the
     * default button is shown. A drawable is swapped only when both the relevant normal id and the
     * special id are non-zero. For example, (3, false, false) hides the default and left buttons
     * and sets the right button to mNormalRightCloseBtn.
     */
    private void showCloseBtn(int row, boolean special, boolean defaultStyle) {
        if (defaultStyle) {
            if (mNativeAdClose2 != null) {
                mNativeAdClose2.setVisibility(View.GONE);
            }
            if (mNativeAdClose3 != null) {
                mNativeAdClose3.setVisibility(View.GONE);
            }
            if (mNativeAdCloseDefault != null) {
                mNativeAdCloseDefault.setVisibility(View.VISIBLE);
            }
            return;
        }

        if (mNativeAdCloseDefault != null) {
            mNativeAdCloseDefault.setVisibility(View.GONE);
        }

        switch (row) {
            case 2:
                if (mNativeAdClose2 != null) {
                    // The special drawable replaces the normal left one only when special is true.
                    if (mNormalLeftCloseBtn != 0 && mSpecialCloseBtn != 0) {
                        if (special) {
                            mNativeAdClose2.setImageResource(mSpecialCloseBtn);
                        } else {
                            mNativeAdClose2.setImageResource(mNormalLeftCloseBtn);
                        }
                    }
                    mNativeAdClose2.setVisibility(View.VISIBLE);
                }
                if (mNativeAdClose3 != null) {
                    mNativeAdClose3.setVisibility(View.GONE);
                }
                break;
            case -1:
                if (mNativeAdClose2 != null) {
                    mNativeAdClose2.setVisibility(View.GONE);
                }
                if (mNativeAdClose3 != null) {
                    mNativeAdClose3.setVisibility(View.GONE);
                }
                break;
            default:
                if (mNativeAdClose2 != null) {
                    mNativeAdClose2.setVisibility(View.GONE);
                }
                if (mNativeAdClose3 != null) {
                    if (mNormalRightCloseBtn != 0 && mSpecialCloseBtn != 0) {
                        if (special) {
                            mNativeAdClose3.setImageResource(mSpecialCloseBtn);
                        } else {
                            mNativeAdClose3.setImageResource(mNormalRightCloseBtn);
                        }
                    }
                    mNativeAdClose3.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void destroy() {
        // A null mNativeAd makes the private show() stop with an error if a load still finishes
        // after destroy().
        if (mNativeAd != null) {
            mNativeAd = null;
        }
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
        }
        if (mNativeAdContainer != null) {
            mNativeAdContainer.setVisibility(View.GONE);
        }
        // Clearing the activity makes any later loadAd return early. Clearing the listener first
        // means the hideNativeAd call below sends nothing, whatever its flag.
        mActivity = null;
        mListener = null;
        hideNativeAd(false);
    }


    /**
     * An inner class, so its callbacks read and write the banner's fields directly, such as
     * mNativeAdDataTemp and mLoadingAd.
     */
    private class NativeAdListener implements com.vivo.ad.nativead.NativeAdListener {

        @Override
        public void onADLoaded(List<NativeResponse> list) {
            LogUtils.d(TAG, "[load vivo native banner ad onAdSuccess] " + list);

            // Only the first response in the list is used. A null or empty list, or a null first
            // item, falls through to the error path below.
            if (list != null && list.size() > 0) {
                mNativeAdDataTemp = list.get(0);
                if (mNativeAdDataTemp != null) {
                    if (mListener != null) {
                        // Fires on every successful load, including each 30-second refresh, and
                        // before the content is displayed.
                        mListener.onAdLoaded();
                    }
                    if (mLoadingAd) {
                        AdsEventInfo adsEventInfo = new AdsEventInfo();
                        adsEventInfo.eventName = "sdk_request_ad_success";
                        adsEventInfo.scene = mScene;
                        adsEventInfo.adType = AdType.NATIVE_BANNER;
                        adsEventInfo.adPlat = AdPlatform.VIVO_AD;
                        adsEventInfo.adPosId = mPosId;
                        ZeusAdsAnalytics.adEvent(adsEventInfo);
                    }
                    mLoadingAd = false;
                    // Displays the response at once. The private show() reads mNativeAdDataTemp,
                    // which was set just above.
                    show();
                    return;
                }
            }
            LogUtils.e(TAG, "[load vivo native banner ad data is null] ");
            if (mListener != null) {
                mListener.onAdError(-1, "load vivo native banner ad data is null");
            }
            if (mLoadingAd) {
                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.eventName = "sdk_request_ad_failed";
                adsEventInfo.scene = mScene;
                adsEventInfo.adType = AdType.NATIVE_BANNER;
                adsEventInfo.adPlat = AdPlatform.VIVO_AD;
                adsEventInfo.adPosId = mPosId;
                ZeusAdsAnalytics.adEvent(adsEventInfo);
            }
            mLoadingAd = false;
        }

        @Override
        public void onNoAD(AdError adError) {
            LogUtils.e(TAG, "[load vivo native banner ad onAdFailed] " + adError);

            if (mListener != null) {
                // The error's code and message go straight to the listener. The analytics event
                // stores adError.toString() instead.
                mListener.onAdError(adError.getErrorCode(), adError.getErrorMsg());
            }
            if (mLoadingAd) {
                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.eventName = "sdk_request_ad_failed";
                adsEventInfo.scene = mScene;
                adsEventInfo.adType = AdType.NATIVE_BANNER;
                adsEventInfo.adPlat = AdPlatform.VIVO_AD;
                adsEventInfo.adPosId = mPosId;
                adsEventInfo.msg = adError.toString();
                ZeusAdsAnalytics.adEvent(adsEventInfo);
            }
            mLoadingAd = false;
        }

        /**
         * The listener is notified before the click analytics event is sent.
         */
        @Override
        public void onClick(NativeResponse nativeResponse) {
            LogUtils.d(TAG, "[vivo native banner ad onClick] ");
            if (mListener != null) {
                mListener.onAdClick(AdPlatform.VIVO_AD, mScene);
            }

            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.eventName = "click_ad";
            adsEventInfo.scene = mScene;
            adsEventInfo.adType = AdType.NATIVE_BANNER;
            adsEventInfo.adPlat = AdPlatform.VIVO_AD;
            adsEventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }

        @Override
        public void onAdShow(NativeResponse nativeResponse) {
            LogUtils.d(TAG, "[vivo native banner ad onAdShow] ");
        }

        @Override
        public void onAdClose() {
            // A close from the SDK follows the same path as a tap on a corner close button and
            // notifies the listener.
            hideNativeAd(true);
        }

    }

}
