package com.zeus.core.impl.base;

/**
 * Told when the player accepts the privacy policy (register with ZeusSDK.addPrivatePolicyCallback).
 */
public interface PrivatePolicyCallback {
    void onPrivacyPolicyAgree();
}
