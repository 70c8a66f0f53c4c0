/*
 * Main-thread task that calls the user service's leisureGameSubject, or does nothing when the
 * service is null.
 */
package com.zeus.user.impl.internal;

class LeisureGameSubjectTask implements Runnable {
    final UserManager owner;

    LeisureGameSubjectTask(UserManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.userService != null) {
            this.owner.userService.leisureGameSubject();
        }
    }
}
