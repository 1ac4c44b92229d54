// Stand-in for the vivo union SDK (com.vivo.unionsdk.open): the channel's sign-in and billing, see VivoUnionSDK.
package com.vivo.unionsdk.open;

/**
 * resultCode: 0 paid, -1 cancelled, anything else failed.
 */
public interface VivoPayCallback {
    void onVivoPayResult(int resultCode, OrderResultInfo info);
}
