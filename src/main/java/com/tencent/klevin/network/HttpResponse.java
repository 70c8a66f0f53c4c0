/*
 * Read side of an executed HttpRequest: status code, one or all headers, redirect URL and a body
 * stream whose access may throw IOException.
 */
package com.tencent.klevin.network;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public interface HttpResponse {

    String getRedirectUrl();

    String getHeader(String name);

    InputStream getInputStream() throws IOException;

    int getStatusCode();

    Map<String, List<String>> getResponseHeaders();
}
