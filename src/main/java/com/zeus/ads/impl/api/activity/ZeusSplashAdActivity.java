/*
 * Makes a full-screen FrameLayout its whole content and installs a listener on the shared
 * SplashAdManager that finishes this Activity on error or close. It then asks the manager to show
 * the ad in that container for SPLASH_TIME_SEC seconds. Teardown goes through onDestroy, which
 * destroys the manager's ad however the Activity ends.
 */
package com.zeus.ads.impl.api.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.splash.ISplashAdListener;
import com.zeus.ads.impl.splash.SplashAdManager;
import com.zeus.log.api.LogUtils;

/**
 * 开屏广告界面：在全屏容器中展示 EXTRA_SPLASH_SCENE 场景的开屏广告，广告关闭或失败时结束。
 */
public class ZeusSplashAdActivity extends Activity {

    private static final String TAG = ZeusSplashAdActivity.class.getName();

    /**
     * 开屏展示时长（秒）
     */
    private static final int SPLASH_TIME_SEC = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A missing extra gives a null scene, which is passed to the manager unchanged.
        String scene = getIntent().getStringExtra("EXTRA_SPLASH_SCENE");
        LogUtils.d(TAG, "[splash activity] scene=" + scene);
        // Set before show, so an error or close raised while showing already reaches this listener
        // and ends the Activity.
        SplashAdManager.getInstance().setAdListener(new ISplashAdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdError(int code, String msg) {
                finish();
            }

            @Override
            public void onAdShow(AdPlatform adPlatform, String scene) {
            }

            @Override
            public void onAdClick(AdPlatform adPlatform, String scene) {
            }

            @Override
            public void onAdClose(AdPlatform adPlatform, String scene) {
                finish();
            }
        });
        SplashAdManager.getInstance().show(this, container, SPLASH_TIME_SEC, scene);
    }

    @Override
    protected void onDestroy() {
        SplashAdManager.getInstance().destroy();
        super.onDestroy();
    }
}
