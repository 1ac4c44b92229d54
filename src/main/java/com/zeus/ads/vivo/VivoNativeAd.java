/*
 * Wraps the vivo SDK's native ad behind the INativeAd interface so callers can load an ad, ask
 * whether it is ready, show it inside their own container, hide it and destroy it. load() starts
 * an SDK request and the inner listener stores the first returned response in mNativeAdDataTemp;
 * show() moves that response into mNativeAdData, fills one of four prepared layouts and adds it to
 * the caller's container. Loading, showing and close state are shared flags on this object, so
 * calls are expected in the order load, isReady, show, then hide or destroy. Requests, successes,
 * failures, shows and clicks are also reported as analytics events.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.base.view.NativeVideoView;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;
import com.zeus.ads.api.ZeusAds;
import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.nativead.INativeAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.api.utils.NetworkUtils;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

import java.util.List;

public class VivoNativeAd implements INativeAd {
    private static final String TAG = VivoNativeAd.class.getName();

    /**
     * Message code used by mHandler for the load timeout; it only has to differ from any other
     * message posted to that handler.
     */
    private static final int LOADING_TIMEOUT = 1;
    /**
     * Main-looper handler used only for the load timeout; pending messages are cleared when the
     * SDK answers or the object is destroyed.
     */
    private Handler mHandler;

    private com.vivo.mobilead.nativead.VivoNativeAd mNativeAd;
    /**
     * Response that has loaded but not yet been shown; a non-null value is what isReady() and
     * load() treat as ready, and show() consumes it.
     */
    private NativeResponse mNativeAdDataTemp;
    /**
     * Response currently on screen, registered with the SDK views; cleared again by
     * hideNativeAd().
     */
    private NativeResponse mNativeAdData;
    private Activity mActivity;
    private INativeAdListener mListener;
    private ViewGroup mContainer;
    private ViewGroup mNativeAdView;
    /**
     * Root view inflated once in init() and reused for every show; it is detached from the
     * caller's container by removeAllViews() on hide.
     */
    private VivoNativeAdContainer mNativeAdContainer;
    private ImageView mNativeAdType1;
    private ImageView mNativeAdImg2;
    private NativeVideoView mNativeAdImg4;
    private ImageView mNativeAdIcon2;
    private TextView mNativeAdTitle2;
    private TextView mNativeAdDesc2;
    private View mNativeAdType2;
    private TextView mNativeAdTitle3;
    private TextView mNativeAdDesc3;
    private ImageView mNativeAdIcon3;
    private View mNativeAdType3;
    private ImageView mNativeAdIcon4;
    private TextView mNativeAdTitle4;
    private TextView mNativeAdDesc4;
    private View mNativeAdType4;
    private ImageView mNativeAdLogo;
    private ImageView mNativeAdClose;
    private String mPosId;
    /**
     * True from showNativeAd() until hideNativeAd() or destroy(); while set, isReady() returns
     * false and load() refuses to start.
     */
    private boolean mShowing;
    /**
     * Guards against overlapping requests; it is cleared by the SDK callbacks or, if they never
     * come, by the 8 second timeout.
     */
    private boolean mLoading;
    private OnAdLoadListener mOnAdLoadListener;
    private NativeAdListener mNativeAdListener;
    /**
     * Marks that an SDK request was started, so exactly one success or failure analytics event is
     * sent for it; unlike mLoading the timeout does not clear it.
     */
    private boolean mLoadingAd;
    private String mScene;

    /**
     * Builds all views up front so show() only has to fill them, then creates the timeout handler
     * on the main looper so its message runs on the UI thread.
     */
    public VivoNativeAd(Activity activity, String posId) {
        mLoading = false;
        init(activity, posId);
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
     * Looks layout and view ids up by resource name at run time, so the host app must ship these
     * named resources or inflation or the later setVisibility calls will fail. Every layout block
     * and the close button start hidden until show() picks one.
     */
    private void init(Activity activity, String posId) {
        mActivity = activity;
        mPosId = posId;
        mNativeAdContainer = (VivoNativeAdContainer) LayoutInflater.from(activity).inflate(activity.getResources().getIdentifier("zeus_ads_vivo_layout_native", "layout", activity.getPackageName()), null, false);
        mNativeAdView = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_vivo_native_ad_view", "id", activity.getPackageName()));
        mNativeAdType1 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_vivo_iv_native_ad_img_1", "id", activity.getPackageName()));
        mNativeAdType1.setVisibility(View.GONE);
        mNativeAdType2 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_vivo_native_ad_type_2", "id", activity.getPackageName()));
        mNativeAdImg2 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_vivo_iv_native_ad_img_2", "id", activity.getPackageName()));
        mNativeAdIcon2 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_vivo_iv_native_ad_icon_2", "id", activity.getPackageName()));
        mNativeAdTitle2 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_vivo_tv_native_ad_title_2", "id", activity.getPackageName()));
        mNativeAdDesc2 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_vivo_tv_native_ad_desc_2", "id", activity.getPackageName()));
        mNativeAdType2.setVisibility(View.GONE);
        mNativeAdType3 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_vivo_native_ad_type_3", "id", activity.getPackageName()));
        mNativeAdIcon3 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_vivo_iv_native_ad_icon_3", "id", activity.getPackageName()));
        mNativeAdTitle3 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_vivo_tv_native_ad_title_3", "id", activity.getPackageName()));
        mNativeAdDesc3 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_vivo_tv_native_ad_desc_3", "id", activity.getPackageName()));
        mNativeAdType3.setVisibility(View.GONE);
        mNativeAdType4 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_vivo_native_ad_type_4", "id", activity.getPackageName()));
        mNativeAdImg4 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_vivo_iv_native_ad_img_4", "id", activity.getPackageName()));
        mNativeAdIcon4 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_vivo_iv_native_ad_icon_4", "id", activity.getPackageName()));
        mNativeAdTitle4 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_vivo_tv_native_ad_title_4", "id", activity.getPackageName()));
        mNativeAdDesc4 = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_vivo_tv_native_ad_desc_4", "id", activity.getPackageName()));
        mNativeAdType4.setVisibility(View.GONE);
        mNativeAdLogo = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_vivo_iv_native_ad_logo", "id", activity.getPackageName()));
        mNativeAdClose = mNativeAdContainer.findViewById(activity.getResources().getIdentifier("zeus_ads_vivo_iv_native_ad_close", "id", activity.getPackageName()));
        // The close button ends the display the same way an SDK close does, which also triggers
        // the next preload.
        mNativeAdClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideNativeAd();
            }
        });
        mNativeAdClose.setVisibility(View.GONE);
        mNativeAdContainer.setVisibility(View.GONE);
    }

    @Override
    public void setAdListener(INativeAdListener listener) {
        mListener = listener;
    }

    @Override
    public void setAdScene(String scene) {
        mScene = scene;
    }

    /**
     * Ready means an SDK ad object exists and a response is waiting, and no ad is on screen; after
     * show() consumes the response this turns false until a new load completes.
     */
    @Override
    public boolean isReady() {
        if (mShowing) {
            return false;
        }
        if (mNativeAd != null && mNativeAdDataTemp != null) {
            LogUtils.d(TAG, "[vivo native ad is ready] " + true);
            return true;
        }
        return false;
    }

    /**
     * Checks states in a fixed order: destroyed, showing, already loaded, loading, then no
     * network, and only the last branch issues a request. In the already-loaded case the listener
     * is told immediately and is not stored, so it is never called again for this load.
     */
    @Override
    public void load(OnAdLoadListener listener) {
        // destroy() sets mActivity to null, so this is the check that rejects loads after
        // destruction.
        if (mActivity != null) {
            if (mShowing) {
                LogUtils.w(TAG, "[vivo native ad is showing] ");
                if (listener != null)
                    listener.onAdError(-1, "vivo native ad is showing");
                return;
            }
            // A loaded but unshown response is reused rather than replaced by a fresh request.
            if (mNativeAd != null && mNativeAdDataTemp != null) {
                if (listener != null)
                    listener.onAdLoaded();
            } else if (mLoading) {
                LogUtils.w(TAG, "[vivo native ad is loading] " + mPosId);
                if (listener != null) {
                    listener.onAdError(-1, "vivo native ad is loading");
                }
            } else {
                // Network state is checked through the context held by ZeusAds, not through
                // mActivity.
                if (NetworkUtils.isNetworkAvailable(ZeusAds.getInstance().getContext())) {
                    // Only the listener of the request actually sent is stored; the callback
                    // clears it after one result so it is called at most once.
                    mOnAdLoadListener = listener;
                    LogUtils.d(TAG, "[vivo native ad posId] " + mPosId);
                    mLoadingAd = true;
                    AdsEventInfo adsEventInfo = new AdsEventInfo();
                    adsEventInfo.eventName = "sdk_request_ad";
                    adsEventInfo.scene = mScene;
                    adsEventInfo.adType = AdType.NATIVE;
                    adsEventInfo.adPlat = AdPlatform.VIVO_AD;
                    adsEventInfo.adPosId = mPosId;
                    ZeusAdsAnalytics.adEvent(adsEventInfo);

                    NativeAdParams params = new NativeAdParams.Builder(mPosId).build();
                    // Every network load builds a new SDK ad object and listener, so responses from
                    // earlier objects are no longer referenced and their late results are ignored.
                    mNativeAdListener = new NativeAdListener();
                    mNativeAd = new com.vivo.mobilead.nativead.VivoNativeAd(mActivity, params, mNativeAdListener);
                    mNativeAd.loadAd();
                    if (mHandler != null) {
                        // Clears mLoading after 8 seconds if the SDK never calls back, so a later
                        // load() can retry. The timer only touches mLoading; a late callback can
                        // still fill mNativeAdDataTemp and resolve mOnAdLoadListener until a newer
                        // load starts.
                        mHandler.sendEmptyMessageDelayed(LOADING_TIMEOUT, 8000);//8 seconds.
                    }
                    // Set after loadAd() returns; the SDK callbacks also clear this flag, so a
                    // callback delivered during loadAd() itself would be overwritten here.
                    mLoading = true;
                } else {
                    LogUtils.w(TAG, "[vivo native ad load failed] 无网络连接");
                    if (listener != null)
                        listener.onAdError(-1, "无网络连接");
                }
            }
        } else {
            LogUtils.e(TAG, "[vivo native ad is destroy] ");
            if (listener != null)
                listener.onAdError(-1, "vivo native ad is destroy");
        }
    }

    /**
     * Caller-supplied activity, container and scene replace the stored ones before the readiness
     * check, so even a failed show leaves them in place for later hide() calls and events.
     */
    @Override
    public void show(Activity activity, ViewGroup container, String scene) {
        mActivity = activity;
        mContainer = container;
        mScene = scene;
        if (mActivity != null && mNativeAd != null && mNativeAdDataTemp != null) {
            LogUtils.d(TAG, "[to show vivo native ad] ");
            show();
        } else {
            if (mListener != null) {
                mListener.onAdError(-1, "vivo native ad is not ready,please load first.");
            }
        }
    }

    /**
     * Chooses a layout from the response: material mode 4 uses the video layout; otherwise the
     * first match of image plus icon, title and description, then image alone, then icon, title
     * and description. For example, an image URL with an empty icon URL fails the second test and
     * falls to the image-only layout. If nothing matches, mListener gets an error and nothing is
     * shown.
     */
    private void show() {
        if (mNativeAd != null) {
            if (mNativeAdDataTemp != null) {
                // The response is copied to mNativeAdData before any checks, because
                // showNativeAd() and later hide/close logic work from that field.
                mNativeAdData = mNativeAdDataTemp;
                String imageUrl = null;
                // Only the first image URL is used; a null or empty list leaves imageUrl null so
                // the image-based layouts are skipped.
                if (mNativeAdData.getImgUrl() != null && mNativeAdData.getImgUrl().size() > 0) {
                    imageUrl = mNativeAdData.getImgUrl().get(0);
                }
                String iconUrl = mNativeAdData.getIconUrl();
                String title = mNativeAdData.getTitle();
                String desc = mNativeAdData.getDesc();
                if(mContainer != null && mNativeAdContainer != null) {
                    // Clears the container first so the reused ad view is added only once and any
                    // earlier content is removed.
                    mContainer.removeAllViews();
                    if (mNativeAdClose != null) {
                        // Hidden again here because showNativeAd() reveals it only after a delay.
                        mNativeAdClose.setVisibility(View.GONE);
                    }
                    if (mNativeAdData.getMaterialMode() == 4) {// 如果是视频类型广告
                        // Glide and resource loading is skipped for a destroyed activity and any
                        // exception is only printed, so the texts are still set and the ad is
                        // still shown without images.
                        try {
                            if (mActivity != null) {
                                if (!mActivity.isDestroyed()) {
                                    if (!TextUtils.isEmpty(iconUrl)) {
                                        Glide.with(mActivity).load(iconUrl).into(mNativeAdIcon4);
                                    }
                                    mNativeAdLogo.setImageResource(mActivity.getResources().getIdentifier("zeus_ads_vivo_native_ad_logo", "drawable", mActivity.getPackageName()));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mNativeAdTitle4.setText(title);
                        mNativeAdDesc4.setText(desc);

                        // Exactly one layout block is made visible; the others are hidden because
                        // the same views are reused from the previous show.
                        mNativeAdType1.setVisibility(View.GONE);
                        mNativeAdType2.setVisibility(View.GONE);
                        mNativeAdType3.setVisibility(View.GONE);
                        mNativeAdType4.setVisibility(View.VISIBLE);
                        showNativeAd();
                    } else if (!TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(iconUrl) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(desc)) {
                        try {
                            if (mActivity != null) {
                                if (!mActivity.isDestroyed()) {
                                    Glide.with(mActivity).load(imageUrl).into(mNativeAdImg2);
                                    Glide.with(mActivity).load(iconUrl).into(mNativeAdIcon2);
                                    mNativeAdLogo.setImageResource(mActivity.getResources().getIdentifier("zeus_ads_vivo_native_ad_logo", "drawable", mActivity.getPackageName()));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mNativeAdTitle2.setText(title);
                        mNativeAdDesc2.setText(desc);

                        mNativeAdType1.setVisibility(View.GONE);
                        mNativeAdType2.setVisibility(View.VISIBLE);
                        mNativeAdType3.setVisibility(View.GONE);
                        mNativeAdType4.setVisibility(View.GONE);
                        showNativeAd();
                    } else if (!TextUtils.isEmpty(imageUrl)) {
                        try {
                            if (mActivity != null) {
                                if (!mActivity.isDestroyed()) {
                                    Glide.with(mActivity).load(imageUrl).into(mNativeAdType1);
                                    mNativeAdLogo.setImageResource(mActivity.getResources().getIdentifier("zeus_ads_vivo_native_ad_logo", "drawable", mActivity.getPackageName()));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The image-only layout uses mNativeAdType1 both as the image target and
                        // as the visible block, and sets no text.
                        mNativeAdType1.setVisibility(View.VISIBLE);
                        mNativeAdType2.setVisibility(View.GONE);
                        mNativeAdType3.setVisibility(View.GONE);
                        mNativeAdType4.setVisibility(View.GONE);
                        showNativeAd();
                    } else if (!TextUtils.isEmpty(iconUrl) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(desc)) {
                        try {
                            if (mActivity != null) {
                                if (!mActivity.isDestroyed()) {
                                    Glide.with(mActivity).load(iconUrl).into(mNativeAdIcon3);
                                    mNativeAdLogo.setImageResource(mActivity.getResources().getIdentifier("zeus_ads_vivo_native_ad_logo", "drawable", mActivity.getPackageName()));

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mNativeAdTitle3.setText(title);
                        mNativeAdDesc3.setText(desc);
                        mNativeAdType1.setVisibility(View.GONE);
                        mNativeAdType2.setVisibility(View.GONE);
                        mNativeAdType3.setVisibility(View.VISIBLE);
                        mNativeAdType4.setVisibility(View.GONE);
                        showNativeAd();
                    } else {
                        if (mListener != null) {
                            mListener.onAdError(-1, "vivo native ad data is error.");
                        }
                    }
                }
                // The pending response is consumed whether or not a layout was shown, including
                // when mContainer was null, so a new load() is required before the next show.
                mNativeAdDataTemp = null;
            } else {
                LogUtils.e(TAG, "[vivo native ad data is error] ");
                if (mListener != null)
                    mListener.onAdError(-1, "vivo native ad data is error");
            }
        } else {
            LogUtils.e(TAG, "[vivo native ad is destroy] ");
            if (mListener != null)
                mListener.onAdError(-1, "vivo native ad is destroy");
        }
    }

    /**
     * Must be called only after mNativeAdData and mContainer are set, since it dereferences both
     * without checks.
     */
    private void showNativeAd() {
        mNativeAdContainer.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        mContainer.addView(mNativeAdContainer, flp);
        mContainer.setVisibility(View.VISIBLE);
        // The close button appears 500 ms after the ad, so a tap right after display cannot close
        // it at once.
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mNativeAdClose != null) {
                    mNativeAdClose.setVisibility(View.VISIBLE);
                }
            }
        }, 500);
        // Set before registering views and notifying, so isReady() and load() already see the ad
        // as showing during those callbacks.
        mShowing = true;
        if (mNativeAdData.getMaterialMode() == 4) {// 如果是视频类型广告
            // The video variant registers the video view as well, and the video is started right
            // after its listener is attached; all media callbacks are left empty.
            mNativeAdData.registerView(mNativeAdContainer, mNativeAdContainer, mNativeAdImg4);
            mNativeAdImg4.setMediaListener(new MediaListener() {
                @Override
                public void onVideoCached() {

                }

                @Override
                public void onVideoError(VivoAdError vivoAdError) {

                }

                @Override
                public void onVideoStart() {

                }

                @Override
                public void onVideoPlay() {

                }

                @Override
                public void onVideoPause() {

                }

                @Override
                public void onVideoCompletion() {

                }
            });
            mNativeAdImg4.start();
        } else {
            // Registering the container lets the SDK track the display and route clicks to
            // NativeAdListener.onClick.
            mNativeAdData.registerView(mNativeAdContainer, mNativeAdContainer);
        }
        if (mListener != null) {
            mListener.onAdShow(AdPlatform.VIVO_AD, mScene);
        }
        AdsEventInfo adsEventInfo = new AdsEventInfo();
        adsEventInfo.eventName = "show_ad";
        adsEventInfo.scene = mScene;
        adsEventInfo.adType = AdType.NATIVE;
        adsEventInfo.adPlat = AdPlatform.VIVO_AD;
        adsEventInfo.adPosId = mPosId;
        ZeusAdsAnalytics.adEvent(adsEventInfo);
    }

    @Override
    public void hide() {
        hideNativeAd();
    }

    /**
     * Safe to call repeatedly: container and close-button cleanup always run, but the close
     * callback and preload happen only on the first call after a show because mShowing gates them.
     */
    private void hideNativeAd() {
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer.setVisibility(View.GONE);
        }
        if (mNativeAdData != null) {
            mNativeAdData = null;
        }
        if (mNativeAdClose != null) {
            mNativeAdClose.setVisibility(View.GONE);
        }
        if (mShowing) {
            mShowing = false;
            if (mListener != null) {
                mListener.onAdClose(AdPlatform.VIVO_AD, mScene);
            }
            // Preloads the next ad one second after closing, with no listener, so the result is
            // only stored in mNativeAdDataTemp. If destroy() has run meanwhile, load() sees a null
            // activity and only logs an error.
            ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    VivoNativeAd.this.load(null);
                }
            }, 1000);
        }
    }

    /**
     * Clears mShowing and mListener before calling hideNativeAd(), so a destroy neither reports a
     * close nor schedules a preload.
     */
    @Override
    public void destroy() {
        // Dropping the SDK object makes isReady() false and makes a later private show() report
        // the ad as destroyed.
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
        if (mHandler != null) {
            // Removes a pending timeout; messages posted through ZeusSDK.runOnMainThread are not
            // on this handler and are not removed here.
            mHandler.removeCallbacksAndMessages(null);
        }
        mShowing = false;
        mActivity = null;
        mListener = null;
        hideNativeAd();
    }

    /**
     * One instance is created per request; comparing itself with mNativeAdListener lets load
     * results from older requests be dropped. Click and close callbacks are not filtered this way.
     */
    private class NativeAdListener implements com.vivo.ad.nativead.NativeAdListener {

        @Override
        public void onADLoaded(List<NativeResponse> list) {
            LogUtils.d(TAG, "[vivo native ad onADLoaded] " + list);
            if (this != mNativeAdListener) {
                return;
            }
            if (mHandler != null) {
                // The SDK answered, so the pending timeout is cancelled before it could clear
                // mLoading.
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            if (list != null && list.size() > 0) {
                mNativeAdDataTemp = list.get(0);
                if (mNativeAdDataTemp != null) {
                    if (mOnAdLoadListener != null) {
                        mOnAdLoadListener.onAdLoaded();
                        mOnAdLoadListener = null;
                    }
                    // mLoadingAd is still true even if the timeout already fired, so a late answer
                    // still produces its success event.
                    if (mLoadingAd) {
                        AdsEventInfo adsEventInfo = new AdsEventInfo();
                        adsEventInfo.eventName = "sdk_request_ad_success";
                        adsEventInfo.scene = mScene;
                        adsEventInfo.adType = AdType.NATIVE;
                        adsEventInfo.adPlat = AdPlatform.VIVO_AD;
                        adsEventInfo.adPosId = mPosId;
                        ZeusAdsAnalytics.adEvent(adsEventInfo);
                    }
                    mLoadingAd = false;
                    return;
                }
            }
            LogUtils.e(TAG, "[load vivo native ad data is null] ");
            if (mOnAdLoadListener != null) {
                mOnAdLoadListener.onAdError(-1, "load vivo native ad data is null");
                mOnAdLoadListener = null;
            }
            if (mLoadingAd) {
                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.eventName = "sdk_request_ad_failed";
                adsEventInfo.scene = mScene;
                adsEventInfo.adType = AdType.NATIVE;
                adsEventInfo.adPlat = AdPlatform.VIVO_AD;
                adsEventInfo.adPosId = mPosId;
                ZeusAdsAnalytics.adEvent(adsEventInfo);
            }
            mLoadingAd = false;
        }

        @Override
        public void onNoAD(AdError adError) {
            LogUtils.e(TAG, "[vivo native ad onNoAD] " + adError);
            if (this != mNativeAdListener) {
                return;
            }
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            mLoading = false;
            if (mOnAdLoadListener != null) {
                mOnAdLoadListener.onAdError(adError.getErrorCode(), adError.getErrorMsg());
                mOnAdLoadListener = null;
            }
            if (mLoadingAd) {
                AdsEventInfo adsEventInfo = new AdsEventInfo();
                adsEventInfo.eventName = "sdk_request_ad_failed";
                adsEventInfo.scene = mScene;
                adsEventInfo.adType = AdType.NATIVE;
                adsEventInfo.adPlat = AdPlatform.VIVO_AD;
                adsEventInfo.adPosId = mPosId;
                adsEventInfo.msg = adError + "";
                ZeusAdsAnalytics.adEvent(adsEventInfo);
            }
            mLoadingAd = false;
        }

        @Override
        public void onClick(NativeResponse nativeResponse) {
            LogUtils.d(TAG, "[vivo native ad onClick] ");
            if (mListener != null) {
                mListener.onAdClick(AdPlatform.VIVO_AD, mScene);
            }
            AdsEventInfo adsEventInfo = new AdsEventInfo();
            adsEventInfo.eventName = "click_ad";
            adsEventInfo.scene = mScene;
            adsEventInfo.adType = AdType.NATIVE;
            adsEventInfo.adPlat = AdPlatform.VIVO_AD;
            adsEventInfo.adPosId = mPosId;
            ZeusAdsAnalytics.adEvent(adsEventInfo);
        }

        @Override
        public void onAdShow(NativeResponse nativeResponse) {
            LogUtils.d(TAG, "[vivo native ad onAdShow] ");
        }

        @Override
        public void onAdClose() {
            hideNativeAd();
        }
    }
}
