package com.zeus.realname.impl.certification;

import com.zeus.core.impl.base.lifecycle.ActivityLifecycleAdapter;

/**
 * Reports the player online on resume and offline on pause, and shows a dialog that waited for an
 * activity.
 */
public class CertificationLifecycleListener extends ActivityLifecycleAdapter {

    /**
     * Reports the state first, then records it, since the report drops repeats.
     */
    public static void report(boolean online) {
        RealNameCertification.reportCertificationEvent(online ? BehaviorEventType.ONLINE : BehaviorEventType.OFFLINE);
        RealNameCertification.offline = !online;
    }

    @Override
    public void onResume() {
        report(true);
        if (RealNameCertification.showDialogOnResume) {
            RealNameCertification.showDialogOnResume = false;
            new CertificationRunnable().run();
        }
    }

    @Override
    public void onPause() {
        report(false);
    }
}
