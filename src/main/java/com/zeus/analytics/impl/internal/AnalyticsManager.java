/*
 * Forwards trackEvent names, with no params, to the core AnalyticsManager for sending.
 */
package com.zeus.analytics.impl.internal;

public class AnalyticsManager {
    private static final AnalyticsManager sInstance = new AnalyticsManager();

    public static AnalyticsManager getInstance() {
        return sInstance;
    }

    public void trackEvent(String event) {
        com.zeus.analytics.impl.core.AnalyticsManager.getInstance().onEvent(event);
    }
}
