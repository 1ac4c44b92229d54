// Stand-in for the vivo ad SDK (com.vivo.ad): the material of one self-rendered native ad, which
// the app lays out itself and registers for exposure and click reporting.
package com.vivo.ad.nativead;

import android.view.View;

import com.vivo.mobilead.unified.base.view.NativeVideoView;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

import java.util.List;

public interface NativeResponse {
    String getTitle();

    String getDesc();

    String getIconUrl();

    List<String> getImgUrl();

    /** 4: a video ad, shown in a NativeVideoView. */
    int getMaterialMode();

    void registerView(VivoNativeAdContainer container, View clickView);

    void registerView(VivoNativeAdContainer container, View clickView, NativeVideoView videoView);
}
