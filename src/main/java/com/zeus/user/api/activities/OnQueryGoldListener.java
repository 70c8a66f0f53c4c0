/*
 * Callback for a gold query, which can report only a failure, with an error code and message.
 */
package com.zeus.user.api.activities;

public interface OnQueryGoldListener {
    void onFailed(int errorCode, String errmsg);
}
