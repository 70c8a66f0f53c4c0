package com.tencent.klevin.download.controller;

import com.tencent.klevin.core.dns.HttpDnsResolver;
import com.tencent.klevin.download.StateDispatcher;
import com.tencent.klevin.network.NetworkMonitor;
import com.tencent.klevin.utils.TaskExecutor;

/**
 * What the engine's parts share: network state, status dispatch, worker threads, HTTP DNS.
 */
public interface NetworkController {

    NetworkMonitor getNetworkMonitor();

    StateDispatcher getListenerManager();

    StateDispatcher getDispatcher();

    TaskExecutor getExecutor();

    /**
     * Null when no HTTP DNS endpoint is configured.
     */
    HttpDnsResolver getDnsResolver();
}
