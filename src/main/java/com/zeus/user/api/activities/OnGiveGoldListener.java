/*
 * Callback for a gold grant: one call on success, or one with an error code and message.
 */
package com.zeus.user.api.activities;

public interface OnGiveGoldListener {
    void onSuccess();

    void onFailed(int errorCode, String errmsg);
}
