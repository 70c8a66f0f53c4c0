package com.tencent.klevin.listener;

/** Show-time callbacks shared by the splash, reward and interstitial listeners. */
public interface AdListener {
    void onAdShow();

    void onAdClick();

    void onAdClosed();

    void onAdError(int code, String msg);
}
