/*
 * A Runnable that reads GameCenterLauncher's static state and reports the kind of launch to the
 * launcher's static listener. If the launch has not been checked yet and the platform holds an
 * activity, it first has the launcher inspect that activity's intent. It then calls exactly one of
 * the listener's two methods.
 */
package com.zeus.user.impl.gamecenter;

import android.app.Activity;

import com.zeus.core.api.ZeusPlatform;
import com.zeus.log.api.LogUtils;

/**
 * Tells the launch listener whether the game was started from the game center.
 */
class GameCenterCheckTask implements Runnable {

    @Override
    public void run() {
        // With no listener there is no one to tell, so the whole run is skipped, the intent
        // inspection included.
        if (GameCenterLauncher.listener == null) {
            return;
        }
        Activity activity = ZeusPlatform.getInstance().getActivity();
        // The intent is inspected at most once. Later runs reuse the stored flags, and with a null
        // activity the flags stay as they are.
        if (!GameCenterLauncher.checkedFromGameCenter && activity != null) {
            GameCenterLauncher.checkStartFromGameCenter(activity.getIntent());
        }
        LogUtils.d(GameCenterLauncher.TAG, "[game center check] " + GameCenterLauncher.fromGameCenter);
        if (GameCenterLauncher.fromGameCenter) {
            // The flag handed to the listener is GameCenterLauncher.fromFakeGame.
            GameCenterLauncher.listener.onGameCenterLaunch(GameCenterLauncher.fromFakeGame);
        } else {
            GameCenterLauncher.listener.onNormalLaunch();
        }
    }
}
