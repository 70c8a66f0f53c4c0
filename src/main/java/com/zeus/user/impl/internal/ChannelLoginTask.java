/*
 * Runs on the main thread after channelLogin's delay. It publishes the listener on UserManager,
 * where the callback and timeout handler read it, then starts the channel login.
 */
package com.zeus.user.impl.internal;

import com.zeus.user.impl.ifc.OnChannelLoginListener;

class ChannelLoginTask implements Runnable {
    final UserManager owner;
    final OnChannelLoginListener listener;

    ChannelLoginTask(UserManager owner, OnChannelLoginListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (this.owner.userService != null) {
            this.owner.channelListener = this.listener;
            this.owner.userService.login(new ChannelLoginCallback(this));
        }
    }
}
