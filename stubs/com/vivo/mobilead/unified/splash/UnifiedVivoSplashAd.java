// Stand-in for the vivo ad SDK (com.vivo.mobilead): a splash ad. loadAd fills the request on the
// main thread with a blank placeholder View (an empty position id fails). Once the view is on
// screen the splash reports shown, and time-over after SHOW_TIME_MS; a click on it is reported.
// destroy() stops it. The placeholder has no price to bid.
package com.vivo.mobilead.unified.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoSplashAd {
    private static final long SHOW_TIME_MS = 5000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Activity mActivity;
    private final UnifiedVivoSplashAdListener mListener;
    private final AdParams mParams;

    public UnifiedVivoSplashAd(Activity activity, UnifiedVivoSplashAdListener listener, AdParams params) {
        mActivity = activity;
        mListener = listener;
        mParams = params;
    }

    public void loadAd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mParams.getPositionId())) {
                    mListener.onAdFailed(new VivoAdError(40002, "position id is empty"));
                    return;
                }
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
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mListener.onAdTimeOver();
                            }
                        }, SHOW_TIME_MS);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
                mListener.onAdReady(view);
            }
        });
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public int getPrice() {
        return 0;
    }

    public void sendWinNotification(int price) {
    }
}
