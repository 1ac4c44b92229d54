/*
 * Builds an AlertDialog owned by a given activity, with a title, a message, a confirm button and,
 * optionally, a close button. Builder collects the settings, and build applies them in one step
 * without showing the dialog. The dialog is cancelable unless setCancelable(false) is called. The
 * close button stays off unless isShowClose(true) is called.
 */
package com.zeus.core.impl.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The framework's plain dialog: title, message, a confirm button and, if asked, a close button.
 */
public class ZeusDefaultDialog extends AlertDialog {

    /**
     * Private, so dialogs are made only through Builder.
     */
    private ZeusDefaultDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Activity mActivity;
        private boolean mShowClose;
        private boolean mCancelable = true;
        private String mTitle;
        private String mMessage;
        private String mConfirmText;
        private DialogInterface.OnClickListener mConfirmListener;
        private DialogInterface.OnClickListener mCloseListener;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder isShowClose(boolean showClose) {
            mShowClose = showClose;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setConfirmButton(String text, DialogInterface.OnClickListener listener) {
            mConfirmText = text;
            mConfirmListener = listener;
            return this;
        }

        public Builder setCloseButtonListener(DialogInterface.OnClickListener listener) {
            mCloseListener = listener;
            return this;
        }

        public ZeusDefaultDialog build() {
            ZeusDefaultDialog dialog = new ZeusDefaultDialog(mActivity);
            // Binds the dialog to the activity, so getOwnerActivity returns it.
            dialog.setOwnerActivity(mActivity);
            dialog.setTitle(mTitle);
            dialog.setMessage(mMessage);
            dialog.setCancelable(mCancelable);
            // Text and listener are passed as given; with a null listener, a click only dismisses
            // the dialog.
            dialog.setButton(BUTTON_POSITIVE, mConfirmText, mConfirmListener);
            if (mShowClose) {
                // The negative button, with fixed text and a listener that may be null.
                dialog.setButton(BUTTON_NEGATIVE, "关闭", mCloseListener);
            }
            return dialog;
        }
    }
}
