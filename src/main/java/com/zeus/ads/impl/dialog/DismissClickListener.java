/*
 * Closes a TipsDialog on click by dismissing and cancelling it, then finishes the hosting Activity
 * when the dialog's context is one.
 */
package com.zeus.ads.impl.dialog;

import android.app.Activity;
import android.view.View;

class DismissClickListener implements View.OnClickListener {

	final TipsDialog dialog;

	DismissClickListener(TipsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		dialog.cancel();
		if (dialog.mContext instanceof Activity) {
			((Activity) dialog.mContext).finish();
		}
	}
}
