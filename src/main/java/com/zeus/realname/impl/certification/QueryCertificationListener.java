package com.zeus.realname.impl.certification;

import com.zeus.realname.api.OnRealNameCertificationListener;

/**
 * Result of the server query: certified ends the flow, anything else opens the dialog.
 */
class QueryCertificationListener implements OnRealNameCertificationListener {
    final OnRealNameCertificationListener inner;

    QueryCertificationListener(OnRealNameCertificationListener inner) {
        this.inner = inner;
    }

    @Override
    public void onCertificationSuccess(int age) {
        inner.onCertificationSuccess(age);
    }

    @Override
    public void onCertificationFailed(int errCode) {
        RealNameCertification.registerListenerBridge(inner);
    }
}
