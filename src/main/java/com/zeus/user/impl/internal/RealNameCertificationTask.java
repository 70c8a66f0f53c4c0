/*
 * Decides on the main thread how a real-name certification request is answered. A stored success
 * is returned first. Otherwise it fails with -1 when there is no service, or with -2 when the
 * channel lacks realNameCertification. Next it runs the SDK's own certification when the channel
 * reports selfRealNameCertification, and falls back to the channel's dialog through
 * ChannelRealNameCallback.
 */
package com.zeus.user.impl.internal;

import com.zeus.analytics.impl.internal.AnalyticsManager;
import com.zeus.realname.api.OnRealNameCertificationListener;
import com.zeus.realname.impl.certification.RealNameCertification;

class RealNameCertificationTask implements Runnable {
    final UserManager owner;
    final OnRealNameCertificationListener listener;

    RealNameCertificationTask(UserManager owner, OnRealNameCertificationListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void run() {
        // A stored success short-circuits everything, so the caller gets the saved age without
        // any dialog.
        if (RealNameCertification.isCertified()) {
            int age = RealNameCertification.getAge();
            if (this.listener != null) {
                this.listener.onCertificationSuccess(age);
            }
        } else if (this.owner.userService == null) {
            if (this.listener != null) {
                this.listener.onCertificationFailed(-1);
            }
        } else if (!this.owner.isSupportedMethod("realNameCertification")) {
            if (this.listener != null) {
                this.listener.onCertificationFailed(-2);
            }
        } else if (this.owner.isSupportedMethod("selfRealNameCertification")) {
            RealNameCertification.startCertification(this.listener, false);
        } else {
            AnalyticsManager.getInstance().trackEvent("real_name_certification_show");
            // The show event is tracked only on the channel path, not for the SDK's own
            // certification.
            this.owner.userService.realNameCertification(new ChannelRealNameCallback(this));
        }
    }
}
