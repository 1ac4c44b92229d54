/*
 * Eagerly created singleton whose consent query delegates to the ZeusSDK singleton.
 */
package com.zeus.policy.api;

import com.zeus.core.impl.ZeusSDK;

public class ZeusPrivacyPolicy {
    /**
     * Built during class initialisation, so getInstance needs no locking and never returns null.
     */
    private static final ZeusPrivacyPolicy sInstance = new ZeusPrivacyPolicy();

    public static ZeusPrivacyPolicy getInstance() {
        return sInstance;
    }

    public boolean isAgreePolicy() {
        return ZeusSDK.getInstance().isAgreePrivacyPolicy();
    }
}
