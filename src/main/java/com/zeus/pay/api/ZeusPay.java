package com.zeus.pay.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.proxy.RequestProxy;
import com.zeus.log.api.LogUtils;
import com.zeus.pay.api.entity.PayOrderInfo;
import com.zeus.pay.api.entity.PayOrderResult;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's pay interface: the order result from the game's server, and the report of a granted
 * order to the channel.
 */
public class ZeusPay {
    private static final String TAG = ZeusPay.class.getName();
    private static final String ORDER_RESULT_PATH = "/api/client/v1/direct/pay/order/result";
    private static final ZeusPay sInstance = new ZeusPay();

    public static ZeusPay getInstance() {
        return sInstance;
    }

    /**
     * Asks the game's server for the order's result; it answers {"code":0,"data":{PayOrderResult}}.
     * Any other answer or a failed request reaches onCheckFailed (on the main thread).
     */
    public void checkPayOrderResult(String zeusOrderId, final OnCheckPayOrderResultListener listener) {
        LogUtils.d(TAG, "[checkPayOrderResult] " + zeusOrderId);
        Map<String, String> params = new HashMap<>();
        params.put("zeusOrderId", zeusOrderId);
        RequestProxy.get(ORDER_RESULT_PATH, params, new RequestProxy.OnRequestListener() {
            @Override
            public void onSuccess(String body) {
                PayOrderResult result;
                try {
                    JSONObject json = JSON.parseObject(body);
                    JSONObject data = json.getJSONObject("data");
                    // getIntValue treats an absent code as 0.
                    if (json.getIntValue("code") != 0 || data == null) {
                        onFailed(json.getIntValue("code"), body);
                        return;
                    }
                    result = data.toJavaObject(PayOrderResult.class);
                } catch (Exception e) {
                    // Unparsable JSON or a data object that does not map to PayOrderResult gives
                    // code -1.
                    onFailed(-1, "bad order result: " + e.getMessage());
                    return;
                }
                // Called outside the try, so an exception thrown by the listener is not turned
                // into onCheckFailed.
                listener.onCheckSuccess(result);
            }

            @Override
            public void onFailed(int code, String msg) {
                LogUtils.e(TAG, "[checkPayOrderResult failed] code=" + code + ",msg=" + msg);
                listener.onCheckFailed(code, msg);
            }
        });
    }

    /**
     * Tells the channel the order was granted (sync: from an order query).
     */
    public void reportOrderComplete(PayOrderInfo payOrderInfo, boolean sync) {
        // Both order ids are passed on as they are; either may be null.
        ZeusSDK.getInstance().getVivoSDK().reportOrderComplete(payOrderInfo.getZeusOrderId(), payOrderInfo.getChannelOrderId(), sync);
    }
}
