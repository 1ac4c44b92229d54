/*
 * Shows a short toast with the SDK's context, posted to the main thread so callers may be on any
 * thread.
 */
package com.zeus.core.impl.utils;

import android.widget.Toast;

import com.zeus.core.impl.ZeusSDK;

public class ToastUtils {

    public static void showToast(final String msg) {
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ZeusSDK.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
