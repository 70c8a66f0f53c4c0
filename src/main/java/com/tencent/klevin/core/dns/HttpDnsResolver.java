package com.tencent.klevin.core.dns;

import com.tencent.klevin.lib.http.HttpClient;
import com.tencent.klevin.lib.http.Request;
import com.tencent.klevin.lib.http.Response;
import com.tencent.klevin.net.util.DownloadLogger;

import java.net.HttpURLConnection;

/**
 * Resolves a host through an HTTP DNS endpoint: GET endpoint + host, the reply body is the IP.
 */
public class HttpDnsResolver {

    private static final String TAG = "KLEVINSDK_DOWNLOAD::HttpDns";

    private final String endpoint;

    public HttpDnsResolver(String endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * Returns the first address of the reply, or null.
     */
    public String resolve(String host) {
        try {
            Response response = HttpClient.newCall(new Request.RequestBuilder().url(endpoint + host).get().build()).execute();
            String body = response.body().string().trim();
            if (response.code() == HttpURLConnection.HTTP_OK && !body.isEmpty()) {
                return body.split("[;,\\s]")[0];
            }
        } catch (Exception e) {
            DownloadLogger.warn(TAG, "resolve " + host + " failed: " + e);
        }
        return null;
    }
}
