package com.tencent.klevin.lib.http;

/**
 * Entry point of the small HTTP client built on HttpURLConnection.
 */
public final class HttpClient {

    private HttpClient() {
    }

    public static Call newCall(Request request) {
        return new Call(request);
    }
}
