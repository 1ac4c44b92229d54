/*
 * Gets the paid orders a query found, or an error code and message.
 */
package com.zeus.pay.api;

import com.zeus.pay.api.entity.PayOrderInfo;

import java.util.List;

public interface OnQueryPayOrderListener {
    void onQuerySuccess(List<PayOrderInfo> payOrderInfos);

    void onQueryFailed(int errorCode, String errorMsg);
}
