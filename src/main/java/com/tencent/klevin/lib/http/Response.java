/*
 * Status code, headers and body of a finished call; close releases the body's stream when a body
 * is present.
 */
package com.tencent.klevin.lib.http;

public final class Response {

    private final int code;
    private final Headers headers;
    private final ResponseBody body;

    Response(int code, Headers headers, ResponseBody body) {
        this.code = code;
        this.headers = headers;
        this.body = body;
    }

    public int code() {
        return code;
    }

    public Headers headers() {
        return headers;
    }

    public ResponseBody body() {
        return body;
    }

    /**
     * With a null body this does nothing.
     */
    public void close() {
        if (body != null) {
            body.close();
        }
    }
}
