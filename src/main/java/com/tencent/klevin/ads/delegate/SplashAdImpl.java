/*
 * Shows a splash ad by launching SplashAdActivity with the ad response, cache path and position id
 * as intent extras. The listener is passed through a static field because the activity is started
 * by intent and cannot take the object directly, so getListener must be read after show and
 * cleared with clearListener. If the cached material file is missing, no activity starts and
 * NoMaterialTask is posted instead.
 */
package com.tencent.klevin.ads.delegate;

import android.content.Context;
import android.content.Intent;

import com.tencent.klevin.FileCleaner;
import com.tencent.klevin.ads.ad.SplashAd;
import com.tencent.klevin.ads.ad.SplashAdRequest;
import com.tencent.klevin.ads.bean.AdBean;
import com.tencent.klevin.ads.view.SplashAdActivity;
import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;
import com.tencent.klevin.utils.ThreadUtils;

import java.io.File;

public class SplashAdImpl extends SplashAd {

    /**
     * Shared by all instances, and each show overwrites it, so only the listener of the most
     * recently shown ad can be reached.
     */
    private static SplashAdListener sListener;

    private BaseAd baseAd;

    SplashAdListener listener;

    private SplashAdRequest request;

    public SplashAdImpl(Sspservice.SspResponse sspResponse, SplashAdRequest splashAdRequest, String cachePath) {
        this.baseAd = new BaseAd(sspResponse, cachePath, AdType.SPLASH_AD);
        this.request = splashAdRequest;
    }

    public static SplashAdListener getListener() {
        return sListener;
    }

    public static void clearListener() {
        sListener = null;
    }

    @Override
    public boolean isValid() {
        return this.baseAd.isAvailable();
    }

    @Override
    public void setListener(SplashAdListener splashAdListener) {
        this.listener = splashAdListener;
    }

    @Override
    public void show() {
        Context context = FileCleaner.getInstance().getContext();
        if (this.baseAd.canShow(context, this.listener)) {
            // When the material file is gone, the ad is not marked shown and the listener is
            // notified through NoMaterialTask, posted with ThreadUtils.
            if (!new File(this.baseAd.cachePath).exists()) {
                ARMLog.s("KLEVINSDK_splashAd", "\u65e0\u5e7f\u544a\u7d20\u6750\u5c55\u793a");
                ThreadUtils.post(new NoMaterialTask(this));
                return;
            }
            Intent intent = new Intent();
            intent.setClass(context, SplashAdActivity.class);
            // Android requires this flag when an activity is started from a context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("ads", new AdBean(this.baseAd.response));
            intent.putExtra("path", this.baseAd.cachePath);
            intent.putExtra("posId", this.request.getPosId());
            // Set before startActivity so the listener is already in place when the activity looks
            // it up.
            sListener = this.listener;
            context.startActivity(intent);
            ARMLog.e("KLEVINSDK_splashAd", "showAD startActivity | template is: " + this.baseAd.template);
            this.baseAd.markShown();
        }
    }
}
