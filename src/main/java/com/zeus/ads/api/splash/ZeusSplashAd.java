/*
 * Each show call that is not blocked builds a new ATSplashAd from TOPON_SPLASH_ID, storing it in
 * mSplashAd, and starts loading it. The listener shows the stored ad over the activity's
 * android.R.id.content view once it has loaded. Errors, show, click and dismiss are only logged
 * with the caller's key, so no result reaches the caller.
 */
package com.zeus.ads.api.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.zeus.ads.api.ZeusAds;
import com.zeus.core.impl.utils.ParamsUtils;
import com.zeus.log.api.LogUtils;

/**
 * Splash ad through the TopOn splash placement (TOPON_SPLASH_ID): show() loads it and shows it
 * over the activity's content once loaded. Nothing is shown while ads are blocked.
 */
public class ZeusSplashAd {
    private static final String TAG = ZeusSplashAd.class.getName();
    private static final ZeusSplashAd sInstance = new ZeusSplashAd();
    /**
     * Replaced on each show call; the loaded callback reads it to show.
     */
    private ATSplashAd mSplashAd;

    public static ZeusSplashAd getInstance() {
        return sInstance;
    }

    public void show(final Activity activity, final String key) {
        // Blocked ads are never built or loaded.
        if (ZeusAds.getInstance().isBlockAd()) {
            LogUtils.d(TAG, "[show] ad is blocked, key = " + key);
            return;
        }
        mSplashAd = new ATSplashAd(activity, ParamsUtils.getString("TOPON_SPLASH_ID"), new ATSplashAdListener() {
            @Override
            public void onAdLoaded() {
                // The content view is the activity's root content frame, so the splash sits over
                // the game's views.
                mSplashAd.show(activity, (ViewGroup) activity.findViewById(android.R.id.content));
            }

            @Override
            public void onNoAdError(AdError error) {
                LogUtils.d(TAG, "[splash error] key = " + key + ", " + error.getFullErrorInfo());
            }

            @Override
            public void onAdShow(ATAdInfo adInfo) {
                LogUtils.d(TAG, "[splash show] key = " + key);
            }

            @Override
            public void onAdClick(ATAdInfo adInfo) {
                LogUtils.d(TAG, "[splash click] key = " + key);
            }

            @Override
            public void onAdDismiss(ATAdInfo adInfo) {
                LogUtils.d(TAG, "[splash dismiss] key = " + key);
            }
        });
        // Loading starts after the assignment, so onAdLoaded finds mSplashAd set.
        mSplashAd.loadAd();
    }
}
