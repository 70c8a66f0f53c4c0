/*
 * Main-thread task that submits the player info object captured at call time to the user service,
 * and does nothing when the service is null.
 */
package com.zeus.user.impl.internal;

import com.zeus.user.api.entity.ExtraPlayerInfo;

class SubmitPlayerInfoTask implements Runnable {
    final UserManager owner;
    final ExtraPlayerInfo info;

    SubmitPlayerInfoTask(UserManager owner, ExtraPlayerInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void run() {
        if (this.owner.userService != null) {
            this.owner.userService.submitPlayerInfo(this.info);
        }
    }
}
