/*
 * A Dialog with a transparent window background, styled by default with a resource looked up by
 * the name zeus_ads_dialog_style. Every constructor chains into the four-argument one, so dialogs
 * are non-cancelable unless true is passed.
 */
package com.zeus.ads.vivo;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * vivo原生插屏
 */
public class VivoNativeInterstitialAdDialog extends Dialog {

    public VivoNativeInterstitialAdDialog(Context context) {
        this(context, false);
    }

    public VivoNativeInterstitialAdDialog(Context context, boolean cancelable) {
        this(context, context.getResources().getIdentifier("zeus_ads_dialog_style", "style", context.getPackageName()), cancelable);
    }

    public VivoNativeInterstitialAdDialog(Context context, int style) {
        this(context, style, false);
    }

    public VivoNativeInterstitialAdDialog(Context context, int style, boolean cancelable) {
        super(context, style);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        setTitle(null);
        // When cancelable is true, the Dialog defaults are left unchanged.
        if (!cancelable) {
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
    }

}
