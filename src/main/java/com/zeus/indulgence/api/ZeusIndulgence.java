/*
 * Lets the game report whether the player is playing, through the same report that activity resume
 * and pause use.
 */
package com.zeus.indulgence.api;

import com.zeus.realname.impl.certification.CertificationLifecycleListener;

/**
 * Anti-addiction: the player's online state.
 */
public class ZeusIndulgence {
    private static final ZeusIndulgence sInstance = new ZeusIndulgence();

    public static ZeusIndulgence getInstance() {
        return sInstance;
    }

    public void setPlayingGame(boolean playing) {
        CertificationLifecycleListener.report(playing);
    }
}
