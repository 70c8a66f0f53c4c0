/*
 * Main-thread task that asks the channel user service to exit, and does nothing when no service is
 * set.
 */
package com.zeus.user.impl.internal;

class ExitTask implements Runnable {
    final UserManager owner;

    ExitTask(UserManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.userService != null) {
            this.owner.userService.exit();
        }
    }
}
