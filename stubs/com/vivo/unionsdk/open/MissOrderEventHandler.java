// Stand-in for the vivo union SDK (com.vivo.unionsdk.open): the channel's sign-in and billing, see VivoUnionSDK.
package com.vivo.unionsdk.open;

import java.util.List;

public interface MissOrderEventHandler {
    void process(List<OrderResultInfo> orderResult);
}
