/*
 * Pairs a content type with request bytes; create stores the given array without copying it, so
 * later changes to that array show up in the body.
 */
package com.tencent.klevin.lib.http;

public final class RequestBody {

    final String contentType;
    final byte[] content;

    private RequestBody(String contentType, byte[] content) {
        this.contentType = contentType;
        this.content = content;
    }

    public static RequestBody create(String contentType, byte[] content) {
        return new RequestBody(contentType, content);
    }
}
