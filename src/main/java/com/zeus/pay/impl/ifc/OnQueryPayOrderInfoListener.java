/*
 * Channel's paid orders from a query, or an error code and message.
 */
package com.zeus.pay.impl.ifc;

import com.zeus.pay.impl.ifc.entity.ChannelPayResult;

import java.util.List;

public interface OnQueryPayOrderInfoListener {
    void onQuerySuccess(List<ChannelPayResult> results);

    void onQueryFailed(int code, String msg);
}
