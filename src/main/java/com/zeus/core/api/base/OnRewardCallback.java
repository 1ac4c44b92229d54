package com.zeus.core.api.base;

/**
 * Hears that a reward was earned (e.g. the player came back from the store page).
 */
public interface OnRewardCallback {
    /**
     * gotoMarket passes "success" once the player is back from the store.
     */
    void onReward(String result);
}
