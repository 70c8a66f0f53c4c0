/*
 * Sends JSON POST requests to the configured server URL plus a path. request queues the call on
 * ZeusSDK's worker thread. execute adds appKey and channel, performs the HTTP exchange and parses
 * the reply. request then maps the reply's code field to onSuccess or onFailed. requestOnMain
 * wraps a callback so that results are posted to the main thread. Replies are read as {code, msg,
 * data}, with code 0 meaning success.
 */
package com.zeus.core.impl.server.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.net.Callback;
import com.zeus.log.api.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Client of the game SDK server: JSON POST on the worker thread; the callback runs there too.
 */
public class ServerApi {
    private static final String TAG = "com.zeus.core.impl.server.api.ServerApi";

    /**
     * Pairs alternate arguments into a JSONObject; keys must be Strings. An odd trailing key is
     * dropped, e.g. body("a", 1, "b") gives {"a":1}.
     */
    public static JSONObject body(Object... keyValues) {
        JSONObject body = new JSONObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            body.put((String) keyValues[i], keyValues[i + 1]);
        }
        return body;
    }

    public static void request(final String path, final JSONObject body, final Callback<JSONObject> callback) {
        ZeusSDK.getInstance().post(new Runnable() {
            @Override
            public void run() {
                JSONObject reply;
                try {
                    reply = execute(path, body);
                } catch (Exception e) {
                    LogUtils.e(TAG, "[request failed] " + path + " " + e);
                    // Network errors, non-200 statuses and parse failures all reach the callback
                    // as code -1 with the exception message, or "null" when there is none.
                    if (callback != null) {
                        callback.onFailed(-1, String.valueOf(e.getMessage()));
                    }
                    return;
                }
                if (callback == null) {
                    return;
                }
                // A reply without a code reads as 0 and so counts as success; missing data becomes
                // an empty object, so callers need not check for null.
                int code = reply.getIntValue("code");
                if (code == 0) {
                    JSONObject data = reply.getJSONObject("data");
                    callback.onSuccess(data == null ? new JSONObject() : data);
                } else {
                    callback.onFailed(code, reply.getString("msg"));
                }
            }
        });
    }

    /**
     * As request, with the callback run on the main thread.
     */
    public static void requestOnMain(String path, JSONObject body, final Callback<JSONObject> callback) {
        // The worker-thread callback only re-posts, so the caller's callback never runs on the
        // worker thread.
        request(path, body, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                ZeusSDK.getInstance().runOnMainThread(() -> callback.onSuccess(data));
            }

            @Override
            public void onFailed(int code, String msg) {
                ZeusSDK.getInstance().runOnMainThread(() -> callback.onFailed(code, msg));
            }
        });
    }

    static JSONObject execute(String path, JSONObject body) throws Exception {
        // These keys are written into the caller's body object and overwrite any entries of the
        // same name.
        body.put("appKey", ZeusSDK.getInstance().getAppKey());
        body.put("channel", ZeusSDK.getInstance().getChannelName());
        LogUtils.d(TAG, "[request] " + path + " " + body);
        HttpURLConnection conn = (HttpURLConnection) new URL(ZeusSDK.getInstance().getServerUrl() + path).openConnection();
        try {
            // Both limits are 10 seconds; a timeout surfaces as an exception and reaches the
            // callback as code -1 through request.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("http " + conn.getResponseCode());
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] b = new byte[4096];
                // Reads until the end of the stream, where read returns -1 and ends the loop.
                for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            }
            String text = buf.toString("UTF-8");
            LogUtils.d(TAG, "[reply] " + path + " " + text);
            return JSON.parseObject(text);
        } finally {
            // Runs after success and after any exception, releasing the connection.
            conn.disconnect();
        }
    }

    public static void requestRealNameCertification(String ai, String name, String idCard, Callback<JSONObject> callback) {
        request("/realname/check", body("ai", ai, "name", name, "idCard", idCard), callback);
    }

    public static void queryRealNameCertificationResult(String ai, Callback<JSONObject> callback) {
        request("/realname/query", body("ai", ai), callback);
    }

    public static void reportRealNameBehavior(String appId, int behaviorType, int userType, String deviceId, String pi, Callback<JSONObject> callback) {
        request("/realname/behavior", body("appId", appId, "bt", behaviorType, "ct", userType, "di", deviceId, "pi", pi), callback);
    }
}
