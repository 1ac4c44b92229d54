/*
 * Shows a centred tips dialog whose layout and button are looked up by resource name in the host
 * package, with the button closing it through DismissClickListener. The constructor starts the
 * window at wrap-content size. setContentView in onCreate then triggers onContentChanged, which
 * sets the width from the screen size.
 */
package com.zeus.ads.impl.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zeus.core.impl.ui.dialog.BaseDialog;

public class TipsDialog extends BaseDialog {
	public TipsDialog(Context context) {
		super(context, false);
		Window window = getWindow();
		if (window != null) {
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			if (layoutParams != null) {
				layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
				layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
				layoutParams.gravity = Gravity.CENTER;
				window.setAttributes(layoutParams);
			}
		}
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		Window window = getWindow();
		if (window != null) {
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			if (mLandscape) {
				// Landscape width is derived from screen height: a 1080 px high screen gives 1080
				// × 0.8 = 864, then × 1.2 = 1036.8, truncated to 1036 px.
				double width = mContext.getResources().getDisplayMetrics().heightPixels * 0.8;
				layoutParams.width = (int) (width * 1.2);
			} else {
				// Portrait uses 80% of the screen width, so a 1080 px wide screen gives 864 px.
				layoutParams.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
			}
			window.setAttributes(layoutParams);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout and button id are resolved by name in the host package, so both resources must
		// exist there; getIdentifier returns 0 for an unknown name, and inflating that id fails.
		setContentView(LayoutInflater.from(mContext).inflate(mContext.getResources().getIdentifier("zeus_ads_dialog_exception_tips",
                "layout", mContext.getPackageName()), null, false));
		TextView btnSure = findViewById(mContext.getResources().getIdentifier("zeus_ads_tips_btn",
                "id", mContext.getPackageName()));
		btnSure.setText("确  定");
		btnSure.setOnClickListener(new DismissClickListener(this));
	}

}
