/*
 * Gives DialogUtils an Activity to attach its prompt dialog to.
 */
package com.zeus.ads.impl.api.activity;

import android.app.Activity;
import android.os.Bundle;

import com.zeus.ads.impl.support.DialogUtils;

/**
 * 广告提示弹窗的承载界面：DIALOG_TYPE 为 101 时弹出异常提示框，点击确定后随弹窗一起关闭。
 */
public class ZeusAdsDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getIntExtra("DIALOG_TYPE", 0) == 101) {
            DialogUtils.showDialog(this);
        } else {
            // A missing extra reads as 0, so an intent without DIALOG_TYPE closes at once.
            finish();
        }
    }
}
