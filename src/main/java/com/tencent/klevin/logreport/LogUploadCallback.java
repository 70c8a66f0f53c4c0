/*
 * Turns the HTTP result of a log upload into one call on a CgiClient.Listener: onSuccess with the
 * server's logLevel, uploadNum and intervalTime, or onError with a code. The codes used are -3 for
 * a missing body, -2 for a null parse result, and the server's own nonzero code. Transport
 * failures, and any exception while reading or parsing, give -1. A null listener means the outcome
 * is not passed on.
 */
package com.tencent.klevin.logreport;

import android.util.Log;

import com.tencent.klevin.lib.http.Call;
import com.tencent.klevin.lib.http.Callback;
import com.tencent.klevin.lib.http.Response;
import com.tencent.klevin.protocol.logreport.nano.Logreport;

import java.io.IOException;

final class LogUploadCallback implements Callback {
    final CgiClient.Listener listener;

    LogUploadCallback(CgiClient.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(Call call, Response httpResponse) {
        try {
            byte[] respData = null;
            // A null response or a null body both leave respData null, which leads to error -3.
            if (httpResponse != null && httpResponse.body() != null) {
                respData = httpResponse.body().bytes();
            }

            if (respData == null) {
                Log.e("KLEVINSDK_FullLink", "FullLinkLogUploader respData is null");
                if (this.listener != null) {
                    this.listener.onError(-3, "response data is null");
                }

                return;
            }

            // A parse error throws and ends in the catch below with code -1.
            Logreport.SDKReportLogCgiResponse response = Logreport.SDKReportLogCgiResponse.parseFrom(respData);
            if (response == null) {
                Log.e("KLEVINSDK_FullLink", "FullLinkLogUploader code: " + httpResponse.code());
                if (this.listener != null) {
                    this.listener.onError(-2, "response body is null");
                }

                return;
            }
            // A parsed response with a nonzero code counts as a failure, and that code is passed
            // on unchanged.
            if (response.code != 0) {
                Log.e("KLEVINSDK_FullLink", "FullLinkLogUploader code: " + response.code);
                if (this.listener != null) {
                    this.listener.onError(response.code, "response code " + response.code);
                }
                return;
            }

            if (this.listener != null){
                this.listener.onSuccess(response.logLevel, response.uploadNum, response.intervalTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (this.listener != null) {
                this.listener.onError(-1, e.toString());
            }
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (this.listener != null) {
            this.listener.onError(-1, e.toString());
        }

    }
}
