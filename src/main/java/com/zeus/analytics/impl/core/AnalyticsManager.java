/*
 * Logs each event, then posts it with its params to the server path /analytics/event through
 * ServerApi with no callback, so send failures are not reported back.
 */
package com.zeus.analytics.impl.core;

import com.zeus.core.impl.server.api.ServerApi;
import com.zeus.log.api.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The one analytics sink: every event goes to the server's /analytics/event.
 */
public class AnalyticsManager {
    private static final String TAG = "com.zeus.analytics.impl.core.AnalyticsManager";
    private static final AnalyticsManager sInstance = new AnalyticsManager();

    public static AnalyticsManager getInstance() {
        return sInstance;
    }

    public void onEvent(String event) {
        onEvent(event, null);
    }

    public void onEvent(String event, Map<String, Object> params) {
        LogUtils.d(TAG, "[onEvent] " + event + " " + params);
        // A null map is sent as an empty one, so the body always has params.
        ServerApi.request("/analytics/event", ServerApi.body("event", event,
                "params", params == null ? new HashMap<String, Object>() : params), null);
    }
}
