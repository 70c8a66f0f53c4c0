// Stand-in for the TopOn mediation SDK (the real SDK is not available).
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATMediation;
import com.anythink.core.api.AdError;
import com.anythink.core.api.BaseAd;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.anythink.splashad.unitgroup.api.CustomSplashEventListener;

/** A splash placement: loadAd() runs its custom adapter, show() shows the ready ad in a container. */
public class ATSplashAd {
    private final Context mContext;
    private final String mPlacementId;
    private final ATSplashAdListener mListener;
    private ATMediation.Slot mSlot;

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener) {
        mContext = context;
        mPlacementId = placementId;
        mListener = listener;
    }

    public void loadAd() {
        if (isAdReady()) {
            mListener.onAdLoaded();
            return;
        }
        // Runs just the one adapter named in the placement's local JSON config, unlike TopOn,
        // which mediates several server-configured ad sources.
        ATMediation.load(mContext, mPlacementId, null, new ATMediation.Callback() {
            @Override
            public void onLoaded(ATMediation.Slot slot, BaseAd[] ads) {
                mSlot = slot;
                mListener.onAdLoaded();
            }

            @Override
            public void onFailed(AdError error) {
                mListener.onNoAdError(error);
            }
        });
    }

    public boolean isAdReady() {
        return mSlot != null && mSlot.adapter.isAdReady();
    }

    public void show(Activity activity, ViewGroup container) {
        if (!isAdReady()) {
            mListener.onNoAdError(new AdError("-1", "no splash ad ready"));
            return;
        }
        // Its eCPM is always 0 in this stub; TopOn reports the ad source's eCPM.
        final ATAdInfo info = mSlot.adInfo();
        ((CustomSplashAdapter) mSlot.adapter).internalShow(activity, container, new CustomSplashEventListener() {
            @Override
            public void onSplashAdShow() {
                mListener.onAdShow(info);
            }

            @Override
            public void onSplashAdClicked() {
                mListener.onAdClick(info);
            }

            @Override
            public void onSplashAdDismiss() {
                mListener.onAdDismiss(info);
            }
        });
    }
}
