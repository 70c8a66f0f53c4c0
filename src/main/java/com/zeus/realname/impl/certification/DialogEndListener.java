/*
 * Bridges RealNameDialog.end to the end callback; with a null callback, ending the dialog notifies
 * nothing.
 */
package com.zeus.realname.impl.certification;

/**
 * Tells RealNameCertification that the dialog has ended.
 */
class DialogEndListener {
    final RealNameCertification.CertificationEndCallback callback;

    DialogEndListener(RealNameCertification.CertificationEndCallback callback) {
        this.callback = callback;
    }

    void onDialogEnd() {
        if (callback != null) {
            callback.onCertificationEnd();
        }
    }
}
