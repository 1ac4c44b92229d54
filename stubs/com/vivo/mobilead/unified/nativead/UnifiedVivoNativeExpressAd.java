// Stand-in for the vivo ad SDK (com.vivo.mobilead): a template (native express) ad. loadAd fills
// the request on the main thread with a blank placeholder VivoNativeExpressView of the requested
// size (an empty position id fails).
package com.vivo.mobilead.unified.nativead;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoNativeExpressAd {
    private final Activity mActivity;
    private final AdParams mParams;
    private final UnifiedVivoNativeExpressAdListener mListener;

    public UnifiedVivoNativeExpressAd(Activity activity, AdParams params, UnifiedVivoNativeExpressAdListener listener) {
        mActivity = activity;
        mParams = params;
        mListener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mParams.getPositionId())) {
                    mListener.onAdFailed(new VivoAdError(40002, "position id is empty"));
                } else {
                    mListener.onAdReady(new VivoNativeExpressView(mActivity, mParams, mListener));
                }
            }
        });
    }
}
