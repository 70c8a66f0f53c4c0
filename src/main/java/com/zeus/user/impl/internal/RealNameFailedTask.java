/*
 * Main-thread step of a failed channel certification: it shows a short failure toast, then reports
 * -1 to the listener held by the originating RealNameCertificationTask.
 */
package com.zeus.user.impl.internal;

import android.widget.Toast;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.realname.api.OnRealNameCertificationListener;

class RealNameFailedTask implements Runnable {
    final ChannelRealNameCallback owner;

    RealNameFailedTask(ChannelRealNameCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Toast.makeText(ZeusSDK.getInstance().getContext(), "实名认证失败", Toast.LENGTH_SHORT).show();
        OnRealNameCertificationListener listener = this.owner.owner.listener;
        if (listener != null) {
            listener.onCertificationFailed(-1);
        }
    }
}
