// Stand-in for the TopOn mediation SDK (the real SDK is not available).
package com.anythink.rewardvideo.unitgroup.api;

/** What a reward-video adapter reports while its ad shows. */
public interface CustomRewardedVideoEventListener {
    void onRewardedVideoAdPlayStart();

    void onRewardedVideoAdPlayEnd();

    void onRewardedVideoAdPlayClicked();

    void onRewardedVideoAdClosed();

    void onReward();
}
