/*
 * Real-name result: success with the player's age, or failure with a code.
 */
package com.zeus.realname.api;

public interface OnRealNameCertificationListener {
    void onCertificationSuccess(int age);

    void onCertificationFailed(int errCode);
}
