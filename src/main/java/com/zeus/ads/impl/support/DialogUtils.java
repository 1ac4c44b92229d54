/*
 * Gives two ways to show a dialog: post a DialogStarter to the SDK's main-thread runner, or create
 * a TipsDialog directly on a given activity.
 */
package com.zeus.ads.impl.support;

import android.app.Activity;

import com.zeus.ads.impl.dialog.TipsDialog;
import com.zeus.core.impl.ZeusSDK;

/**
 * 弹窗工具类
 */
public final class DialogUtils {

    /**
     * 切换到主线程打开弹窗界面
     */
    public static void showDialogOnMainThread() {
        ZeusSDK.getInstance().runOnMainThread(new DialogStarter());
    }

    /**
     * 创建并显示提示弹窗
     *
     * @param activity 弹窗所属Activity
     */
    public static void showDialog(Activity activity) {
        // A null activity is ignored and no dialog is created.
        if (activity != null) {
            TipsDialog dialog = new TipsDialog(activity);
            dialog.show();
        }
    }
}
