// Stand-in for the TopOn mediation SDK (the real SDK is not available).
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.ATMediation;
import com.anythink.core.api.AdError;
import com.anythink.core.api.BaseAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.HashMap;
import java.util.Map;

/** Loads a native placement through its custom adapter; getNativeAd() hands out the loaded ad once. */
public class ATNative {
    private final Context mContext;
    private final String mPlacementId;
    private final ATNativeNetworkListener mListener;
    private Map<String, Object> mLocalExtra = new HashMap<>();
    private NativeAd mNativeAd;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        mContext = context;
        mPlacementId = placementId;
        mListener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        mLocalExtra = localExtra;
    }

    public void makeAdRequest() {
        ATMediation.load(mContext, mPlacementId, mLocalExtra, new ATMediation.Callback() {
            @Override
            public void onLoaded(ATMediation.Slot slot, BaseAd[] ads) {
                if (ads.length == 0 || !(ads[0] instanceof CustomNativeAd)) {
                    onFailed(new AdError("-1", "no native ad returned"));
                    return;
                }
                // Only one adapter is tried and this info's eCPM is always 0 in this stub, whereas
                // TopOn mediates several ad sources and reports the serving one's eCPM.
                mNativeAd = new NativeAd(mContext, (CustomNativeAd) ads[0], slot.adInfo());
                mListener.onNativeAdLoaded();
            }

            @Override
            public void onFailed(AdError error) {
                mListener.onNativeAdLoadFail(error);
            }
        });
    }

    public NativeAd getNativeAd() {
        NativeAd ad = mNativeAd;
        mNativeAd = null;
        return ad;
    }
}
