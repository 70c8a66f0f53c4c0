// Stand-in for the TopOn mediation SDK (the real SDK is not available).
package com.anythink.nativead.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.List;

/** A loaded native ad: renders the adapter's CustomNativeAd through the app's renderer and relays its events. */
public class NativeAd {
    private final Context mContext;
    private final CustomNativeAd mAd;
    private final ATAdInfo mAdInfo;
    private ATNativeAdView mView;
    private ATNativeEventListener mEventListener;
    private ATNativeDislikeListener mDislikeListener;

    public NativeAd(Context context, CustomNativeAd ad, ATAdInfo adInfo) {
        mContext = context;
        mAd = ad;
        mAdInfo = adInfo;
        mAd.setEventListener(new CustomNativeAd.EventListener() {
            @Override
            public void onAdImpressed() {
                if (mEventListener != null) mEventListener.onAdImpressed(mView, mAdInfo);
            }

            @Override
            public void onAdClicked() {
                if (mEventListener != null) mEventListener.onAdClicked(mView, mAdInfo);
            }

            @Override
            public void onAdVideoStart() {
                if (mEventListener != null) mEventListener.onAdVideoStart(mView);
            }

            @Override
            public void onAdVideoEnd() {
                if (mEventListener != null) mEventListener.onAdVideoEnd(mView);
            }

            @Override
            public void onAdDislike() {
                if (mDislikeListener != null) mDislikeListener.onAdCloseButtonClick(mView, mAdInfo);
            }
        });
    }

    /**
     * The eCPM in this info is always 0 in this stub, whereas TopOn reports the serving ad
     * source's eCPM.
     */
    public ATAdInfo getAdInfo() {
        return mAdInfo;
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        mEventListener = listener;
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
        mDislikeListener = listener;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void renderAdView(ATNativeAdView view, ATNativeAdRenderer renderer) {
        mView = view;
        View adView = renderer.createView(mContext, mAdInfo.getNetworkFirmId());
        view.removeAllViews();
        view.addView(adView);
        renderer.renderAdView(adView, mAd);
    }

    public void prepare(ATNativeAdView view, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
        mView = view;
        mAd.prepare(view, clickViews, layoutParams);
    }

    /** The custom ad gets no pause/resume calls from this mediation. */
    public void onPause() {
    }

    public void onResume() {
    }

    public void destory() {
        mAd.destroy();
    }
}
