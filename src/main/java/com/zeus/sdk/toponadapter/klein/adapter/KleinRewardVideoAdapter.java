/*
 * Bridges Klevin rewarded video ads into the AnyThink custom reward video interface.
 * loadCustomNetworkAd reads app_id and unit_id, initializes the Klevin SDK when needed, then
 * requests one unmuted ad with a 30-second reward time. The load listener stores the RewardAd and
 * sets mLoaded for isAdReady. show attaches mRewardAdListener and plays the ad. That listener
 * forwards reward, completion, start, click and close to mImpressionListener, and drops the ad
 * after a close or an error so each load supports a single showing.
 */
package com.zeus.sdk.toponadapter.klein.adapter;

import android.app.Activity;
import android.content.Context;

import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.tencent.klevin.ads.ad.RewardAd;
import com.tencent.klevin.ads.ad.RewardAdRequest;
import com.zeus.log.api.LogUtils;
import com.zeus.sdk.toponadapter.klein.KleinAdapterManager;
import com.zeus.sdk.toponadapter.klein.KlevinInitListener;

import java.util.Map;

public class KleinRewardVideoAdapter extends CustomRewardVideoAdapter {

    private final static String TAG = KleinRewardVideoAdapter.class.getName();

    private String mRewardVideoId; //广告位id
    private RewardAd mRewardAd;
    /**
     * Set in onAdLoaded and cleared on load error, at impression and on a play error.
     */
    private boolean mLoaded = false;

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras) {

        String appId = null;
        //拿到appId和mRewardVideoId参数
        if (serverExtras.containsKey("app_id")) {
            appId = (String) serverExtras.get("app_id");
        }

        if (serverExtras.containsKey("unit_id")) {
            mRewardVideoId = (String) serverExtras.get("unit_id");
        }

        if(!KleinAdapterManager.getInstance().isHasInit()) {
            KleinAdapterManager.getInstance().initKleinSDK(context, appId, new KlevinInitListener() {
                @Override
                public void onSuccess() {
                    startLoad();
                }

                @Override
                public void onFailed() {
                    LogUtils.d(TAG, "init failed can not load reward ad!");
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadError("-1", "init failed can not load reward ad!");
                    }
                }
            });
        } else {
            startLoad();
        }

    }

    /**
     * The placement id must be a decimal number for Long.parseLong.
     */
    private void startLoad() {
        RewardAdRequest.Builder builder = new RewardAdRequest.Builder();
        //设置自动静音
        builder.autoMute(false)
                //视频停留时间
                .setRewardTime(30)
                //广告数量
                .setAdCount(1)
                //广告位id
                .setPosId(Long.parseLong(mRewardVideoId));
        // The result arrives asynchronously at mRewardAdLoadListener.
        RewardAd.load(builder.build(), mRewardAdLoadListener);
    }

    @Override
    public void show(Activity activity) {

        //激励视频
        LogUtils.d(TAG, "show klein reward video ad");
        if (mRewardAd != null) {
            // The listener is attached right before playback so this ad's events reach
            // mImpressionListener.
            mRewardAd.setListener(mRewardAdListener);
            mRewardAd.show();
        } else {
            // Showing before a load completes, or after the ad was dropped, only logs and sends no
            // callback.
            LogUtils.d(TAG, "reward ad is not ready");
        }
    }


    private RewardAd.RewardAdListener mRewardAdListener = new RewardAd.RewardAdListener() {
        //跳过广告
        @Override
        public void onAdSkip() {
            // A skip is only logged; no reward or close is forwarded from this event.
            LogUtils.d(TAG, "reward ad onAdSkip");
        }

        //有播放到规定的时长会收到回调，此时用户可以得到奖励
        @Override
        public void onReward() {
            // Reward is passed on separately from completion, so a maintainer granting rewards
            // should key on this event.
            if (mImpressionListener != null) {
                mImpressionListener.onReward();
            }
        }

        //视频播放完毕
        @Override
        public void onVideoComplete() {
            if (mImpressionListener != null) {
                mImpressionListener.onRewardedVideoAdPlayEnd();
            }
        }

        // 广告曝光时回调，开发者可根据回调记录流水
        @Override
        public void onAdShow() {
            // The flag is cleared at playback start so isAdReady turns false while the video runs.
            mLoaded = false;
            if (mImpressionListener != null) {
                mImpressionListener.onRewardedVideoAdPlayStart();
            }
        }

        //广告被点击时回调，开发者可根据回调记录流水
        @Override
        public void onAdClick() {
            if (mImpressionListener != null) {
                mImpressionListener.onRewardedVideoAdPlayClicked();
            }
        }

        //广告被关闭时回调，开发者可在收到此回调后对广告位进行刷新
        @Override
        public void onAdClosed() {
            if (mImpressionListener != null) {
                mImpressionListener.onRewardedVideoAdClosed();
            }
            // The ad is dropped after closing, so a second show logs not ready until a new load
            // succeeds.
            mRewardAd = null;

        }

        //广告错误
        @Override
        public void onAdError(int code, String msg) {
            // A play error ends the ad as a close, without a reward.
            LogUtils.d(TAG, "reward ad onFail,code = " + code);
            mLoaded = false;
            if (mImpressionListener != null) {
                mImpressionListener.onRewardedVideoAdClosed();
            }
            // After an error the ad is discarded just as after a close.
            mRewardAd = null;

        }


    };
    private RewardAd.RewardAdLoadListener mRewardAdLoadListener = new RewardAd.RewardAdLoadListener() {
        @Override
        public void onVideoPrepared(RewardAd rewardAd) {
            // Preparation is only logged; readiness was already set in onAdLoaded.
            LogUtils.d(TAG, "[onVideoPrepared] ");
        }

        @Override
        public void onAdLoadError(int code, String msg) {
            LogUtils.d(TAG, "reward video ad load fail,code = " + code + "; msg = " + msg);
            mLoaded = false;
            mRewardAd = null;
            if (mLoadListener != null) {
                // Only the code is forwarded; the message is replaced by an empty string.
                mLoadListener.onAdLoadError("" + code, "");
            }
        }

        @Override
        public void onAdLoaded(RewardAd rewardAd) {
            LogUtils.d(TAG, "reward video ad load success");
            mLoaded = true;
            // The ad is stored before AnyThink is told it is cached, so an immediate show finds
            // it.
            mRewardAd = rewardAd;
            if (mLoadListener != null) {
                mLoadListener.onAdCacheLoaded();
            }
        }

    };


    @Override
    public void destory() {

    }

    @Override
    public String getNetworkPlacementId() {
        return mRewardVideoId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return KleinAdapterManager.getInstance().getNetworkSDKVersion();
    }

    @Override
    public String getNetworkName() {
        return KleinAdapterManager.getInstance().getNetworkName();
    }

    @Override
    public boolean isAdReady() {
        // Reflects mLoaded only; it stays false after playback starts, even while mRewardAd is
        // still set.
        return mLoaded;
    }

}
