/*
 * Adapts an account-binding network result to a login listener: the bound user is passed on as a
 * login success, and any failure is reported with code 303, with the original code and message
 * folded into the text.
 */
package com.zeus.user.impl.internal;

import com.zeus.core.impl.base.net.Callback;
import com.zeus.user.api.OnLoginListener;
import com.zeus.user.api.entity.UserInfo;

class BindAccountCallback implements Callback<UserInfo> {
    final UserManager owner;
    final OnLoginListener listener;

    BindAccountCallback(UserManager owner, OnLoginListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onSuccess(UserInfo userInfo) {
        if (this.listener != null) {
            this.listener.onLoginSuccess(userInfo);
        }
    }

    @Override
    public void onFailed(int code, String msg) {
        if (this.listener != null) {
            this.listener.onLoginFailed(303, "code=" + code + " ,msg=" + msg);
        }
    }
}
