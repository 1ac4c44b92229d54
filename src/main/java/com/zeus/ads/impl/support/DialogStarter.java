/*
 * When run, starts ZeusAdsDialogActivity with dialog type 101 from the SDK's stored context, and
 * does nothing if that context is null.
 */
package com.zeus.ads.impl.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zeus.ads.impl.api.activity.ZeusAdsDialogActivity;
import com.zeus.core.impl.ZeusSDK;

class DialogStarter implements Runnable {

    @Override
    public void run() {
        Context context = ZeusSDK.getInstance().getContext();
        if (context != null) {
            Intent intent = new Intent();
            intent.setClass(context, ZeusAdsDialogActivity.class);
            intent.putExtra("DIALOG_TYPE", 101);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context, such as the application context.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
