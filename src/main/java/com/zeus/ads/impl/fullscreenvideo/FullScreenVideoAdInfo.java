/*
 * Holds one candidate ad slot: its platform, its position id, and either a full screen video ad or
 * an interstitial ad. The loaders and load tasks read these fields to decide what to load and how
 * to label results.
 */
package com.zeus.ads.impl.fullscreenvideo;

import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.plugin.AdPlatform;

public class FullScreenVideoAdInfo {
    public void setAdPosId(String adPosId) {
        this.adPosId = adPosId;
    }

    public void setAdPlatform(AdPlatform adPlatform) {
        this.adPlatform = adPlatform;
    }

    public void setInterstitialAd(IInterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    public void setFullScreenVideoAd(IFullScreenVideoAd fullScreenVideoAd) {
        this.fullScreenVideoAd = fullScreenVideoAd;
    }

    public IFullScreenVideoAd getFullScreenVideoAd() {
        return fullScreenVideoAd;
    }

    public IInterstitialAd getInterstitialAd() {
        return interstitialAd;
    }


    public AdPlatform getAdPlatform() {
        return adPlatform;
    }

    private AdPlatform adPlatform;
    /**
     * In this class only toString reads the position id; there is no getter for it.
     */
    private String adPosId;
    /**
     * Load code checks this before interstitialAd. When both are set, a single load task loads
     * only the video ad.
     */
    private IFullScreenVideoAd fullScreenVideoAd;
    private IInterstitialAd interstitialAd;

    @Override
    public String toString() {
        return "FullScreenVideoAdInfo{" +
                "adPlatform=" + adPlatform +
                ", adPosId='" + adPosId + '\'' +
                ", fullScreenVideoAd=" + fullScreenVideoAd +
                ", interstitialAd=" + interstitialAd +
                '}';
    }
}
