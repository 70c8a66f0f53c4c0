/*
 * Interstitial screen that shows the material file as an image, labels the button once on the
 * first tick, and closes on a tap of the button.
 */
package com.tencent.klevin.ads.view;

import android.view.View;

import com.tencent.klevin.ads.delegate.InterstitialAdImpl;
import com.tencent.klevin.listener.AdListener;

/**
 * Interstitial screen: the image with a close button.
 */
public class InterstitialAdActivity extends AdActivity {

    @Override
    AdListener takeListener() {
        return InterstitialAdImpl.getListener();
    }

    @Override
    String module() {
        return "InterstitialAD";
    }

    @Override
    View createMaterial() {
        return image(null);
    }

    @Override
    public void run() {
        button.setText("关闭");
    }

    @Override
    void onButton() {
        // onAdClosed fires only for the tap that actually closes the screen.
        if (close(false, 0, 0) && listener != null) {
            listener.onAdClosed();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the shared listener when the screen goes away.
        InterstitialAdImpl.clearListener();
        super.onDestroy();
    }
}
