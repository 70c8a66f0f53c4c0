/*
 * Serializes the request with MessageNano.toByteArray, builds a POST request from it and passes
 * the call to enqueue with a LogUploadCallback that wraps the caller's listener.
 */
package com.tencent.klevin.logreport;

import com.google.protobuf.nano.MessageNano;
import com.tencent.klevin.config.ConfigManager;
import com.tencent.klevin.lib.http.HttpClient;
import com.tencent.klevin.lib.http.Request;
import com.tencent.klevin.protocol.logreport.nano.Logreport;

/**
 * Sends a batch of log items to the log server (POST of the protobuf bytes to log/upload).
 */
public class CgiClient {

    /**
     * Outcome of one upload; onSuccess carries the server's log level, batch size and interval.
     */
    public interface Listener {
        void onError(int code, String msg);

        void onSuccess(int logLevel, int uploadNum, int intervalTime);
    }

    public static void upload(Logreport.SDKReportLogCgiReq req, Listener listener) {
        // The path is appended to the base URL as is, with no slash added, so the base URL has to
        // supply the separator.
        Request request = new Request.RequestBuilder()
                .url(ConfigManager.getInstance().getBaseUrl() + "log/upload")
                .post("application/x-protobuf", MessageNano.toByteArray(req))
                .build();
        HttpClient.newCall(request).enqueue(new LogUploadCallback(listener));
    }
}
