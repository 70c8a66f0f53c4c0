/*
 * The player's answer from showPrivacyPolicy: accepted or refused.
 */
package com.zeus.policy.api;

public interface OnPrivacyPolicyListener {
    void onAccept();

    void onRefuse();
}
