// Stand-in for the vivo ad SDK (com.vivo.mobilead): its log switch. The stand-in writes no SDK
// log of its own, so there is nothing to switch.
package com.vivo.mobilead.util;

public class VOpenLog {
    public static void setEnableLog(boolean enable) {
    }
}
