// Stand-in for the vivo ad SDK (com.vivo.mobilead): a self-rendered native ad request. loadAd
// answers on the main thread with one placeholder response (an empty position id fails with
// onNoAD): a video ad (material mode 4) whose video view stays blank, titled "广告", described by
// its position id, with the system's default app icon as its icon (a local resource, nothing is
// fetched). Registering the views reports it shown; a click on the click view is reported. It
// stays until the app's own close control hides it.
package com.vivo.mobilead.nativead;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.unified.base.view.NativeVideoView;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VivoNativeAd {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final NativeAdParams mParams;
    private final NativeAdListener mListener;

    public VivoNativeAd(Activity activity, NativeAdParams params, NativeAdListener listener) {
        mParams = params;
        mListener = listener;
    }

    public void loadAd() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mParams.getPositionId())) {
                    mListener.onNoAD(new AdError(40002, "position id is empty"));
                } else {
                    mListener.onADLoaded(Collections.<NativeResponse>singletonList(new PlaceholderResponse()));
                }
            }
        });
    }

    private class PlaceholderResponse implements NativeResponse {
        @Override
        public String getTitle() {
            return "广告";
        }

        @Override
        public String getDesc() {
            return "广告位 " + mParams.getPositionId();
        }

        @Override
        public String getIconUrl() {
            return "android.resource://android/" + android.R.drawable.sym_def_app_icon;
        }

        @Override
        public List<String> getImgUrl() {
            return new ArrayList<String>();
        }

        @Override
        public int getMaterialMode() {
            return 4;
        }

        @Override
        public void registerView(VivoNativeAdContainer container, View clickView) {
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClick(PlaceholderResponse.this);
                }
            });
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onAdShow(PlaceholderResponse.this);
                }
            });
        }

        @Override
        public void registerView(VivoNativeAdContainer container, View clickView, NativeVideoView videoView) {
            registerView(container, clickView);
        }
    }
}
