package com.tencent.klevin.download;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.klevin.core.dns.HttpDnsResolver;
import com.tencent.klevin.download.controller.NetworkController;
import com.tencent.klevin.download2.DownloadConfig;
import com.tencent.klevin.network.ConnectivityMonitor;
import com.tencent.klevin.network.NetworkMonitor;
import com.tencent.klevin.utils.TaskExecutor;

/**
 * Hands a download engine its network pieces: a ConnectivityMonitor on the given context, one
 * StateDispatcher, the shared TaskExecutor and an optional HTTP DNS resolver.
 */
class DefaultNetworkController implements NetworkController {

    private final NetworkMonitor monitor;
    /**
     * getListenerManager() and getDispatcher() both return this one instance, so listeners
     * registered through either see events sent through the other.
     */
    private final StateDispatcher dispatcher = new StateDispatcher();
    private final HttpDnsResolver dnsResolver;

    DefaultNetworkController(Context context, DownloadConfig config) {
        monitor = new ConnectivityMonitor(context);
        // TextUtils.isEmpty is true for null or "", so with no httpDnsUrl set, getDnsResolver()
        // returns null and callers must check for it.
        dnsResolver = TextUtils.isEmpty(config.httpDnsUrl) ? null : new HttpDnsResolver(config.httpDnsUrl);
    }

    @Override
    public NetworkMonitor getNetworkMonitor() {
        return monitor;
    }

    @Override
    public StateDispatcher getListenerManager() {
        return dispatcher;
    }

    @Override
    public StateDispatcher getDispatcher() {
        return dispatcher;
    }

    @Override
    public TaskExecutor getExecutor() {
        return TaskExecutor.getInstance();
    }

    @Override
    public HttpDnsResolver getDnsResolver() {
        return dnsResolver;
    }
}
