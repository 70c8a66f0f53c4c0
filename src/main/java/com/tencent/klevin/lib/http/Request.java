/*
 * Request description built through RequestBuilder: the builder collects URL, method, headers,
 * body and timeouts with chained setters, and build copies them into final fields that package
 * code reads directly.
 */
package com.tencent.klevin.lib.http;

public final class Request {

    final String url;
    final String method;
    final Headers headers;
    final RequestBody body;
    final int connectTimeout;
    final int readTimeout;

    /**
     * Each builder value is copied once, so later builder calls do not change this request; the
     * Headers and RequestBody objects themselves are shared, not copied.
     */
    private Request(RequestBuilder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.headers = builder.headers;
        this.body = builder.body;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
    }

    public static class RequestBuilder {
        private String url;
        /**
         * Defaults: GET with empty headers, no body and both timeouts at -1.
         */
        private String method = "GET";
        private Headers headers = new Headers();
        private RequestBody body;
        private int connectTimeout = -1;
        private int readTimeout = -1;

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder headers(Headers headers) {
            this.headers = headers;
            return this;
        }

        /**
         * Timeouts in ms; a negative value keeps the client's default.
         */
        public RequestBuilder timeouts(int connectTimeout, int readTimeout) {
            this.connectTimeout = connectTimeout;
            this.readTimeout = readTimeout;
            return this;
        }

        public RequestBuilder get() {
            return method("GET", null);
        }

        public RequestBuilder head() {
            return method("HEAD", null);
        }

        public RequestBuilder post(RequestBody body) {
            return method("POST", body);
        }

        public RequestBuilder post(String contentType, byte[] content) {
            return method("POST", RequestBody.create(contentType, content));
        }

        /**
         * Sets method and body together, so get() or head() after post() also clears the earlier
         * body.
         */
        private RequestBuilder method(String method, RequestBody body) {
            this.method = method;
            this.body = body;
            return this;
        }

        /**
         * No checks happen here: url stays null if it was never set, and the body is not checked
         * against the method.
         */
        public Request build() {
            return new Request(this);
        }
    }
}
