// Stand-in for the TopOn mediation SDK (the real SDK is not available).
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATMediation;
import com.anythink.core.api.AdError;
import com.anythink.core.api.BaseAd;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialEventListener;

/** An interstitial placement: load() runs its custom adapter, show() shows the ready ad. */
public class ATInterstitial {
    private final Context mContext;
    private final String mPlacementId;
    private ATInterstitialListener mListener;
    private ATMediation.Slot mSlot;

    public ATInterstitial(Context context, String placementId) {
        mContext = context;
        mPlacementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        mListener = listener;
    }

    public void load() {
        if (isAdReady()) {
            mListener.onInterstitialAdLoaded();
            return;
        }
        // Runs just the one adapter named in the placement's local JSON config, unlike TopOn,
        // which mediates several server-configured ad sources.
        ATMediation.load(mContext, mPlacementId, null, new ATMediation.Callback() {
            @Override
            public void onLoaded(ATMediation.Slot slot, BaseAd[] ads) {
                mSlot = slot;
                mListener.onInterstitialAdLoaded();
            }

            @Override
            public void onFailed(AdError error) {
                mListener.onInterstitialAdLoadFail(error);
            }
        });
    }

    public boolean isAdReady() {
        return mSlot != null && mSlot.adapter.isAdReady();
    }

    public void show(Activity activity) {
        if (!isAdReady()) {
            mListener.onInterstitialAdShowFail(new AdError("-1", "no interstitial ad ready"));
            return;
        }
        // Its eCPM is always 0 in this stub; TopOn reports the ad source's eCPM.
        final ATAdInfo info = mSlot.adInfo();
        ((CustomInterstitialAdapter) mSlot.adapter).internalShow(activity, new CustomInterstitialEventListener() {
            @Override
            public void onInterstitialAdShow() {
                mListener.onInterstitialAdShow(info);
            }

            @Override
            public void onInterstitialAdClicked() {
                mListener.onInterstitialAdClicked(info);
            }

            @Override
            public void onInterstitialAdClose() {
                mListener.onInterstitialAdClose(info);
            }
        });
    }
}
