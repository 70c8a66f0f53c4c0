package com.zeus.ads.api.reward;

import com.zeus.ads.api.plugin.IAdListener;

/**
 * Reward video events. After a show, exactly one of onAdReward and onAdRewardFailed comes, just
 * before onAdClose.
 */
public interface IRewardVideoAdListener extends IAdListener {
    void onAdReward();

    void onAdRewardFailed();

    void onVideoPlayStart();

    void onVideoPlayFinish();
}
