// Stand-in for the vivo union SDK (com.vivo.unionsdk.open): the channel's sign-in and billing.
// One local account (an id made once and kept on the device) signs in. Pay answers unpaid unless
// a test's own call to setTestPaid(true) told it to pay; a paid order stays a missed order until
// reportOrderComplete. Real-name answers not verified unless a test set it. exit asks with a
// plain dialog; jumpTo only logs where it would go.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class VivoUnionSDK {
    private static final String TAG = "VivoUnionSDK";
    private static final String PREFS_NAME = "vivo_union_stub";
    /** Any code other than 0 (paid) and -1 (cancelled) is a failure. */
    public static final int PAY_RESULT_UNPAID = -100;
    /** The time the player spends on the pay screen before the result comes back. */
    public static final long PAY_SCREEN_MS = 1000;

    private static Context sContext;
    private static MissOrderEventHandler sMissOrderHandler;
    private static VivoAccountCallback sAccountCallback;
    private static boolean sTestPaid;
    private static boolean sTestRealName;
    private static int sTestAge;

    /** Test hook: from now on pay answers paid (true) or unpaid (false, the default). */
    public static void setTestPaid(boolean paid) {
        sTestPaid = paid;
    }

    /** Test hook: real-name answers verified with this age (true) or not verified (false, the default). */
    public static void setTestRealName(boolean verified, int age) {
        sTestRealName = verified;
        sTestAge = age;
    }

    public static void onPrivacyAgreed(Context context) {
        sContext = context.getApplicationContext();
        Log.i(TAG, "[onPrivacyAgreed]");
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        sMissOrderHandler = handler;
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        sAccountCallback = callback;
    }

    public static void login(Activity activity) {
        final VivoAccountCallback callback = sAccountCallback;
        final String openId = openId();
        Log.i(TAG, "[login] " + openId);
        main().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onVivoAccountLogin("vivo玩家" + openId.substring(0, 4), openId, UUID.randomUUID().toString());
                }
            }
        });
    }

    /**
     * This stub always answers through onGetRealNameInfoSucc and never reports a failed lookup,
     * which the real SDK can do through onGetRealNameInfoFailed.
     */
    public static void getRealNameInfo(Activity activity, final VivoRealNameInfoCallback callback) {
        final boolean verified = sTestRealName;
        final int age = verified ? sTestAge : 0;
        main().post(new Runnable() {
            @Override
            public void run() {
                callback.onGetRealNameInfoSucc(verified, age);
            }
        });
    }

    /**
     * No pay screen opens here, unlike the real SDK, which shows its own cashier; this stub just
     * waits PAY_SCREEN_MS and then answers.
     */
    public static void payV2(Activity activity, VivoPayInfo payInfo, final VivoPayCallback callback) {
        final int code;
        final OrderResultInfo result;
        if (sTestPaid) {
            code = 0;
            result = new OrderResultInfo(payInfo.getCpOrderNo(), "vivo" + UUID.randomUUID().toString().replace("-", ""));
            List<OrderResultInfo> missed = missOrders();
            missed.add(result);
            saveMissOrders(missed);
        } else {
            code = PAY_RESULT_UNPAID;
            result = new OrderResultInfo(payInfo.getCpOrderNo(), "");
        }
        Log.i(TAG, "[payV2] " + payInfo.getProductName() + " " + payInfo.getOrderAmount() + " -> " + code);
        main().postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onVivoPayResult(code, result);
            }
        }, PAY_SCREEN_MS);
    }

    /**
     * The openId argument is ignored: the one list stored on the device comes back, where the real
     * SDK looks up the orders of that account.
     */
    public static void queryMissOrderResult(String openId) {
        final MissOrderEventHandler handler = sMissOrderHandler;
        final List<OrderResultInfo> missed = missOrders();
        Log.i(TAG, "[queryMissOrderResult] " + missed);
        main().post(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.process(missed);
                }
            }
        });
    }

    public static void reportOrderComplete(List<String> transNos, boolean sync) {
        List<OrderResultInfo> missed = missOrders();
        for (int i = missed.size() - 1; i >= 0; i--) {
            if (transNos.contains(missed.get(i).getTransNo())) {
                missed.remove(i);
            }
        }
        saveMissOrders(missed);
        Log.i(TAG, "[reportOrderComplete] " + transNos);
    }

    public static void exit(Activity activity, final VivoExitCallback callback) {
        if (activity == null) {
            Log.w(TAG, "[exit] no activity");
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitCancel();
                    }
                })
                .show();
    }

    public static void jumpTo(VivoConstants.JumpType type) {
        Log.i(TAG, "[jumpTo] " + type + ": the vivo app would open this page here");
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    private static SharedPreferences prefs() {
        return sContext.getSharedPreferences(PREFS_NAME, 0);
    }

    private static String openId() {
        String id = prefs().getString("openId", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs().edit().putString("openId", id).apply();
        }
        return id;
    }

    private static List<OrderResultInfo> missOrders() {
        List<OrderResultInfo> list = new ArrayList<>();
        for (String entry : prefs().getString("missOrders", "").split(";")) {
            int index = entry.indexOf(',');
            if (index > 0) {
                list.add(new OrderResultInfo(entry.substring(0, index), entry.substring(index + 1)));
            }
        }
        return list;
    }

    private static void saveMissOrders(List<OrderResultInfo> list) {
        StringBuilder sb = new StringBuilder();
        for (OrderResultInfo info : list) {
            sb.append(info.getCpOrderNumber()).append(',').append(info.getTransNo()).append(';');
        }
        prefs().edit().putString("missOrders", sb.toString()).apply();
    }
}
