/*
 * Receives the channel SDK's login result for a ChannelLoginTask and forwards it to the listener
 * stored on UserManager. Each path first clears the manager's timeout handler, then notifies the
 * shared listener and sets it to null. After that, a timeout or repeated result finds no listener
 * and does nothing.
 */
package com.zeus.user.impl.internal;

import com.zeus.log.api.LogUtils;
import com.zeus.user.impl.ifc.OnChannelLoginListener;
import com.zeus.user.impl.ifc.entity.ChannelUserInfo;

class ChannelLoginCallback implements OnChannelLoginListener {
    final ChannelLoginTask owner;

    ChannelLoginCallback(ChannelLoginTask owner) {
        this.owner = owner;
    }

    @Override
    public void onLoginFailed(int code, String msg) {
        LogUtils.e(UserManager.TAG, "[channel login onLoginFailed] code=" + code + " ,msg=" + msg);
        if (this.owner.owner.handler != null) {
            // Passing null removes every pending message and callback on the handler, including
            // any timeout message.
            this.owner.owner.handler.removeCallbacksAndMessages(null);
        }
        if (this.owner.owner.channelListener != null) {
            this.owner.owner.channelListener.onLoginFailed(code, msg);
            // Setting it to null makes a later timeout message or repeated result a no-op.
            this.owner.owner.channelListener = null;
        }
    }

    @Override
    public void onLoginSuccess(ChannelUserInfo userInfo) {
        LogUtils.d(UserManager.TAG, "[channel login onLoginSuccess] " + userInfo);
        if (this.owner.owner.handler != null) {
            this.owner.owner.handler.removeCallbacksAndMessages(null);
        }
        if (this.owner.owner.channelListener != null) {
            this.owner.owner.channelListener.onLoginSuccess(userInfo);
            this.owner.owner.channelListener = null;
        }
    }
}
