/*
 * Handles the channel's real-name result. On success it stores the certified state and age first,
 * so later certification requests return the stored result at once. Each outcome is tracked as an
 * analytics event, and the caller is notified from a task posted to the main thread.
 */
package com.zeus.user.impl.internal;

import com.zeus.analytics.impl.internal.AnalyticsManager;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.realname.impl.certification.RealNameCertification;
import com.zeus.user.impl.ifc.OnChannelRealNameCertificationListener;

class ChannelRealNameCallback implements OnChannelRealNameCertificationListener {
    final RealNameCertificationTask owner;

    ChannelRealNameCallback(RealNameCertificationTask owner) {
        this.owner = owner;
    }

    @Override
    public void onCertificationFailed() {
        AnalyticsManager.getInstance().trackEvent("real_name_certification_failed");
        ZeusSDK.getInstance().runOnMainThread(new RealNameFailedTask(this));
    }

    @Override
    public void onCertificationSuccess(int age) {
        RealNameCertification.saveCertificationState(true);
        RealNameCertification.savePlayerAge(age);
        AnalyticsManager.getInstance().trackEvent("real_name_certification_success");
        ZeusSDK.getInstance().runOnMainThread(new RealNameSuccessTask(this, age));
    }
}
