/*
 * Forwards every broadcast it receives to its ConnectivityMonitor, which filters the action and
 * decides whether anything changed.
 */
package com.tencent.klevin.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NetworkChangeReceiver extends BroadcastReceiver {
    final ConnectivityMonitor monitor;

    NetworkChangeReceiver(ConnectivityMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        monitor.onConnectivityChanged(intent);
    }
}
