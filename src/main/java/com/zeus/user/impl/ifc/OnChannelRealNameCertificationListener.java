/*
 * Callback for real-name certification: success carries an age, failure carries nothing.
 */
package com.zeus.user.impl.ifc;

public interface OnChannelRealNameCertificationListener {
    void onCertificationSuccess(int age);

    void onCertificationFailed();
}
