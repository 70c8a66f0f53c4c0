/*
 * Main-thread task that opens the channel's game forum through the user service, skipped when the
 * service is null.
 */
package com.zeus.user.impl.internal;

class GameForumTask implements Runnable {
    final UserManager owner;

    GameForumTask(UserManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.userService != null) {
            this.owner.userService.gameForum();
        }
    }
}
