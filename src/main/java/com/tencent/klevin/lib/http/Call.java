/*
 * Performs one blocking HTTP request with HttpURLConnection and wraps the status, headers and body
 * in a Response. execute does the work on the caller's thread. enqueue runs the same execute on
 * the shared TaskExecutor and reports to a Callback. cancel may be called from another thread: it
 * sets a flag that is checked before connecting, and it disconnects the connection that execute
 * stored.
 */
package com.tencent.klevin.lib.http;

import com.tencent.klevin.utils.TaskExecutor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * One HTTP exchange. Redirects are not followed: the caller sees the 3xx and its Location.
 * IO failures of execute() surface as a RuntimeException whose cause is the IOException.
 */
public final class Call {

    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    private final Request request;
    private volatile HttpURLConnection connection;
    private volatile boolean canceled;

    Call(Request request) {
        this.request = request;
    }

    public Response execute() {
        try {
            if (canceled) {
                throw new IOException("Canceled");
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
            // Stored before connecting, so cancel can disconnect it while the request is in
            // progress.
            connection = conn;
            conn.setInstanceFollowRedirects(false);
            // A negative timeout selects the default, 15 s to connect and 30 s to read. A value of
            // 0 is passed through, and HttpURLConnection treats 0 as no timeout.
            conn.setConnectTimeout(request.connectTimeout >= 0 ? request.connectTimeout : CONNECT_TIMEOUT);
            conn.setReadTimeout(request.readTimeout >= 0 ? request.readTimeout : READ_TIMEOUT);
            conn.setRequestMethod(request.method);
            for (Map.Entry<String, List<String>> e : request.headers.toMultimap().entrySet()) {
                for (String v : e.getValue()) {
                    // addRequestProperty keeps every value of a repeated header instead of
                    // replacing it.
                    conn.addRequestProperty(e.getKey(), v);
                }
            }
            if ("POST".equals(request.method)) {
                RequestBody body = request.body;
                if (body != null && body.contentType != null) {
                    conn.setRequestProperty("Content-Type", body.contentType);
                }
                conn.setDoOutput(true);
                // A POST always opens the output stream, so a missing body is sent as an empty
                // one.
                OutputStream out = conn.getOutputStream();
                if (body != null && body.content != null) {
                    out.write(body.content);
                }
                out.close();
            }
            int code = conn.getResponseCode();
            Headers headers = new Headers();
            for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                // HttpURLConnection reports the status line under a null key, so that entry is
                // skipped.
                if (e.getKey() != null) {
                    for (String v : e.getValue()) {
                        headers.add(e.getKey(), v);
                    }
                }
            }
            // Codes of 400 and above read the error stream, which can be null; an empty stream
            // replaces it, so the response body always has a stream.
            InputStream in = code >= HttpURLConnection.HTTP_BAD_REQUEST ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) {
                in = new ByteArrayInputStream(new byte[0]);
            }
            return new Response(code, headers, new ResponseBody(in));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void enqueue(final Callback callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Response response;
                try {
                    response = execute();
                } catch (RuntimeException e) {
                    // Failures that did not come from an IOException are wrapped in one, so the
                    // callback only receives IOException.
                    callback.onFailure(Call.this, e.getCause() instanceof IOException ? (IOException) e.getCause() : new IOException(e));
                    return;
                }
                // onResponse runs outside the try, so an exception it throws is not reported as a
                // failure.
                callback.onResponse(Call.this, response);
            }
        });
    }

    public void cancel() {
        // The flag is set first, so an execute that has not yet connected fails with "Canceled".
        canceled = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }
}
