/*
 * Gives Unity a set of static entry points into the Zeus platform SDK: analytics events, payments,
 * ads (handed on to MyADPlatform), policy screens, store links, remote config and server time.
 * Results go back to Unity through UnitySendMessage, mostly to the object Sdk. A purchase starts
 * in PurchaseItem and ends in the shared mOnPayListener. That listener asks ZeusPay to check the
 * order, rebuilds five signed fields into a sorted key=value string with getSignData, and checks
 * its RSA signature with verify before it grants the item and reports the order complete. checkPay
 * repeats the signature check for orders the platform returns, through isOrderResultVerified.
 */
package tr.brisarex;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.meta.mpg.battlelib.BattleUtils;
import com.unity3d.player.UnityPlayer;
import com.zeus.ads.api.ZeusAds;
import com.zeus.analytics.api.ZeusAnalytics;
import com.zeus.config.api.ZeusConfig;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.core.api.base.OnRewardCallback;
import com.zeus.log.api.LogUtils;
import com.zeus.pay.api.OnCheckPayOrderResultListener;
import com.zeus.pay.api.OnPayListener;
import com.zeus.pay.api.OnQueryPayOrderListener;
import com.zeus.pay.api.ZeusPay;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayOrderResult;
import com.zeus.pay.api.entity.PayParams;
import com.zeus.policy.api.OnPrivacyPolicyListener;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TRPlatform {
    private static String TAG = "MyPlatform";

    /**
     * Each screen gets its own event name by prefixing, so "Shop" is logged as "UI_SHOW_Shop";
     * GameUiClick does the same with "UI_CLICK_".
     */
    public static void GameUiShow(String uiFormName) {
        ZeusAnalytics.getInstance().customEvent("UI_SHOW_" + uiFormName);
    }

    public static void GameUiClick(String uiFormName) {
        ZeusAnalytics.getInstance().customEvent("UI_CLICK_" + uiFormName);
    }

    public static void OnCustomEvent(String name) {
        ZeusAnalytics.getInstance().customEvent(name);

    }


    public static void OnLevelFailed(String levelName) {
        ZeusAnalytics.getInstance().onLevelFailed(levelName);


    }


    public static void OnLevelFinish(String levelName) {
        ZeusAnalytics.getInstance().onLevelFinish(levelName);

    }

    public static void OnLevelGiveUp(String levelName) {
        ZeusAnalytics.getInstance().onLevelGiveUp(levelName);

    }

    /**
     * Unlike the other level events, onLevelStart takes a second argument, which is always the
     * fixed string "game".
     */
    public static void OnLevelStart(String levelName) {
        ZeusAnalytics.getInstance().onLevelStart(levelName, "game");
    }

    public static void OnUnlockLevel(String levelName) {
        ZeusAnalytics.getInstance().onUnlockLevel(levelName);

    }

    /**
     * The ACTION_SEND intent has only a MIME type and no recipient, subject or body, and it is
     * wrapped in a chooser; runOnUiThread posts the launch to the activity's main thread.
     */
    public static void sendEmailTo() {

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("application/octet-stream");
                UnityPlayer.currentActivity.startActivity(Intent.createChooser(intent, "发送邮件"));
            }
        });
    }

    /**
     * Expects a JSON object with iapPriceCN (read as an integer), iapProductId, iapName and
     * iapInforKey. A null argument returns before parsing. The outcome reaches Unity later,
     * through mOnPayListener.
     */
    public static void PurchaseItem(String item) {
        Log.d(TAG, "Pay jsonData:" + item);

        if(item == null){
            return;
        }

        JSONObject obj = JSONObject.parseObject(item);

        PayParams payParams = new PayParams();

        payParams.setPrice(obj.getInteger("iapPriceCN"));
        payParams.setProductId(obj.getString("iapProductId"));
        payParams.setProductName( obj.getString("iapName"));
        payParams.setProductDesc( obj.getString("iapInforKey"));

        ZeusPlatform.getInstance().pay(UnityPlayer.currentActivity, payParams, mOnPayListener);

    }

    /**
     * Builds the string that signatures cover. Keys are sorted, null or empty values are skipped,
     * and "&" goes only between kept pairs, so {productId=p1, orderId=A, payAmount=600,
     * orderTime=""} becomes "orderId=A&payAmount=600&productId=p1".
     */
    public static String getSignData(Map<String, String> params) {
        StringBuilder content = new StringBuilder();
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = params.get(key);
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            if (content.length() > 0) {
                content.append("&");
            }
            content.append(key).append("=").append(value);
        }

        return content.toString();
    }

    /**
     * Base64 form of an X.509-encoded RSA public key; verify decodes it on every call and checks
     * order signatures against it.
     */
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCSHP7liZINIKc0mOVmXFq0VoP34ZcYkWGHEBh8no/5F5JfGpRxVG6407XRzGHmpCqwQJPpBYqR3lHmhef2OoBblvVLzIKqbrX7+Pju7RR75JR6mMbtiAcK4vIIbQ+YYFBTezo/kN6ar2+X4Y2JfkxcXeJr9aTlJl07fv5WoAcYDwIDAQAB";

    /**
     * One listener instance is shared by every PurchaseItem call, so it keeps no per-purchase
     * state and reads everything from the PayOrderInfo it is given.
     */
    private static OnPayListener mOnPayListener = new OnPayListener() {
        @Override
        public void onPaySuccess(PayOrderInfo payOrderInfo) {
            Log.d(TAG, "onPaySuccess: " + payOrderInfo);

            // A pay success alone grants nothing; the item is granted only after this order check
            // succeeds and its signature verifies.
            ZeusPay.getInstance().checkPayOrderResult(payOrderInfo.getZeusOrderId(), new OnCheckPayOrderResultListener() {
                @Override
                public void onCheckSuccess(PayOrderResult payOrderResult) {
                    Log.d(TAG, "onCheckSuccess: " + payOrderResult);

                    String orderId = payOrderResult.getOrderId();
                    long orderTime = payOrderResult.getOrderTime();
                    int payAmount = payOrderResult.getPayAmount();
                    String productId = payOrderResult.getProductId();
                    long timestamp = payOrderResult.getTimestamp();
                    String sign = payOrderResult.getSign();

                    // The same five fields as in isOrderResultVerified, so both purchase paths
                    // produce identical sign strings for the same order result.
                    Map<String, String> params = new HashMap<>();
                    params.put("orderId", orderId);
                    params.put("orderTime", String.valueOf(orderTime));
                    params.put("payAmount", String.valueOf(payAmount));
                    params.put("productId", productId);
                    params.put("timestamp", String.valueOf(timestamp));
                    String signData = getSignData(params);
                    Log.d(TAG, "signData: " + signData);
                    boolean verify = verify(signData, sign, PUBLIC_KEY);
                    Log.d(TAG, "verify: " + verify);

                    // Both conditions must hold. 64800 * 0.9 is computed as the double 58320.0, so
                    // a payAmount of 58320 passes and 600 fails even with a valid signature, in
                    // which case the failure toast is shown.
                    if (verify && payAmount >= (64800 * 0.9)) {
                        Toast.makeText(UnityPlayer.currentActivity,"订单验证成功" , Toast.LENGTH_LONG).show();

                        LogUtils.d(TAG, "[onPaySuccess] 模拟游戏发货");
                        LogUtils.d(TAG, "[onPaySuccess] 模拟游戏玩家收到道具");

                        // The payload is "0," plus the product id from payOrderInfo, for example
                        // "0,gem_pack"; it is sent only on this branch, before the order is
                        // reported complete.
                        String resultJson =  "0,"+payOrderInfo.getProductId();
                        UnityPlayer.UnitySendMessage("Sdk", "onPurchaseItemComplete",resultJson);

                        // 完成充值上报
                        ZeusPay.getInstance().reportOrderComplete(payOrderInfo, false);
                    }else{
                        Log.d(TAG, "订单验证失败");
                        Toast.makeText(UnityPlayer.currentActivity,"订单验证失败" , Toast.LENGTH_LONG).show();
                    }
                }

                // A failed check request only logs and shows a toast; Unity is not told and the
                // order is not reported complete.
                @Override
                public void onCheckFailed(int i, String s) {
                    Log.d(TAG, "订单验证请求失败: code=" + i + ", msg=" + s);
                    Toast.makeText(UnityPlayer.currentActivity,"订单验证请求失败" , Toast.LENGTH_LONG).show();
                }
            });
        }

        @Override
        public void onPayCancel() {
            Log.d(TAG, "onPayCancel: ");
            Toast.makeText(UnityPlayer.currentActivity,"支付取消" , Toast.LENGTH_LONG).show();
        }

        @Override
        public void onPayFailed(int i, String s) {
            Log.e(TAG, "onPayFailed: code=" + i + ",msg=" + s);
            Toast.makeText(UnityPlayer.currentActivity,"支付失败" , Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Asks the platform for its list of orders and checks each one on its own. Every order that
     * verifies sends the same onPurchaseItemComplete message that a live purchase sends. This path
     * applies no payAmount threshold and does not call reportOrderComplete.
     */
    public static void checkPay() {
        ZeusPlatform.getInstance().queryPayOrderInfo(new OnQueryPayOrderListener() {

            @Override
            public void onQuerySuccess(List<PayOrderInfo> ownedOrderItemList) {
                // An empty list sends nothing. payOrderInfo is final so that the inner listener
                // can capture it for the product id in the grant message.
                for (final PayOrderInfo payOrderInfo : ownedOrderItemList) {
                    ZeusPay.getInstance().checkPayOrderResult(payOrderInfo.getZeusOrderId(), new OnCheckPayOrderResultListener() {
                        @Override
                        public void onCheckSuccess(PayOrderResult payOrderResult) {
                            if (isOrderResultVerified(payOrderResult)) {
                                String resultJson =  "0,"+payOrderInfo.getProductId();
                                UnityPlayer.UnitySendMessage("Sdk", "onPurchaseItemComplete",resultJson);
                            } else {
                                Log.d(TAG, "订单验证失败");
                            }
                        }

                        @Override
                        public void onCheckFailed(int i, String s) {
                            Log.d(TAG, "订单验证请求失败: code=" + i + ", msg=" + s);
                        }
                    });
                }
            }

            // A failed query is ignored, so Unity receives no callback at all in that case.
            @Override
            public void onQueryFailed(int errorCode, String errorMsg) {
            }
        });
    }

    /**
     * Rebuilds the signed fields the same way mOnPayListener does. The null check on sign
     * short-circuits, so a missing signature returns false without calling verify.
     */
    private static boolean isOrderResultVerified(PayOrderResult payOrderResult) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", payOrderResult.getOrderId());
        params.put("orderTime", String.valueOf(payOrderResult.getOrderTime()));
        params.put("payAmount", String.valueOf(payOrderResult.getPayAmount()));
        params.put("productId", payOrderResult.getProductId());
        params.put("timestamp", String.valueOf(payOrderResult.getTimestamp()));
        String sign = payOrderResult.getSign();
        return sign != null && verify(getSignData(params), sign, PUBLIC_KEY);
    }

    public static boolean getSwichState(String switchName) {
        return ZeusPlatform.getInstance().getSwitchState(switchName);
    }

    public static void ShowRewardAd(String channelId)
    {
        MyADPlatform.ShowRewardAd(channelId);
    }

    public static void ShowUserCenter() {
        ZeusPlatform.getInstance().showUserCenter(UnityPlayer.currentActivity);
    }

    public static void callTel() {
        ZeusPlatform.getInstance().callPhone("000-0000-0000");
    }

    public static String GetChannel() {
        return ZeusPlatform.getInstance().getChannelName();
    }

    public static void ShowPrivacyPolicyDetail() {
        ZeusPlatform.getInstance().showPrivacyPolicyDetail(UnityPlayer.currentActivity);
    }

    public static void ShowUserProtocolDetail() {
        ZeusPlatform.getInstance().showUserProtocolDetail(UnityPlayer.currentActivity);
    }

    public static void ShowPrivacyPolicy() {
        ZeusPlatform.getInstance().showPrivacyPolicy(UnityPlayer.currentActivity, new OnPrivacyPolicyListener() {
            @Override
            public void onAccept() {
            }

            @Override
            public void onRefuse() {

            }
        });
    }

    public static void ShowExitDialog() {
        Log.d("===", "Show Exit!");
        ZeusPlatform.getInstance().exitGame();
    }

    /**
     * The reward id is sent as its decimal text, so 7 becomes "7".
     */
    public static void FinishOffer(int rewardId) {
        UnityPlayer.UnitySendMessage("Sdk", "onFinishOffer", "" + rewardId);
    }

    public static void FinishWatchGift() {
        UnityPlayer.UnitySendMessage("Sdk", "onFinishWatchGift", "");
    }

    /**
     * The message is posted through runOnUiThread, whereas MyADPlatform's reward callback calls
     * UnitySendMessage directly.
     */
    public static void FinishWatchVideo() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() { //  创建匿名内部类
            public void run() {
                UnityPlayer.UnitySendMessage("Sdk", "onFinishWatchVideo", "");
            }
        });
    }

    public static void sendGamingInfoWeek(int level, String levelName) {
        BattleUtils.sendGamingInfo(level, levelName);
    }

    public static void sendGamingInfo(int roleLevel, String roleLevelName) {
        ZeusPlatform.getInstance().sendGameInfo(roleLevel, roleLevelName);
    }

    public static String getPackageName() {
        return UnityPlayer.currentActivity.getPackageName();
    }

    /**
     * isSetting is final so the callbacks can capture it. The rateRewarde message is sent only
     * when isSetting is false, and only once gotoMarket invokes onReward.
     */
    public static void GotoMarket(final boolean isSetting) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() { //  创建匿名内部类
            public void run() {
                ZeusPlatform.getInstance().gotoMarket(new OnRewardCallback() {
                    public void onReward(String result) {
                        Log.e(TAG, "GotoMarket: isSetting=" + isSetting);
                        if (!isSetting) {
                            UnityPlayer.UnitySendMessage("Sdk", "rateRewarde", "");
                        }
                    }
                });

            }
        });

    }

    /**
     * Tries the market: scheme first. If no installed app handles it, startActivity throws
     * ActivityNotFoundException and the Play Store web address for the same package is opened
     * instead.
     */
    public static void ShowRate() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() { //  创建匿名内部类
            public void run() {
                try {
                    UnityPlayer.currentActivity.startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    UnityPlayer.currentActivity.startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });

    }

    public static void ShowChildUserProtocolDetail() {
        ZeusPlatform.getInstance().showChildUserProtocolDetail(UnityPlayer.currentActivity);
    }

    public static void ShowChildPrivacyPolicyDetail() {
        ZeusPlatform.getInstance().showChildPrivacyPolicyDetail(UnityPlayer.currentActivity);
    }

    public static boolean HasVideo(String channelId) {
        return MyADPlatform.HasVideo(channelId);
    }
    public static boolean HasNative(String channelId) {
        return MyADPlatform.HasNative(channelId);
    }

    public static boolean HasInterstitial(String channelId) {
        return MyADPlatform.HasInterstitial(channelId);
    }

    /**
     * isCoercive becomes MyADPlatform's alwaysShow, which that class does not use.
     */
    public static void ShowVideo(String channelId, boolean isCoercive) {
        MyADPlatform.ShowVideo(channelId, isCoercive);
    }

    public static void ShowNative(String channelId, int x, int y, int width, int height) {
        MyADPlatform.ShowNative(channelId, x, y,width,height);
    }

    public static void HideNative() {
        MyADPlatform.HideNative();
    }

    /**
     * Sends the request to the regular interstitial path with false, not to
     * MyADPlatform.ShowInterstitialVideoAd.
     */
    public static void ShowInterstitialVideoAd(String channelId) {
        MyADPlatform.ShowInterstitial(channelId, false);
    }

    public static void ShowInterstitial(String channelId, boolean isCoercive) {
        MyADPlatform.ShowInterstitial(channelId, isCoercive);
    }

    /**
     * The same flag is passed as both arguments of setBlockAd.
     */
    public static void SetBlockAd(boolean isClose) {
        ZeusAds.getInstance().setBlockAd(isClose, isClose);
    }

    public static void SetPlayingGame(boolean isPlay) {
        ZeusPlatform.getInstance().setPlayingGame(isPlay);
    }

    /**
     * Turns the SDK's ad flag into text for Unity: true sends "1" and false sends "0" to the
     * FrameworkInit object's onAdMod.
     */
    public static void GetAdState() {
        boolean adState = MyADPlatform.GetAdsState();
        int state = 1;
        if (!adState) {
            state = 0;
        }
        UnityPlayer.UnitySendMessage("FrameworkInit", "onAdMod", "" + state);
    }

    public static void ShowMoreGame() {
        ZeusPlatform.getInstance().leisureGameSubject();
    }

    public static int GetZeusRemoteConfigInt(String key) {
        return ZeusConfig.getInstance().getInt(key);
    }

    public static String GetZeusRemoteConfigString(String key) {
        return ZeusConfig.getInstance().getString(key);
    }

    public static long GetStandardTime() {
        return ZeusPlatform.getInstance().getStandardTime();
    }

    /**
     * Decodes the Base64 key into an RSA public key, then checks a SHA1withRSA signature over the
     * UTF-8 bytes of content against the Base64-decoded sign. Any of the four listed checked
     * exceptions prints its stack trace and returns false rather than throwing.
     */
    public static boolean verify(String content, String sign, String publicKey) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] decodedKey = Base64.decode(publicKey, Base64.DEFAULT);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initVerify(pubKey);
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | InvalidKeyException | SignatureException e) {
            e.printStackTrace();
            return false;
        }
    }

}
