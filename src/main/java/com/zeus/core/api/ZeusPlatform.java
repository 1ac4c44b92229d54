/*
 * Gives the game one shared object for platform actions: consent to the privacy policy, buying and
 * querying orders through the vivo channel plugin that ZeusSDK holds, remote switches, exit, role
 * reports and opening store, dialer or configured web pages. Channel pay and exit are posted to
 * the main thread through ZeusSDK.runOnMainThread. Page and app launches go through startActivity,
 * which falls back from the given activity to the current one and then the application context,
 * and shows a toast when no app can open the intent. Pay cancels, pay failures and exit are also
 * reported as core events through ZeusEventManager.
 */
package com.zeus.core.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zeus.ads.impl.switchad.SwitchAdManager;
import com.zeus.core.api.base.OnRewardCallback;
import com.zeus.core.impl.ActivityLifecycleManager;
import com.zeus.core.impl.ZeusEventManager;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.lifecycle.ActivityLifecycleAdapter;
import com.zeus.core.impl.proxy.RequestProxy;
import com.zeus.core.impl.storage.ZeusStorageManager;
import com.zeus.core.impl.ui.dialog.ZeusDefaultDialog;
import com.zeus.core.impl.utils.ParamsUtils;
import com.zeus.core.impl.utils.ToastUtils;
import com.zeus.log.api.LogUtils;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.pay.impl.ifc.OnChannelPayListener;
import com.zeus.pay.impl.ifc.OnQueryPayOrderInfoListener;
import com.zeus.pay.impl.ifc.entity.ChannelPayResult;
import com.zeus.pay.impl.ifc.entity.PayInfo;
import com.zeus.policy.api.OnPrivacyPolicyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The framework's platform interface for the game.
 */
public class ZeusPlatform {
    private static final String TAG = ZeusPlatform.class.getName();
    private static final String GAME_INFO_PATH = "/api/client/v1/direct/analytics/game_info";
    private static final ZeusPlatform sInstance = new ZeusPlatform();

    public static ZeusPlatform getInstance() {
        return sInstance;
    }

    /**
     * Null before any activity is created, after the current one is destroyed, or once the weakly
     * held activity is collected.
     */
    public Activity getActivity() {
        return ActivityLifecycleManager.getInstance().getCurrentActivity();
    }

