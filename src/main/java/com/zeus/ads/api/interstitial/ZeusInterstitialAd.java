/*
 * Wraps a TopOn ATInterstitial for one placement, with a shared singleton for the interstitial
 * placement and subclasses for others. load() creates the ATInterstitial once and reuses it;
 * mATListener turns TopOn events into IAdListener calls tagged with the last scene passed to
 * show() or loadAndShow(). loadAndShow() sets a one-shot flag so the next successful load calls
 * show(), while a load failure clears it. Subclasses hook onShown and onClosing, which run only
 * when a listener is set.
 */
package com.zeus.ads.api.interstitial;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.zeus.ads.api.ZeusAds;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.IAdListener;
import com.zeus.ads.topon.utils.TopOnAdUtils;
import com.zeus.core.impl.utils.ParamsUtils;
import com.zeus.log.api.LogUtils;

/**
 * Interstitial ad through the TopOn interstitial placement TOPON_INTERSTITIAL_ID (full-screen video
 * uses another). show() reports onAdError when the ad is blocked (ZeusAds.setBlockAd) or not ready.
 */
public class ZeusInterstitialAd {
    private static final String TAG = ZeusInterstitialAd.class.getName();
    private static final ZeusInterstitialAd sInstance = new ZeusInterstitialAd("TOPON_INTERSTITIAL_ID");
    /**
     * Name of the SDK parameter read through ParamsUtils when the ad is first created.
     */
    private final String mPlacementKey;
    private IAdListener mListener;
    private ATInterstitial mAd;
    /**
     * Activity of the last load(), used when a load ends in show-on-load.
     */
    private Activity mActivity;
    private String mScene;
    private boolean mShowOnLoad;

    /** placementKey: the SDK parameter that names the TopOn interstitial placement. */
    protected ZeusInterstitialAd(String placementKey) {
        mPlacementKey = placementKey;
    }

    public static ZeusInterstitialAd getInstance() {
        return sInstance;
    }

    public void setAdListener(IAdListener listener) {
        mListener = listener;
    }

    public boolean isReady() {
        return mAd != null && mAd.isAdReady();
    }

    public void load(Activity activity) {
        mActivity = activity;
        if (mAd == null) {
            // Created once with the first activity given; later loads reuse it until destroy()
            // drops it.
            mAd = new ATInterstitial(activity, ParamsUtils.getString(mPlacementKey));
            mAd.setAdListener(mATListener);
        }
        mAd.load();
    }

    public void show(Activity activity, String scene) {
        mScene = scene;
        // Block takes precedence: when blocked, the error is "ad is blocked" even if the ad is
        // also not ready.
        String error = ZeusAds.getInstance().isBlockAd() ? "ad is blocked" : isReady() ? null : "ad is not ready";
        if (error != null) {
            LogUtils.d(TAG, "[show] " + error);
            if (mListener != null) {
                mListener.onAdError(-1, error);
            }
            return;
        }
        mAd.show(activity);
    }

    public void loadAndShow(Activity activity, String scene) {
        mScene = scene;
        // Set before load so the loaded callback sees it.
        mShowOnLoad = true;
        load(activity);
    }

    public void destroy() {
        mAd = null;
        mShowOnLoad = false;
    }

    /** After the ad has shown, with a listener set. */
    protected void onShown() {
    }

    /** Before the ad's close is told, with a listener set. */
    protected void onClosing() {
    }

    private final ATInterstitialListener mATListener = new ATInterstitialListener() {
        @Override
        public void onInterstitialAdLoaded() {
            if (mListener != null) {
                mListener.onAdLoaded();
            }
            if (mShowOnLoad) {
                // Cleared before show() so the flag fires only once per loadAndShow().
                mShowOnLoad = false;
                show(mActivity, mScene);
            }
        }

        @Override
        public void onInterstitialAdLoadFail(AdError error) {
            mShowOnLoad = false;
            // Load failures go through the show-failure path, so both reach onAdError with the
            // TopOn error code mapped by TopOnAdUtils.
            onInterstitialAdShowFail(error);
        }

        @Override
        public void onInterstitialAdShowFail(AdError error) {
            LogUtils.d(TAG, "[error] " + error.getFullErrorInfo());
            if (mListener != null) {
                mListener.onAdError(TopOnAdUtils.getErrorCode(error), error.getFullErrorInfo());
            }
        }

        @Override
        public void onInterstitialAdShow(ATAdInfo adInfo) {
            if (mListener != null) {
                mListener.onAdShow(AdPlatform.TOPON_AD, mScene);
                onShown();
            }
        }

        @Override
        public void onInterstitialAdClicked(ATAdInfo adInfo) {
            if (mListener != null) {
                mListener.onAdClick(AdPlatform.TOPON_AD, mScene);
            }
        }

        @Override
        public void onInterstitialAdClose(ATAdInfo adInfo) {
            if (mListener != null) {
                // Runs before onAdClose so a subclass reports its own end first.
                onClosing();
                mListener.onAdClose(AdPlatform.TOPON_AD, mScene);
            }
        }
    };
}
