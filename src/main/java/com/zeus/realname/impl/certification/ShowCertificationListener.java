/*
 * Wraps the caller's listener. It records a success or failure analytics event on the calling
 * thread, then moves to the main thread to answer.
 */
package com.zeus.realname.impl.certification;

import com.zeus.analytics.impl.core.AnalyticsManager;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.realname.api.OnRealNameCertificationListener;

/**
 * Passes the final result to the caller's listener on the main thread.
 */
class ShowCertificationListener implements OnRealNameCertificationListener {
    /**
     * May be null; it is checked inside each posted runnable.
     */
    final OnRealNameCertificationListener userListener;

    ShowCertificationListener(OnRealNameCertificationListener userListener) {
        this.userListener = userListener;
    }

    @Override
    public void onCertificationSuccess(final int age) {
        // The event is sent before the move to the main thread, so it is recorded even when the
        // caller's listener is null.
        AnalyticsManager.getInstance().onEvent("real_name_certification_success");
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (userListener != null) {
                    userListener.onCertificationSuccess(age);
                }
            }
        });
    }

    @Override
    public void onCertificationFailed(final int errCode) {
        AnalyticsManager.getInstance().onEvent("real_name_certification_failed");
        ZeusSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (userListener != null) {
                    userListener.onCertificationFailed(errCode);
                }
            }
        });
    }
}
