/*
 * Main-thread task that carries a game state and info string, captured at call time, to the user
 * service's sendGameInfo; it does nothing without a service.
 */
package com.zeus.user.impl.internal;

class SendGameInfoTask implements Runnable {
    final UserManager owner;
    final int state;
    final String info;

    SendGameInfoTask(UserManager owner, int state, String info) {
        this.owner = owner;
        this.state = state;
        this.info = info;
    }

    @Override
    public void run() {
        if (this.owner.userService != null) {
            this.owner.userService.sendGameInfo(this.state, this.info);
        }
    }
}
