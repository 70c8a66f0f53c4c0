/*
 * Reports the current NetworkType and a network key, and registers NetworkListener observers.
 */
package com.tencent.klevin.network;

public interface NetworkMonitor {

    NetworkType getNetworkType();

    void addListener(NetworkListener listener);

    String getNetworkKey();
}
