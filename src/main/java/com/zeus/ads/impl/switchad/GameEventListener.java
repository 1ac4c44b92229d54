/*
 * Maps SDK event codes to ad actions. 1 disables the switch ad and shows the exit ad after 500 ms.
 * 2 loads the platform and scene configs. 4 or 5 show the "pay" ad. 3, 6 and 7 only disable the
 * switch ad. Disabling means the next stop and resume show no switch-in ad, and onResume sets the
 * flag back to true.
 */
package com.zeus.ads.impl.switchad;

import com.zeus.ads.impl.config.AdSceneConfigs;
import com.zeus.ads.impl.manager.config.platform.PlatformConfigs;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.OnZeusEventListener;
import com.zeus.log.api.LogUtils;

class GameEventListener implements OnZeusEventListener {
    @Override
    public void onEvent(int eventType, String eventMsg) {
        if (eventType == 1) {
            SwitchAdController.enabled = false;
            LogUtils.d(SwitchAdController.TAG, "[game exit, show fullscreen video ad] ");
            ZeusSDK.getInstance().runOnMainThread(new ExitShowTask(this), 500);
        } else if (eventType == 2) {
            LogUtils.d(SwitchAdController.TAG, "[auth success,load ad config] ");
            PlatformConfigs.loadConfig();
            AdSceneConfigs.loadSceneConfig();
        } else if ((eventType == 4 || eventType == 5) && !ZeusSDK.getInstance().isNeedPackage()) {
            SwitchAdController.enabled = false;
            String payResult = eventType == 4 ? "pay cancel" : "pay failed";
            LogUtils.d(SwitchAdController.TAG, "[" + payResult + ", show fullscreen video ad] ");
            SwitchAdController.showAd("pay");
        } else if (eventType == 3 || eventType == 6 || eventType == 7) {
            SwitchAdController.enabled = false;
        }
    }
}
