// Stand-in for the vivo ad SDK (com.vivo.mobilead): its entry point. Init succeeds on the main
// thread when a media id is given and fails with an error when it is empty.
package com.vivo.mobilead.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.unified.base.VivoAdError;

public class VivoAdManager {
    private static final VivoAdManager INSTANCE = new VivoAdManager();

    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, final VAdConfig config, final VInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (config == null || TextUtils.isEmpty(config.getMediaId())) {
                    callback.failed(new VivoAdError(40001, "media id is empty"));
                } else {
                    callback.suceess();
                }
            }
        });
    }
}
