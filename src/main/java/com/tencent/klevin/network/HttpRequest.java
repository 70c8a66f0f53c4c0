/*
 * Configurable HTTP request: callers set url, method, headers, cookie, referer and timeouts, then
 * call execute to get an HttpResponse; cancel is declared alongside.
 */
package com.tencent.klevin.network;

import java.util.Map;

public interface HttpRequest {

    void cancel();

    void setReadTimeout(int readTimeout);

    void setConnectTimeout(int connectTimeout);

    void setCookie(String cookie);

    String getCookie();

    void addHeader(String key, String value);

    void removeHeader(String key);

    void setContentType(String value);

    void setUrl(String url);

    void setMethod(String method);

    void setReferer(String referer);

    Map<String, String> getRequestHeaders();

    HttpResponse execute();
}
