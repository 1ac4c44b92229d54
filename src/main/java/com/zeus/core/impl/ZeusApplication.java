package com.zeus.core.impl;

import android.app.Application;

/**
 * The framework's Application (named in the manifest): starts ZeusSDK.
 */
public class ZeusApplication extends Application {

    @Override
    public void onCreate() {
        // super first, then the SDK, which registers lifecycle callbacks before any activity is
        // created.
        super.onCreate();
        ZeusSDK.getInstance().init(this);
    }
}
