/*
 * Observer that receives the new NetworkType through onNetworkChanged.
 */
package com.tencent.klevin.network;

public interface NetworkListener {

    void onNetworkChanged(NetworkType type);
}