    /**
     * Asks for consent to the user protocol and privacy policy; once given it is kept and the
     * listener hears onAccept at once.
     */
    public void showPrivacyPolicy(Activity activity, final OnPrivacyPolicyListener listener) {
        // Consent is read from ZeusCache, so after a first agreement later calls skip the dialog
        // and accept at once.
        if (ZeusSDK.getInstance().isAgreePrivacyPolicy()) {
            if (listener != null) {
                listener.onAccept();
            }
            return;
        }
        // Without an activity there is no dialog and the listener hears neither answer.
        if (activity == null) {
            LogUtils.e(TAG, "[showPrivacyPolicy] activity is null");
            return;
        }
        // Built with cancelling turned off; the confirm button records consent and the close
        // button reports a refusal.
        new ZeusDefaultDialog.Builder(activity)
                .isShowClose(true)
                .setCancelable(false)
                .setTitle("用户协议与隐私政策")
                .setMessage("欢迎来到" + ZeusSDK.getInstance().getGameName() + "！请您仔细阅读《用户协议》与《隐私政策》，"
                        + "点击“同意”即表示您已阅读并同意上述协议；关闭则无法使用本游戏的服务。")
                .setConfirmButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Agreement is saved and the start-up request and channel login begin
                        // before the game's listener hears onAccept.
                        ZeusSDK.getInstance().agreePrivacyPolicy();
                        if (listener != null) {
                            listener.onAccept();
                        }
                    }
                })
                .setCloseButtonListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Refusal is not stored, so the next call shows the dialog again.
                        LogUtils.w(TAG, "[privacy policy refused] ");
                        if (listener != null) {
                            listener.onRefuse();
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * Buys through the channel: a new zeus order id, then the channel's pay; on success the paid
     * amount grows, a cancel fires event 4 and a failure event 5.
     */
    public void pay(Activity activity, final PayParams payParams, final OnPayListener listener) {
        final PayInfo payInfo = new PayInfo();
        // A random UUID without its dashes gives a 32-character hex order id, new for each call.
        payInfo.setZeusOrderId(UUID.randomUUID().toString().replace("-", ""));
        payInfo.setPayParams(payParams);
        LogUtils.i(TAG, "[pay] " + payInfo);
        // The channel pay runs on the main thread: inline when already there, otherwise posted.
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ZeusSDK.getInstance().getVivoSDK().pay(payInfo, new OnChannelPayListener() {
                    @Override
                    public void onPaySuccess(ChannelPayResult result) {
                        // The result's price is added to the stored total before the listener
                        // runs; getPayAmount reads that total in fen.
                        ZeusSDK.getInstance().addPayAmount(result.getPrice());
                        if (listener != null) {
                            listener.onPaySuccess(PayOrderInfo.from(result));
                        }
                    }

                    @Override
                    public void onPayCancel() {
                        if (listener != null) {
                            listener.onPayCancel();
                        }
                        // The game's listener hears the cancel first; the core event 4 follows.
                        ZeusEventManager.getInstance().fireEvent(4, "pay cancel");
                    }

                    @Override
                    public void onPayFailed(int code, String msg) {
                        if (listener != null) {
                            listener.onPayFailed(code, msg);
                        }
                        ZeusEventManager.getInstance().fireEvent(5, "pay failed");
                    }
                });
            }
        });
    }

    /**
     * The channel's paid orders that were not granted yet (missed orders).
     */
    public void queryPayOrderInfo(final OnQueryPayOrderListener listener) {
        ZeusSDK.getInstance().getVivoSDK().queryPayOrderInfo(new OnQueryPayOrderInfoListener() {
            @Override
            public void onQuerySuccess(List<ChannelPayResult> results) {
                // Each channel result becomes a PayOrderInfo in the same order; an empty list
                // still reaches onQuerySuccess.
                List<PayOrderInfo> orders = new ArrayList<>();
                for (ChannelPayResult result : results) {
                    orders.add(PayOrderInfo.from(result));
                }
                listener.onQuerySuccess(orders);
            }

            @Override
            public void onQueryFailed(int code, String msg) {
                listener.onQueryFailed(code, msg);
            }
        });
    }

    /**
     * @return the switch in the server's remote config (off when missing)
     */
    public boolean getSwitchState(String name) {
        // Reads the saved remote config, which ZeusSDK's start-up request stores only after a
        // successful answer.
        return ZeusStorageManager.getInstance().getBoolean(name);
    }

    public String getChannelName() {
        return ZeusSDK.getInstance().getChannelName();
    }

    /**
     * @return the device clock, in ms
     */
    public long getStandardTime() {
        return System.currentTimeMillis();
    }

    /**
     * The channel's user center (the vivo game forum).
     */
    public void showUserCenter(Activity activity) {
        // The activity argument is not used; the channel plugin opens the forum itself.
        ZeusSDK.getInstance().getVivoSDK().gameForum();
    }

    public void callPhone(String number) {
        // ACTION_DIAL opens the dialer with the number filled in and places no call; no activity
        // is passed, so the current one or the application context starts it.
        startActivity(null, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    /**
     * Event 1 (game exit), then the channel's exit dialog.
     */
    public void exitGame() {
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Event 1 fires before the channel's exit step, both on the main thread.
                ZeusEventManager.getInstance().fireEvent(1, "game exit");
                ZeusSDK.getInstance().getVivoSDK().sdkExit();
            }
        });
    }

    /**
     * Reports the player's role level to the game's server.
     */
    public void sendGameInfo(int roleLevel, String roleLevelName) {
        Map<String, String> params = new HashMap<>();
        params.put("roleLevel", String.valueOf(roleLevel));
        params.put("roleLevelName", roleLevelName);
        RequestProxy.get(GAME_INFO_PATH, params, null);
    }

    public void setPlayingGame(boolean playing) {
        ZeusSDK.getInstance().setPlayingGame(playing);
    }

    /**
     * More games: the page of the settings' leisureGameUrl.
     */
    public void leisureGameSubject() {
        // No activity is passed, so the page opens from the current activity or, failing that, the
        // application context.
        openPage(null, "leisureGameUrl", "更多游戏");
    }

    public void showPrivacyPolicyDetail(Activity activity) {
        openPage(activity, "privacyPolicyUrl", "隐私政策");
    }

    public void showUserProtocolDetail(Activity activity) {
        openPage(activity, "userProtocolUrl", "用户协议");
    }

    public void showChildPrivacyPolicyDetail(Activity activity) {
        openPage(activity, "childPrivacyPolicyUrl", "儿童隐私政策");
    }

    public void showChildUserProtocolDetail(Activity activity) {
        openPage(activity, "childUserProtocolUrl", "儿童用户协议");
    }

    /**
     * Opens this app's store page (the return from it shows no switch-in ad); the callback hears
     * onReward once the player is back.
     */
    public void gotoMarket(final OnRewardCallback callback) {
        Context context = ZeusSDK.getInstance().getContext();
        // Set before the store opens so that coming back from it does not trigger a switch-in ad.
        SwitchAdManager.suppressNextSwitch();
        if (!startActivity(null, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())))) {
            return;
        }
        // Registered only after the store was started; if no store app handles the intent the
        // method returns and the callback never fires.
        ActivityLifecycleManager.getInstance().addActivityLifecycleListener(new ActivityLifecycleAdapter() {
            private boolean mLeft;
            private boolean mDone;

            @Override
            public void onPause() {
                // Any activity pause sets this, so the reward waits for a pause followed by a
                // resume rather than firing on a resume already under way.
                mLeft = true;
            }

            @Override
            public void onResume() {
                if (mLeft && !mDone) {
                    // mDone makes the reward fire at most once, since this listener stays
                    // registered afterwards.
                    mDone = true;
                    LogUtils.d(TAG, "[gotoMarket] back from the store");
                    if (callback != null) {
                        callback.onReward("success");
                    }
                }
            }
        });
    }

    private void openPage(Activity activity, String key, String name) {
        // Read through ParamsUtils with keys such as privacyPolicyUrl; a null or empty address
        // shows a toast naming the page instead of opening anything.
        String url = ParamsUtils.getString(key);
        if (TextUtils.isEmpty(url)) {
            LogUtils.e(TAG, "[no page address] " + key);
            ToastUtils.showToast(name + "地址未配置");
            return;
        }
        startActivity(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Starts from the activity, or else from the current one or the application (new task).
     */
    private boolean startActivity(Activity activity, Intent intent) {
        Context context = activity != null ? activity : getActivity();
        if (context == null) {
            context = ZeusSDK.getInstance().getContext();
            // Starting from the application context, not an activity, requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtils.e(TAG, "[no app for] " + intent, e);
            ToastUtils.showToast("未找到可打开的应用");
            return false;
        }
    }
}
