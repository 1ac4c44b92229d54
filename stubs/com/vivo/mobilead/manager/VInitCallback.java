// Stand-in for the vivo ad SDK (com.vivo.mobilead): the init result callback of VivoAdManager.
package com.vivo.mobilead.manager;

import com.vivo.mobilead.unified.base.VivoAdError;

public interface VInitCallback {
    void suceess();

    void failed(VivoAdError error);
}
