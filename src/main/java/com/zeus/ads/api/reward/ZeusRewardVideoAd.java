/*
 * One ATRewardVideoAd is built lazily from TOPON_REWARD_ID with mATListener, which turns the ad
 * SDK's callbacks into IRewardVideoAdListener events. load remembers the activity; loadAndShow
 * also sets mShowOnLoad so the loaded callback calls show with the remembered activity and scene.
 * mRewarded is cleared by show, set by onReward and read at close, which picks onAdReward or
 * onAdRewardFailed just before onAdClose. mScene is shared by all callbacks, so every event
 * carries the scene of the latest show or loadAndShow call.
 */
package com.zeus.ads.api.reward;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.topon.utils.TopOnAdUtils;
import com.zeus.core.impl.utils.ParamsUtils;
import com.zeus.log.api.LogUtils;

/**
 * Reward video through the TopOn reward placement (TOPON_REWARD_ID). The reward is decided when
 * the ad closes: onAdReward if the network granted it, else onAdRewardFailed, then onAdClose.
 * Reward videos are not subject to ZeusAds.setBlockAd: the player asks for them.
 */
public class ZeusRewardVideoAd {
    private static final String TAG = ZeusRewardVideoAd.class.getName();
    private static final ZeusRewardVideoAd sInstance = new ZeusRewardVideoAd();
    private IRewardVideoAdListener mListener;
    private ATRewardVideoAd mAd;
    /**
     * Set by every load; the automatic show after loadAndShow uses it.
     */
    private Activity mActivity;
    /**
     * Set even by a refused show, and reported in the show, click and close events.
     */
    private String mScene;
    /**
     * True from loadAndShow until the next load result or destroy, so one request gives at most
     * one automatic show.
     */
    private boolean mShowOnLoad;
    /**
     * Whether onReward came since the last show started; read and cleared when the ad closes.
     */
    private boolean mRewarded;

    public static ZeusRewardVideoAd getInstance() {
        return sInstance;
    }

    public void setAdListener(IRewardVideoAdListener listener) {
        mListener = listener;
    }

    public boolean isReady() {
        return mAd != null && mAd.isAdReady();
    }

    public void load(Activity activity) {
        mActivity = activity;
        // Only a load with no ad builds one with this activity; later loads reuse it.
        if (mAd == null) {
            mAd = new ATRewardVideoAd(activity, ParamsUtils.getString("TOPON_REWARD_ID"));
            mAd.setAdListener(mATListener);
        }
        mAd.load();
    }

    public void show(Activity activity, String scene) {
        mScene = scene;
        if (!isReady()) {
            LogUtils.d(TAG, "[show] reward video ad is not ready");
            if (mListener != null) {
                mListener.onAdError(-1, "reward video ad is not ready");
            }
            return;
        }
        // Cleared before showing so a reward from an earlier play cannot carry over.
        mRewarded = false;
        mAd.show(activity);
    }

    public void loadAndShow(Activity activity, String scene) {
        mScene = scene;
        mShowOnLoad = true;
        load(activity);
    }

    public void destroy() {
        // The next load builds a new ad, and any pending automatic show is cancelled.
        mAd = null;
        mShowOnLoad = false;
    }

    private final ATRewardVideoListener mATListener = new ATRewardVideoListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            if (mListener != null) {
                mListener.onAdLoaded();
            }
            // Cleared before showing so a later plain load does not show again.
            if (mShowOnLoad) {
                mShowOnLoad = false;
                show(mActivity, mScene);
            }
        }

        @Override
        public void onRewardedVideoAdFailed(AdError error) {
            // A failed load cancels the pending automatic show; loadAndShow must set it again.
            mShowOnLoad = false;
            LogUtils.d(TAG, "[load failed] " + error.getFullErrorInfo());
            if (mListener != null) {
                // A non-numeric SDK code becomes -1 through TopOnAdUtils.getErrorCode.
                mListener.onAdError(TopOnAdUtils.getErrorCode(error), error.getFullErrorInfo());
            }
        }

        @Override
        public void onRewardedVideoAdPlayStart(ATAdInfo adInfo) {
            if (mListener != null) {
                // The game's onAdShow is sent at play start, followed by onVideoPlayStart.
                mListener.onAdShow(AdPlatform.TOPON_AD, mScene);
                mListener.onVideoPlayStart();
            }
        }

        @Override
        public void onRewardedVideoAdPlayEnd(ATAdInfo adInfo) {
            if (mListener != null) {
                mListener.onVideoPlayFinish();
            }
        }

        @Override
        public void onRewardedVideoAdPlayFailed(AdError error, ATAdInfo adInfo) {
            if (mListener != null) {
                mListener.onAdError(TopOnAdUtils.getErrorCode(error), error.getFullErrorInfo());
            }
        }

        @Override
        public void onRewardedVideoAdClosed(ATAdInfo adInfo) {
            if (mListener != null) {
                // E.g. onReward during play, then close, gives onAdReward then onAdClose; a close
                // with no onReward gives onAdRewardFailed then onAdClose.
                if (mRewarded) {
                    mListener.onAdReward();
                } else {
                    mListener.onAdRewardFailed();
                }
                mListener.onAdClose(AdPlatform.TOPON_AD, mScene);
            }
            // Cleared even with no listener, so the next play starts unrewarded.
            mRewarded = false;
        }

        @Override
        public void onRewardedVideoAdPlayClicked(ATAdInfo adInfo) {
            if (mListener != null) {
                mListener.onAdClick(AdPlatform.TOPON_AD, mScene);
            }
        }

        @Override
        public void onReward(ATAdInfo adInfo) {
            LogUtils.d(TAG, "[onReward] " + adInfo);
            // Only records the grant; the game hears of it when the ad closes.
            mRewarded = true;
        }
    };
}
