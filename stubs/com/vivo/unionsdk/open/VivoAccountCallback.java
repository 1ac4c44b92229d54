// Stand-in for the vivo union SDK (com.vivo.unionsdk.open): the channel's sign-in and billing, see VivoUnionSDK.
package com.vivo.unionsdk.open;

public interface VivoAccountCallback {
    void onVivoAccountLogin(String userName, String openId, String authToken);

    void onVivoAccountLogout(int reason);

    void onVivoAccountLoginCancel();
}
