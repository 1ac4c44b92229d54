/*
 * Runs 1000 ms after a landscape game resumes in portrait. If switchPending is still true because
 * no configuration change has cleared it, it clears the flag and tries the switch-in ad.
 */
package com.zeus.ads.impl.switchad;

class ResumeSwitchTask implements Runnable {
    final SwitchLifecycleListener owner;

    ResumeSwitchTask(SwitchLifecycleListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (SwitchAdManager.switchPending) {
            SwitchAdManager.switchPending = false;
            SwitchAdManager.tryShowSwitchAd();
        }
    }
}
