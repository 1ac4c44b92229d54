/*
 * Falls back to the SDK's context when none is passed, and drops the message silently if both are
 * null. The toast is posted to the main thread, so it can be called from any thread.
 */
package com.zeus.ads.api.utils;

import android.content.Context;
import android.widget.Toast;

import com.zeus.core.impl.ZeusSDK;

/**
 * Toast 工具类：在主线程弹出；context 为空时使用 SDK 的 context。
 */
public class ToastUtils {

    public static void showLong(Context context, final String msg) {
        final Context ctx = context != null ? context : ZeusSDK.getInstance().getContext();
        if (ctx == null) {
            return;
        }
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
            }
        });
    }
}
