// Stand-in for the vivo ad SDK (com.vivo.mobilead): a banner ad. loadAd fills the request on the
// main thread with a blank placeholder View (an empty position id fails); the banner reports
// shown once it is on screen and a click on it, refreshes with a new placeholder at the given
// interval, and stays until destroy().
package com.vivo.mobilead.unified.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoBannerAd {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Activity mActivity;
    private final AdParams mParams;
    private final UnifiedVivoBannerAdListener mListener;

    public UnifiedVivoBannerAd(Activity activity, AdParams params, UnifiedVivoBannerAdListener listener) {
        mActivity = activity;
        mParams = params;
        mListener = listener;
    }

    public void loadAd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mParams.getPositionId())) {
                    mListener.onAdFailed(new VivoAdError(40002, "position id is empty"));
                    return;
                }
                mListener.onAdReady(newPlaceholder());
                if (mParams.getRefreshIntervalSeconds() > 0) {
                    mHandler.postDelayed(this, mParams.getRefreshIntervalSeconds() * 1000L);
                }
            }
        });
    }

    private View newPlaceholder() {
        View view = new View(mActivity);
        view.setBackgroundColor(Color.LTGRAY);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAdClick();
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                mListener.onAdShow();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
