// Stand-in for the vivo ad SDK (com.vivo.mobilead): the app's answers on which device data the
// SDK may use. The stand-in collects no device data, so it never asks.
package com.vivo.mobilead.model;

public interface VCustomController {
    boolean isCanUseLocation();

    VLocation getLocation();

    boolean isCanUsePhoneState();

    String getImei();

    boolean isCanUseApplist();

    boolean isCanUseWriteExternal();

    String getOaid();

    boolean isCanUseMac();

    boolean isCanUseIp();

    boolean isCanUseImsi();
}
