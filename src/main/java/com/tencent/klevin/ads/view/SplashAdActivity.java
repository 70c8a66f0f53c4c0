/*
 * Splash screen whose button counts down the configured skip time for the ad's template, closing
 * itself at zero. A tap on the button closes early as a skip.
 */
package com.tencent.klevin.ads.view;

import android.view.View;

import com.tencent.klevin.ads.ad.SplashAd;
import com.tencent.klevin.ads.delegate.SplashAdImpl;
import com.tencent.klevin.config.AdConfigStore;
import com.tencent.klevin.listener.AdListener;

/**
 * Splash screen: the image for the configured skip time, with a skip button counting down.
 */
public class SplashAdActivity extends AdActivity {
    /**
     * Stays at -1 until the first tick sets it to the full skip time.
     */
    private int remain = -1;

    @Override
    AdListener takeListener() {
        return SplashAdImpl.getListener();
    }

    @Override
    String module() {
        return "SplashAD";
    }

    @Override
    View createMaterial() {
        return image(null);
    }

    /** One second of the countdown; at its end the splash closes. */
    @Override
    public void run() {
        int total = AdConfigStore.getInstance().getSkipTime(bean.getAdm().template);
        remain = remain < 0 ? total : remain - 1;
        // Example: a skip time of 5 shows 5, 4, 3, 2, 1 and closes on the tick after 1, about 5 s
        // in. A skip time of zero or less closes on the first tick.
        if (remain <= 0) {
            if (close(false, 0, total) && listener != null) {
                listener.onAdClosed();
            }
        } else {
            button.setText("跳过 " + remain);
            handler.postDelayed(this, 1000);
        }
    }

    @Override
    void onButton() {
        int total = AdConfigStore.getInstance().getSkipTime(bean.getAdm().template);
        if (close(true, remain, total - remain) && listener != null) {
            ((SplashAd.SplashAdListener) listener).onAdSkip();
        }
    }

    @Override
    protected void onDestroy() {
        SplashAdImpl.clearListener();
        super.onDestroy();
    }
}
