/*
 * Shows an interstitial ad by launching InterstitialAdActivity with the response, the cached
 * material path and the position id. show first asks BaseAd whether the ad may be shown, then
 * requires the cached file to exist. The listener is placed in a static field that getListener
 * exposes, and the ad is marked shown only after the activity is started.
 */
package com.tencent.klevin.ads.delegate;

import android.content.Context;
import android.content.Intent;

import com.tencent.klevin.AdManager;
import com.tencent.klevin.ads.ad.InterstitialAd;
import com.tencent.klevin.ads.ad.InterstitialAdRequest;
import com.tencent.klevin.ads.bean.AdBean;
import com.tencent.klevin.ads.view.InterstitialAdActivity;
import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;
import com.tencent.klevin.utils.ThreadUtils;

import java.io.File;

public class InterstitialAdImpl extends InterstitialAd {
    private BaseAd baseAd;
    private InterstitialAdRequest request;
    /**
     * A single shared slot set on each successful show, so a later show replaces the earlier
     * listener until clearListener empties it.
     */
    private static InterstitialAdListener sListener;
    InterstitialAdListener listener;

    public static InterstitialAdListener getListener() {
        return sListener;
    }

    public static void clearListener() {
        sListener = null;
    }

    public InterstitialAdImpl(Sspservice.SspResponse response, InterstitialAdRequest request, String localPath) {
        baseAd = new BaseAd(response, localPath, AdType.INTERSTITIAL_AD);
        this.request = request;
    }

    @Override
    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isValid() {
        return baseAd.isAvailable();
    }

    @Override
    public void show() {
        Context context = AdManager.getInstance().getContext();
        if (baseAd.canShow(context, listener)) {
            File file = new File(baseAd.cachePath);
            // A missing file is reported through MissingMaterialTask on the main thread and the ad
            // is not marked shown, so isValid can still return true.
            if (!file.exists()) {
                ARMLog.s("KLEVINSDK_interstitialAd", "无广告素材展示");
                ThreadUtils.runOnMainThread(new MissingMaterialTask(this));
            } else {
                Intent intent = new Intent();
                intent.setClass(context, InterstitialAdActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("ads", new AdBean(baseAd.response));
                intent.putExtra("path", baseAd.cachePath);
                intent.putExtra("posId", request.getPosId());
                sListener = listener;
                context.startActivity(intent);
                ARMLog.e("KLEVINSDK_interstitialAd", "showAD startActivity | template is: " + baseAd.template);
                baseAd.markShown();
            }
        }
    }
}
