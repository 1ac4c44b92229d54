package com.zeus.core.impl.ui.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the framework's dialogs: keeps the context and whether the game runs in landscape.
 */
public class BaseDialog extends Dialog {
    /**
     * The context passed to the constructor; it is also handed to the Dialog super constructor.
     */
    public Context mContext;
    protected boolean mLandscape;

    public BaseDialog(Context context, boolean landscape) {
        super(context);
        mContext = context;
        mLandscape = landscape;
    }
}
