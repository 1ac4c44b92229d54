// Stand-in for the vivo ad SDK (com.vivo.mobilead): an interstitial (image or video) ad. A load
// is filled on the main thread with a blank placeholder (an empty position id fails). Shown, the
// image ad reports shown then closed; the video ad reports shown, video started, completed and
// closed, in that order. The placeholder has no price to bid.
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class UnifiedVivoInterstitialAd {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final AdParams mParams;
    private final UnifiedVivoInterstitialAdListener mListener;
    private MediaListener mMediaListener;
    private boolean mLoaded;

    public UnifiedVivoInterstitialAd(Activity activity, AdParams params, UnifiedVivoInterstitialAdListener listener) {
        mParams = params;
        mListener = listener;
    }

    public void setMediaListener(MediaListener listener) {
        mMediaListener = listener;
    }

    public void loadAd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mParams.getPositionId())) {
                    mListener.onAdFailed(new VivoAdError(40002, "position id is empty"));
                } else {
                    mLoaded = true;
                    mListener.onAdReady();
                }
            }
        });
    }

    public void loadVideoAd() {
        loadAd();
    }

    public void showAd() {
        show(false);
    }

    public void showVideoAd(Activity activity) {
        show(true);
    }

    private void show(final boolean video) {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onAdShow();
                if (video && mMediaListener != null) {
                    mMediaListener.onVideoStart();
                    mMediaListener.onVideoCompletion();
                }
                mListener.onAdClose();
            }
        });
    }

    public int getPrice() {
        return 0;
    }

    public void sendWinNotification(int price) {
    }
}
