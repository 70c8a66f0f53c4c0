/*
 * Public real-name entry. Starting certification is left to UserManager, while age and status are
 * read through RealNameCertification, which the server callbacks fill on a certified answer.
 */
package com.zeus.realname.api;

import com.zeus.realname.impl.certification.RealNameCertification;
import com.zeus.user.impl.internal.UserManager;

public class ZeusRealNameCertification {
    private static final ZeusRealNameCertification sInstance = new ZeusRealNameCertification();

    public static ZeusRealNameCertification getInstance() {
        return sInstance;
    }

    public void realNameCertification(OnRealNameCertificationListener listener) {
        UserManager.getInstance().realNameCertification(listener);
    }

    public int getAge() {
        return RealNameCertification.getAge();
    }

    public boolean isRealNameCertification() {
        return RealNameCertification.isCertified();
    }
}
