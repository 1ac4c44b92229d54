/*
 * Gets an order check's result, or a failure code and message.
 */
package com.zeus.pay.api;

import com.zeus.pay.api.entity.PayOrderResult;

public interface OnCheckPayOrderResultListener {
    void onCheckSuccess(PayOrderResult payOrderResult);

    void onCheckFailed(int code, String msg);
}
