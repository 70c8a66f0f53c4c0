/*
 * Tracks the device's active connection as WIFI, MOBILE, NO_NETWORK or UNKNOWN and notifies
 * registered listeners when it changes. The constructor reads the starting type and then registers
 * a NetworkChangeReceiver for connectivity broadcasts. Each broadcast calls onConnectivityChanged,
 * which re-reads the type and notifies listeners only when it differs from the cached
 * currentNetwork. getNetworkKey builds an identifier from that cached type plus NetworkUtils
 * lookups.
 */
package com.tencent.klevin.network;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

public class ConnectivityMonitor implements NetworkMonitor {

    private final Context context;

    private final List<NetworkListener> listeners = new ArrayList<>();
    /**
     * Last type seen; fresh reads are compared against it to detect a change, and getNetworkKey
     * uses it.
     */
    private NetworkType currentNetwork;
    private ConnectivityManager connectivityManager;

    public ConnectivityMonitor(Context context) {
        this.context = context;
        this.connectivityManager = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        this.currentNetwork = getNetworkType();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registration comes after currentNetwork is set, so the first broadcast is compared
        // against a real starting value.
        this.context.registerReceiver(new NetworkChangeReceiver(this), intentFilter);
    }

    void onConnectivityChanged(Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }

        NetworkType newNetwork = getNetworkType();
        if (newNetwork != currentNetwork) {
            synchronized (listeners) {
                for (NetworkListener listener : listeners) {
                    listener.onNetworkChanged(newNetwork);
                }
            }
            // The cache is updated only after the listeners run, so a listener that calls
            // getNetworkKey during the callback still sees the previous type.
            currentNetwork = newNetwork;
        }
    }

    @Override
    public NetworkType getNetworkType() {
        ConnectivityManager connectivityManager = this.connectivityManager;
        if (connectivityManager == null) {
            return NetworkType.UNKNOWN;
        }
        try {
            // Any connected network that is not TYPE_WIFI counts as MOBILE. A missing or
            // disconnected active network gives NO_NETWORK, and a thrown exception gives UNKNOWN.
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected()) {
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                    return NetworkType.WIFI;
                }
                return NetworkType.MOBILE;
            } else {
                return NetworkType.NO_NETWORK;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return NetworkType.UNKNOWN;
        }
    }

    @Override
    public void addListener(NetworkListener listener) {
        synchronized (listeners) {
            // Duplicates, judged by equals, are skipped, so a listener added twice is still
            // notified once per change.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public String getNetworkKey() {
        String key = null;
        if (currentNetwork == NetworkType.WIFI) {
            key = NetworkUtils.getWifiBssid(context);
        } else {
            key = NetworkUtils.getApnType(context);
        }

        // The key has the form type_key_mcc_mnc#. For example, a mobile link with APN cmnet and no
        // TelephonyManager yields the type followed by _cmnet_NULL_NULL#. A null Wi-Fi key is
        // appended as the text null.
        StringBuilder sb = new StringBuilder();
        sb.append(currentNetwork)
                .append("_")
                .append(key)
                .append("_")
                .append(NetworkUtils.getMcc(context))
                .append("_")
                .append(NetworkUtils.getMnc(context))
                .append("#");

        return sb.toString();
    }
}
