/*
 * Keeps one lazily built ToponNativeAd and one FrameLayout container, both shared by every call.
 * load builds the ad from TOPON_NATIVE_ID, hands it the game listener and forwards load results to
 * that listener. loadAndShow passes a Runnable that is posted to the main thread after a
 * successful load and then calls show. show refuses with code -1 when ads are blocked or the ad is
 * not ready; otherwise it places the container and shows the ad in it. The activity is read only
 * when the ad is built, so a new activity takes effect only after destroy.
 */
package com.zeus.ads.api.nativead;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zeus.ads.api.ZeusAds;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.topon.ToponNativeAd;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.utils.ParamsUtils;
import com.zeus.log.api.LogUtils;

/**
 * Native ad through one ToponNativeAd on the TopOn native placement (TOPON_NATIVE_ID), shown in a
 * container at (x, y, width, height) px over the activity's content. destroy() drops the
 * ToponNativeAd, so a later load builds a new one.
 */
public class ZeusNativeAd {
    private static final String TAG = ZeusNativeAd.class.getName();
    private static final ZeusNativeAd sInstance = new ZeusNativeAd();
    /**
     * Kept here as well as on the ad, so an ad built later by load still gets it.
     */
    private INativeAdListener mListener;
    /**
     * Null until the first load and again after destroy; isReady and hide treat null as nothing to
     * do.
     */
    private ToponNativeAd mAd;
    /**
     * Created and attached on the first show that passes its checks, moved on later shows,
     * detached and cleared by destroy.
     */
    private FrameLayout mContainer;

    public static ZeusNativeAd getInstance() {
        return sInstance;
    }

    public void setAdListener(INativeAdListener listener) {
        mListener = listener;
        // Before the first load there is no ad yet; load passes mListener to it when it builds
        // one.
        if (mAd != null) {
            mAd.setAdListener(listener);
        }
    }

    public boolean isReady() {
        return mAd != null && mAd.isReady();
    }

    public void load(Activity activity) {
        load(activity, null);
    }

    /**
     * Only a call with no ad uses activity and reads the placement id; later calls reload the same
     * ad.
     */
    private void load(Activity activity, final Runnable onLoaded) {
        if (mAd == null) {
            mAd = new ToponNativeAd(activity, ParamsUtils.getString("TOPON_NATIVE_ID"));
            mAd.setAdListener(mListener);
        }
        mAd.load(new OnAdLoadListener() {
            @Override
            public void onAdLoaded() {
                if (mListener != null) {
                    mListener.onAdLoaded();
                }
                // Shown after ToponNativeAd has finished handling the load, which still uses the ad.
                if (onLoaded != null) {
                    ZeusSDK.getInstance().runOnMainThread(onLoaded);
                }
            }

            @Override
            public void onAdError(int code, String msg) {
                if (mListener != null) {
                    mListener.onAdError(code, msg);
                }
            }
        });
    }

    public void show(Activity activity, String scene, int x, int y, int width, int height) {
        // Blocking is checked first, so an ad that is both blocked and ready still reports "ad is
        // blocked".
        String error = ZeusAds.getInstance().isBlockAd() ? "ad is blocked" : isReady() ? null : "native ad is not ready";
        if (error != null) {
            LogUtils.d(TAG, "[show] " + error);
            if (mListener != null) {
                mListener.onAdError(-1, error);
            }
            return;
        }
        // The numbers are pixels: e.g. x 0, y 100, width 720, height 200 gives a 720x200 box 100
        // px below the top of the content view.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;
        // addContentView runs once per container; later shows only move and resize it, so it is
        // never added twice.
        if (mContainer == null) {
            mContainer = new FrameLayout(activity);
            activity.addContentView(mContainer, params);
        } else {
            mContainer.setLayoutParams(params);
        }
        mAd.show(activity, mContainer, scene);
    }

    public void loadAndShow(final Activity activity, final String scene, final int x, final int y, final int width, final int height) {
        load(activity, new Runnable() {
            @Override
            public void run() {
                // Runs only after a successful load, and still passes the blocking and readiness
                // checks.
                show(activity, scene, x, y, width, height);
            }
        });
    }

    public void hide() {
        if (mAd != null) {
            mAd.hide();
        }
    }

    public void destroy() {
        if (mAd != null) {
            mAd.destroy();
            mAd = null;
        }
        // Detached from whatever parent holds it, so the next show builds and adds a fresh
        // container.
        if (mContainer != null && mContainer.getParent() != null) {
            ((ViewGroup) mContainer.getParent()).removeView(mContainer);
        }
        mContainer = null;
    }
}
