// Stand-in for the TopOn mediation SDK (the real SDK is not available).
package com.anythink.rewardvideo.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public interface ATRewardVideoListener {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdFailed(AdError error);

    void onRewardedVideoAdPlayStart(ATAdInfo adInfo);

    void onRewardedVideoAdPlayEnd(ATAdInfo adInfo);

    /** show() was called with no ready ad. */
    void onRewardedVideoAdPlayFailed(AdError error, ATAdInfo adInfo);

    void onRewardedVideoAdClosed(ATAdInfo adInfo);

    void onRewardedVideoAdPlayClicked(ATAdInfo adInfo);

    void onReward(ATAdInfo adInfo);
}
