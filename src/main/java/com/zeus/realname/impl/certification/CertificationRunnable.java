/*
 * Decides what a real-name request does now. If the player is already certified, it answers the
 * waiting listeners. If a dialog is open, it does nothing. If there is no usable activity, it
 * waits for the next resume. Otherwise it shows the dialog, and when the dialog ends all listeners
 * in pendingListeners are answered together.
 */
package com.zeus.realname.impl.certification;

import android.app.Activity;

import com.zeus.core.api.ZeusPlatform;
import com.zeus.log.api.LogUtils;
import com.zeus.realname.api.OnRealNameCertificationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the real-name dialog once, and answers every waiting listener when it ends.
 */
class CertificationRunnable implements Runnable {

    @Override
    public void run() {
        if (RealNameCertification.isCertified()) {
            notifyPending();
            return;
        }
        // While a dialog is open nothing more is shown; listeners already waiting are answered
        // when that dialog ends.
        if (RealNameCertification.realNameDialogShown) {
            return;
        }
        Activity activity = ZeusPlatform.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            LogUtils.d(RealNameCertification.TAG, "[no activity] show the dialog on resume");
            // CertificationLifecycleListener.onResume checks this flag, clears it and runs a new
            // CertificationRunnable.
            RealNameCertification.showDialogOnResume = true;
            return;
        }
        RealNameCertification.setCertifying(true);
        RealNameCertification.showRealNameDialog(activity, new RealNameCertification.CertificationEndCallback() {
            @Override
            public void onCertificationEnd() {
                RealNameCertification.realNameDialogShown = false;
                RealNameCertification.setCertifying(false);
                notifyPending();
            }
        });
    }

    static void notifyPending() {
        // The list is copied and cleared before any listener runs, so a listener added during
        // these callbacks is kept for a later round and not answered twice.
        List<OnRealNameCertificationListener> listeners = new ArrayList<>(RealNameCertification.pendingListeners);
        RealNameCertification.pendingListeners.clear();
        boolean certified = RealNameCertification.isCertified();
        for (OnRealNameCertificationListener listener : listeners) {
            if (certified) {
                listener.onCertificationSuccess(RealNameCertification.getAge());
            } else {
                listener.onCertificationFailed(-1);
            }
        }
    }
}
