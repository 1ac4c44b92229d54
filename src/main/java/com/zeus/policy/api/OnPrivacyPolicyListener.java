/*
 * Callback with separate methods for accepting and refusing the privacy policy.
 */
package com.zeus.policy.api;

public interface OnPrivacyPolicyListener {
    void onAccept();

    void onRefuse();
}
