package com.zeus.user.impl.internal;

import android.widget.Toast;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.realname.api.OnRealNameCertificationListener;

/**
 * Shows the success toast and notifies the caller on the main thread with the age passed by the
 * channel.
 */
class RealNameSuccessTask implements Runnable {
    final ChannelRealNameCallback owner;
    final int age;

    RealNameSuccessTask(ChannelRealNameCallback owner, int age) {
        this.owner = owner;
        this.age = age;
    }

    @Override
    public void run() {
        Toast.makeText(ZeusSDK.getInstance().getContext(), "实名认证成功", Toast.LENGTH_SHORT).show();
        // Read at run time from the task that started certification.
        OnRealNameCertificationListener listener = this.owner.owner.listener;
        if (listener != null) {
            listener.onCertificationSuccess(this.age);
        }
    }
}
