/*
 * Main-looper handler that fails the pending channel login with -1 when a message whose what is
 * 888777 arrives. It then clears the shared listener, so a later channel result is ignored.
 */
package com.zeus.user.impl.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class LoginTimeoutHandler extends Handler {
    final UserManager owner;

    LoginTimeoutHandler(UserManager owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        if ((message.what == 888777) && (this.owner.channelListener != null)) {
            this.owner.channelListener.onLoginFailed(-1, "渠道账号登录超时");
            this.owner.channelListener = null;
        }
    }
}
