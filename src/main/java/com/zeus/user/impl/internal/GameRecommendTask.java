/*
 * Main-thread task that forwards the recommendation callback to the user service; with no service
 * nothing is called, so the callback is never invoked.
 */
package com.zeus.user.impl.internal;

import com.zeus.user.impl.ifc.OnGameRecommendCallback;

class GameRecommendTask implements Runnable {
    final UserManager owner;
    final OnGameRecommendCallback callback;

    GameRecommendTask(UserManager owner, OnGameRecommendCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (this.owner.userService != null) {
            this.owner.userService.gameRecommend(this.callback);
        }
    }
}
