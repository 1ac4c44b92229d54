/*
 * Payment outcome for the game: success with order, cancel, or failure.
 */
package com.zeus.pay.api;

import com.zeus.pay.api.entity.PayOrderInfo;

public interface OnPayListener {
    void onPaySuccess(PayOrderInfo payOrderInfo);

    void onPayCancel();

    void onPayFailed(int code, String msg);
}
