/*
 * Holds one ad source to try: its platform, position id and the ad object that performs the load.
 * The loader turns each info into one load task, and the platform value feeds the failure log
 * text.
 */
package com.zeus.ads.impl.interstitial;

import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.plugin.AdPlatform;

/**
 * 插屏广告信息对象
 */
public class InterstitialAdInfo {
    private AdPlatform adPlatform;
    private String adPosId;
    private IInterstitialAd interstitialAd;

    public AdPlatform getAdPlatform() {
        return adPlatform;
    }

    public void setInterstitialAd(IInterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    public void setAdPlatform(AdPlatform adPlatform) {
        this.adPlatform = adPlatform;
    }

    public void setAdPosId(String adPosId) {
        this.adPosId = adPosId;
    }

    public IInterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    @Override
    public String toString() {
        // Used in the log lines written when tasks and loaders are created.
        return "InterstitialAdInfo{" +
                "adPlatform=" + adPlatform +
                ", adPosId='" + adPosId + '\'' +
                ", interstitialAd=" + interstitialAd +
                '}';
    }
}
