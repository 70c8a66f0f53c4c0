// Stand-in for the TopOn mediation SDK (the real SDK is not available).
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATMediation;
import com.anythink.core.api.AdError;
import com.anythink.core.api.BaseAd;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardedVideoEventListener;

/** A reward-video placement: load() runs its custom adapter, show() plays the ready ad. */
public class ATRewardVideoAd {
    private final Context mContext;
    private final String mPlacementId;
    private ATRewardVideoListener mListener;
    private ATMediation.Slot mSlot;

    public ATRewardVideoAd(Context context, String placementId) {
        mContext = context;
        mPlacementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        mListener = listener;
    }

    public void load() {
        if (isAdReady()) {
            mListener.onRewardedVideoAdLoaded();
            return;
        }
        // Runs just the one adapter named in the placement's local JSON config, unlike TopOn,
        // which mediates several server-configured ad sources.
        ATMediation.load(mContext, mPlacementId, null, new ATMediation.Callback() {
            @Override
            public void onLoaded(ATMediation.Slot slot, BaseAd[] ads) {
                mSlot = slot;
                mListener.onRewardedVideoAdLoaded();
            }

            @Override
            public void onFailed(AdError error) {
                mListener.onRewardedVideoAdFailed(error);
            }
        });
    }

    public boolean isAdReady() {
        return mSlot != null && mSlot.adapter.isAdReady();
    }

    public void show(Activity activity) {
        if (!isAdReady()) {
            mListener.onRewardedVideoAdPlayFailed(new AdError("-1", "no reward video ad ready"), null);
            return;
        }
        // Its eCPM is always 0 in this stub; TopOn reports the ad source's eCPM.
        final ATAdInfo info = mSlot.adInfo();
        ((CustomRewardVideoAdapter) mSlot.adapter).internalShow(activity, new CustomRewardedVideoEventListener() {
            @Override
            public void onRewardedVideoAdPlayStart() {
                mListener.onRewardedVideoAdPlayStart(info);
            }

            @Override
            public void onRewardedVideoAdPlayEnd() {
                mListener.onRewardedVideoAdPlayEnd(info);
            }

            @Override
            public void onRewardedVideoAdPlayClicked() {
                mListener.onRewardedVideoAdPlayClicked(info);
            }

            @Override
            public void onRewardedVideoAdClosed() {
                mListener.onRewardedVideoAdClosed(info);
            }

            @Override
            public void onReward() {
                mListener.onReward(info);
            }
        });
    }
}
