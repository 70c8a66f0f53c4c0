/*
 * Handles the reply to one SSP HTTP call made by AdManager.requestAd. onResponse reads and closes
 * the body, turns a non-200 status into a network error, parses the protobuf and runs
 * AdManager.checkResponse; onFailure maps a socket timeout apart from other I/O errors. Each
 * outcome is logged through report, with the time elapsed since this object was built, and then
 * reaches the listener through one call of onResponse or onError. Both methods run on the HTTP
 * client's thread.
 */
package com.tencent.klevin;

import com.tencent.klevin.ads.ad.AdRequest;
import com.tencent.klevin.ads.delegate.AdErrorCode;
import com.tencent.klevin.lib.http.Call;
import com.tencent.klevin.lib.http.Callback;
import com.tencent.klevin.lib.http.Response;
import com.tencent.klevin.logreport.LogReporter;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;

/**
 * Reads the SSP server's reply and hands the ad, or the mapped error, to the request's listener.
 */
class SspCallback implements Callback {
    final AdManager manager;
    final AdRequest request;
    final Sspservice.SspRequest sspRequest;
    final AdManager.SspListener listener;
    /**
     * Set when the callback is built, just before enqueue, so the reported time covers the network
     * round trip and parsing.
     */
    final long startTime = System.currentTimeMillis();

    SspCallback(AdManager manager, AdRequest request, Sspservice.SspRequest sspRequest, AdManager.SspListener listener) {
        this.manager = manager;
        this.request = request;
        this.sspRequest = sspRequest;
        this.listener = listener;
    }

    @Override
    public void onResponse(Call call, Response httpResponse) {
        Sspservice.SspResponse response;
        try {
            // The body is read before the status check; an I/O error while reading falls into the
            // catch below and is reported as a parse failure, not as a network error.
            byte[] data = httpResponse.body().bytes();
            httpResponse.close();
            if (httpResponse.code() != HttpURLConnection.HTTP_OK) {
                // For example a 404 reply gives the SDK_NETWORK_EXCEPTION message with ": HTTP
                // 404" appended.
                fail("", AdErrorCode.SDK_NETWORK_EXCEPTION.code, AdErrorCode.SDK_NETWORK_EXCEPTION.message + ": HTTP " + httpResponse.code());
                return;
            }
            response = Sspservice.SspResponse.parseFrom(data);
        } catch (Exception e) {
            fail("", AdErrorCode.AD_REQUEST_PARSEDATA_FAIL.code, AdErrorCode.AD_REQUEST_PARSEDATA_FAIL.message);
            return;
        }
        AdErrorCode error = AdManager.checkResponse(response);
        if (error != null) {
            // The server's requestId goes into the log event even for error answers.
            fail(response.requestId, error.code, error.message);
        } else {
            report(response.requestId, 0, "", "success");
            listener.onResponse(sspRequest, response);
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Every other IOException is reported as SDK_NETWORK_EXCEPTION.
        AdErrorCode code = e instanceof SocketTimeoutException ? AdErrorCode.SDK_NETWORK_TIMEOUT : AdErrorCode.SDK_NETWORK_EXCEPTION;
        fail("", code.code, code.message);
    }

    private void fail(String requestId, int code, String msg) {
        report(requestId, code, msg, "error");
        listener.onError(code, msg);
    }

    private void report(String requestId, int code, String msg, String state) {
        // position[0] is present because requestAd always sets exactly one position; the elapsed
        // milliseconds are cast to int.
        LogReporter.reportCgi(AdManager.getAdTypeName(manager, AdManager.typeOf(request)), requestId, "ad_response", code, msg,
                "", 1, "", state, sspRequest.position[0], (int) (System.currentTimeMillis() - startTime));
    }
}
