/*
 * Shows a rewarded video ad by launching RewardAdActivity with the response, cached path, position
 * id, reward settings and video url. show relies on BaseAd.canShow alone, with no check for the
 * local file. It copies the listener, and the bitmap given to setBitmap, into static fields
 * exposed through getListener and getBitmap; clearListener and clearBitmap empty them. The ad is
 * marked shown after the activity starts.
 */
package com.tencent.klevin.ads.delegate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.klevin.FileCleaner;
import com.tencent.klevin.ads.ad.RewardAd;
import com.tencent.klevin.ads.ad.RewardAdRequest;
import com.tencent.klevin.ads.bean.AdBean;
import com.tencent.klevin.ads.view.RewardAdActivity;
import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;

public class RewardAdImpl extends RewardAd {

    /**
     * One shared slot: each show overwrites it, so only the listener of the most recently shown ad
     * can be reached.
     */
    private static RewardAd.RewardAdListener sListener;

    private static Bitmap sBitmap;

    private BaseAd baseAd;

    private RewardAd.RewardAdListener listener;

    private RewardAdRequest request;

    private String videoUrl;

    /**
     * Copied to sBitmap only when show passes canShow; it stays null if setBitmap was never
     * called.
     */
    private Bitmap bitmap;

    public RewardAdImpl(Sspservice.SspResponse sspResponse, RewardAdRequest rewardAdRequest, String videoUrl, String cachePath) {
        this.baseAd = new BaseAd(sspResponse, cachePath, AdType.REWARD_AD);
        this.request = rewardAdRequest;
        this.videoUrl = videoUrl;
    }

    public static void clearBitmap() {
        sBitmap = null;
    }

    public static RewardAd.RewardAdListener getListener() {
        return sListener;
    }

    public static Bitmap getBitmap() {
        return sBitmap;
    }

    public static void clearListener() {
        sListener = null;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public AdBean getAdBean() {
        return new AdBean(this.baseAd.response);
    }

    @Override
    public boolean isValid() {
        return this.baseAd.isAvailable();
    }

    @Override
    public void setListener(RewardAd.RewardAdListener rewardAdListener) {
        this.listener = rewardAdListener;
    }

    @Override
    public void show() {
        Context context = FileCleaner.getInstance().getContext();
        if (this.baseAd.canShow(context, this.listener)) {
            Intent intent = new Intent();
            intent.setClass(context, RewardAdActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("ads", new AdBean(this.baseAd.response));
            intent.putExtra("path", this.baseAd.cachePath);
            intent.putExtra("posId", this.request.getPosId());
            intent.putExtra("adRewardDuration", this.request.getRewardTime());
            intent.putExtra("autoMute", this.request.isAutoMute());
            intent.putExtra("adRewardTrigger", this.request.getRewardTrigger());
            intent.putExtra("videoUrl", this.videoUrl);
            // Both statics are set before startActivity, so they are in place before the
            // asynchronously started activity is created.
            sListener = this.listener;
            sBitmap = this.bitmap;
            context.startActivity(intent);
            ARMLog.e("KLEVINSDK_rewardAd", "showAD startActivity | template is: " + this.baseAd.template);
            // Marked only after a successful canShow; a failed check leaves the ad available.
            this.baseAd.markShown();
        }
    }
}
