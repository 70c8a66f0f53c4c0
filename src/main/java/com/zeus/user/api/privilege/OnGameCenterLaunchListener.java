/*
 * Callback told how the game was started: from the game center, with a boolean flag, or normally.
 */
package com.zeus.user.api.privilege;

public interface OnGameCenterLaunchListener {
    void onGameCenterLaunch(boolean hasGiftBag);

    void onNormalLaunch();
}
