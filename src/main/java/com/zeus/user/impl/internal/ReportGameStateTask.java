/*
 * Main-thread task that passes the game state value captured at call time to the user service,
 * skipped when no service exists.
 */
package com.zeus.user.impl.internal;

class ReportGameStateTask implements Runnable {
    final UserManager owner;
    final int state;

    ReportGameStateTask(UserManager owner, int state) {
        this.owner = owner;
        this.state = state;
    }

    @Override
    public void run() {
        if (this.owner.userService != null) {
            this.owner.userService.reportGameState(this.state);
        }
    }
}
