/*
 * create builds an HttpRequestImpl, sets the given url on it and returns it typed as the
 * interface.
 */
package com.tencent.klevin.network;

/**
 * Creates requests; the implementation stays package-private.
 */
public final class HttpRequests {

    private HttpRequests() {
    }

    public static HttpRequest create(String url) {
        HttpRequest request = new HttpRequestImpl();
        request.setUrl(url);
        return request;
    }
}
