/*
 * Single banner instance that shows a TopOn native ad in a full-width strip added once to the
 * activity's content view. show() checks the block switch, creates or repositions the strip,
 * creates the ad on first use, then shows it at once if ready or loads it and shows it on load.
 * mWanted records whether the banner should still appear, so hide() or destroy() called during a
 * load stops the later show.
 */
package com.zeus.ads.api.banner;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zeus.ads.api.ZeusAds;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.api.utils.DimensUtils;
import com.zeus.ads.topon.ToponNativeAd;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.utils.ParamsUtils;
import com.zeus.log.api.LogUtils;

/**
 * Banner: a ToponNativeAd on the TopOn banner placement (TOPON_BANNER_ID), shown in a strip along
 * the top or bottom edge of the activity. It loads when asked to show and shows once loaded,
 * unless hidden meanwhile.
 */
public class ZeusBannerAd {
    private static final String TAG = ZeusBannerAd.class.getName();
    private static final ZeusBannerAd sInstance = new ZeusBannerAd();
    /**
     * Strip height in dp, turned into pixels per activity through DimensUtils.
     */
    private static final float STRIP_HEIGHT_DP = 120;
    private IBannerAdListener mListener;
    private ToponNativeAd mAd;
    private FrameLayout mStrip;
    private boolean mWanted;

    public static ZeusBannerAd getInstance() {
        return sInstance;
    }

    public void setAdListener(IBannerAdListener listener) {
        mListener = listener;
        // Forwards to an ad that already exists; an ad created later gets mListener in show().
        if (mAd != null) {
            mAd.setAdListener(listener);
        }
    }

    public void show(final Activity activity, BannerGravity gravity, final String scene) {
        if (ZeusAds.getInstance().isBlockAd()) {
            LogUtils.d(TAG, "[show] ad is blocked");
            if (mListener != null) {
                mListener.onAdError(-1, "ad is blocked");
            }
            return;
        }
        // Reapplied on each show so a changed gravity moves the existing strip between the top and
        // bottom edge.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                DimensUtils.dip2px(activity, STRIP_HEIGHT_DP), gravity == BannerGravity.TOP ? Gravity.TOP : Gravity.BOTTOM);
        if (mStrip == null) {
            mStrip = new FrameLayout(activity);
            activity.addContentView(mStrip, params);
        } else {
            mStrip.setLayoutParams(params);
        }
        if (mAd == null) {
            mAd = new ToponNativeAd(activity, ParamsUtils.getString("TOPON_BANNER_ID"));
            mAd.setAdListener(mListener);
        }
        // Set before the ready check so a load started below still shows unless hidden first.
        mWanted = true;
        if (mAd.isReady()) {
            mAd.show(activity, mStrip, scene);
            return;
        }
        mAd.setAdScene(scene);
        mAd.load(new OnAdLoadListener() {
            @Override
            public void onAdLoaded() {
                if (mListener != null) {
                    mListener.onAdLoaded();
                }
                // Shown after ToponNativeAd has finished handling the load, which still uses the ad.
                ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Rechecked because hide() or destroy() may run between the load and this
                        // post.
                        if (mWanted && mAd != null && mStrip != null) {
                            mAd.show(activity, mStrip, scene);
                        }
                    }
                });
            }

            @Override
            public void onAdError(int code, String msg) {
                if (mListener != null) {
                    mListener.onAdError(code, msg);
                }
            }
        });
    }

    public void hide() {
        mWanted = false;
        if (mAd != null) {
            mAd.hide();
        }
    }

    public void destroy() {
        mWanted = false;
        if (mAd != null) {
            mAd.destroy();
            mAd = null;
        }
        // Detached so the next show() adds a fresh strip to whichever activity it receives.
        if (mStrip != null && mStrip.getParent() != null) {
            ((ViewGroup) mStrip.getParent()).removeView(mStrip);
        }
        mStrip = null;
    }
}
