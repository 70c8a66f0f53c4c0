/*
 * Public face of a reward video ad. load passes the request and the load listener to the AdManager
 * singleton. The loaded ad is then checked, given its show-time listener and shown through the
 * abstract methods. The load listener adds a prepared event and the show listener adds skip,
 * reward and completion events.
 */
package com.tencent.klevin.ads.ad;

import com.tencent.klevin.AdManager;
import com.tencent.klevin.listener.AdListener;
import com.tencent.klevin.listener.AdLoadListener;

public abstract class RewardAd {

    public static void load(RewardAdRequest request, RewardAdLoadListener listener) {
        AdManager.getInstance().loadAd(request, listener);
    }

    public abstract boolean isValid();

    public abstract void setListener(RewardAdListener listener);

    public abstract void show();

    public interface RewardAdListener extends AdListener {
        void onAdSkip();

        void onReward();

        void onVideoComplete();
    }

    public interface RewardAdLoadListener extends AdLoadListener<RewardAd> {
        void onVideoPrepared(RewardAd ad);
    }
}
