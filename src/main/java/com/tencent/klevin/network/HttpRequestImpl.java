/*
 * Collects the URL, method, headers and timeouts for one HTTP request. On execute, it turns them
 * into a request for the library HttpClient and wraps the synchronous result in HttpResponseImpl.
 * Setters may be called in any order before execute, and the Call created there is kept so that
 * cancel can abort it. A response copies its header multimap once and opens the body stream on
 * demand.
 */
package com.tencent.klevin.network;

import android.text.TextUtils;

import com.tencent.klevin.lib.http.Call;
import com.tencent.klevin.lib.http.Headers;
import com.tencent.klevin.lib.http.HttpClient;
import com.tencent.klevin.lib.http.Request;
import com.tencent.klevin.lib.http.Response;
import com.tencent.klevin.net.util.CommonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class HttpRequestImpl implements HttpRequest {

    /**
     * Request headers keyed by exact name; a later put with the same key replaces the earlier
     * value.
     */
    private final Map<String, String> headers = new HashMap<>();
    /**
     * -1 marks an unset timeout, which leaves the client's default.
     */
    private int connectTimeout = -1;
    private int readTimeout = -1;
    private String method = "GET";
    private String contentType;
    private String url;
    /**
     * Stays null until execute runs, so calling cancel before that does nothing.
     */
    private Call call;

    @Override
    public void cancel() {
        Call call = this.call;
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    @Override
    public void setCookie(String cookie) {
        // A null or empty cookie is ignored rather than clearing an existing Cookie header;
        // removeHeader does the clearing.
        if (!TextUtils.isEmpty(cookie)) {
            this.headers.put("Cookie", cookie);
        }
    }

    @Override
    public void addHeader(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        this.headers.put(key, value);
    }

    @Override
    public String getCookie() {
        return headers.get("Cookie");
    }

    @Override
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    @Override
    public void setContentType(String value) {
        this.contentType = value;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void removeHeader(String key) {
        this.headers.remove(key);
    }

    @Override
    public void setMethod(String method) {
        // Empty input keeps the current method, which starts as GET.
        if (!TextUtils.isEmpty(method)) {
            this.method = method;
        }
    }

    @Override
    public HttpResponse execute() {
        Request.RequestBuilder requestBuilder = new Request.RequestBuilder();
        requestBuilder.url(url)
                .headers(Headers.of(headers))
                .timeouts(connectTimeout, readTimeout);
        // Only POST and HEAD are recognised, compared case-sensitively, so any other value, such
        // as post or DELETE, is sent as GET. POST is sent with a null body.
        if ("POST".equals(method)) {
            requestBuilder.post(null);
        } else if ("HEAD".equals(method)) {
            requestBuilder.head();
        } else {
            requestBuilder.get();
        }

        // The call is stored before execute blocks, so cancel can reach it while the request is
        // running.
        call = HttpClient.newCall(requestBuilder.build());
        return new HttpResponseImpl(url, call.execute());
    }

    @Override
    public void setReferer(String referer) {
        if (!TextUtils.isEmpty(referer)) {
            headers.put("Referer", referer);
        }
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        // Returns a copy, so a caller's changes do not affect this request.
        return new HashMap<>(headers);
    }

    private static class HttpResponseImpl implements HttpResponse {

        private final String url;
        private final Response response;
        private final Map<String, List<String>> responseHeaders = new HashMap<>();

        HttpResponseImpl(String url, Response response) {
            this.url = url;
            this.response = response;
            // Headers are copied once here, and later lookups read this map rather than the
            // Response.
            this.responseHeaders.putAll(this.response.headers().toMultimap());
        }

        @Override
        public String getRedirectUrl() {
            // Passes the request URL and the first Location header value to
            // CommonUtils.resolveRelativeUrl.
            return CommonUtils.resolveRelativeUrl(url, getHeader("Location"));
        }

        @Override
        public String getHeader(String name) {
            // The name is lowercased before lookup, so only keys stored in lowercase match. When
            // there are several values the first is returned, and a missing or empty list gives
            // null.
            List<String> values = responseHeaders.get(name.toLowerCase());
            return (values == null || values.isEmpty()) ? null : values.get(0);
        }

        @Override
        public InputStream getInputStream() throws IOException {
            if (response.body() == null) {
                // A missing body is reported as an IOException instead of a null stream.
                throw new IOException("body is empty");
            }
            return response.body().byteStream();
        }

        @Override
        public int getStatusCode() {
            return response.code();
        }

        @Override
        public Map<String, List<String>> getResponseHeaders() {
            // Returns the internal map itself, not a copy.
            return this.responseHeaders;
        }
    }
}
