package com.tencent.klevin.ads.nativ.view;

/**
 * The player contract of a native video ad: the events a player reports.
 */
public interface NativeVideoPlayer {

    interface PlayerCallback {
        void onVideoPause();

        void onVideoLoad();

        void onVideoStart();

        void onVideoStop();

        void onVideoComplete();

        void onVideoError(int what, int extra);
    }
}
