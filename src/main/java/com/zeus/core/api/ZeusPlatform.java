package com.zeus.core.api;

import android.app.Activity;
import android.content.DialogInterface;

import com.zeus.core.impl.ActivityLifecycleManager;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.ui.dialog.ZeusDefaultDialog;
import com.zeus.log.api.LogUtils;
import com.zeus.policy.api.OnPrivacyPolicyListener;

/**
 * The framework's platform interface for the game.
 */
public class ZeusPlatform {
    private static final String TAG = ZeusPlatform.class.getName();
    private static final ZeusPlatform sInstance = new ZeusPlatform();

    public static ZeusPlatform getInstance() {
        return sInstance;
    }

    public Activity getActivity() {
        return ActivityLifecycleManager.getInstance().getCurrentActivity();
    }

    /**
     * Asks for consent to the user protocol and privacy policy; once given it is kept and the
     * listener hears onAccept at once.
     */
    public void showPrivacyPolicy(Activity activity, final OnPrivacyPolicyListener listener) {
        if (ZeusSDK.getInstance().isAgreePrivacyPolicy()) {
            if (listener != null) {
                listener.onAccept();
            }
            return;
        }
        if (activity == null) {
            LogUtils.e(TAG, "[showPrivacyPolicy] activity is null");
            return;
        }
        new ZeusDefaultDialog.Builder(activity)
                .isShowClose(true)
                .setCancelable(false)
                .setTitle("用户协议与隐私政策")
                .setMessage("欢迎来到" + ZeusSDK.getInstance().getGameName() + "！请您仔细阅读《用户协议》与《隐私政策》，"
                        + "点击“同意”即表示您已阅读并同意上述协议；关闭则无法使用本游戏的服务。")
                .setConfirmButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ZeusSDK.getInstance().agreePrivacyPolicy();
                        if (listener != null) {
                            listener.onAccept();
                        }
                    }
                })
                .setCloseButtonListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtils.w(TAG, "[privacy policy refused] ");
                        if (listener != null) {
                            listener.onRefuse();
                        }
                    }
                })
                .build()
                .show();
    }
}
