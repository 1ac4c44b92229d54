// Stand-in for the vivo ad SDK (com.vivo.mobilead): a reward video ad. A load is filled on the
// main thread with a blank placeholder video (an empty position id fails). Shown, it reports
// shown, video started, completed, reward verified and closed, in that order. The placeholder
// has no price to bid.
package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class UnifiedVivoRewardVideoAd {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final AdParams mParams;
    private final UnifiedVivoRewardVideoAdListener mListener;
    private MediaListener mMediaListener;
    private boolean mLoaded;

    public UnifiedVivoRewardVideoAd(Activity activity, AdParams params, UnifiedVivoRewardVideoAdListener listener) {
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

    public void showAd(Activity activity) {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onAdShow();
                if (mMediaListener != null) {
                    mMediaListener.onVideoStart();
                    mMediaListener.onVideoCompletion();
                }
                mListener.onRewardVerify();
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
