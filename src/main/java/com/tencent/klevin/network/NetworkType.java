/*
 * Connection kinds used by NetworkMonitor, with UNKNOWN and NO_NETWORK as separate states.
 */
package com.tencent.klevin.network;

public enum NetworkType {
    UNKNOWN, WIFI, MOBILE, NO_NETWORK
}
