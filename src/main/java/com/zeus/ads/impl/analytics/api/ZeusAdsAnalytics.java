/*
 * Builds a parameter map from one AdsEventInfo and sends it under info.eventName to the core
 * AnalyticsManager. Text and enum fields go in as strings, each only when not null. ecpm and
 * revenue go in as floats, and only together.
 */
package com.zeus.ads.impl.analytics.api;

import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.analytics.impl.core.AnalyticsManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends ad events to the analytics sink, with the event's set fields as parameters.
 */
public class ZeusAdsAnalytics {

    public static void adEvent(AdsEventInfo info) {
        Map<String, Object> params = new HashMap<>();
        put(params, "scene", info.scene);
        put(params, "adPosId", info.adPosId);
        put(params, "adSourcePlat", info.adSourcePlat);
        put(params, "adSourcePosId", info.adSourcePosId);
        put(params, "adExtraPosId", info.adExtraPosId);
        put(params, "currency", info.currency);
        put(params, "msg", info.msg);
        put(params, "adType", info.adType);
        put(params, "adPlat", info.adPlat);
        // E.g. ecpm 0 and revenue 0.02 sends both, ecpm as 0.0; both 0 sends neither.
        if (info.ecpm != 0 || info.revenue != 0) {
            params.put("ecpm", info.ecpm);
            params.put("revenue", info.revenue);
        }
        AnalyticsManager.getInstance().onEvent(info.eventName, params);
    }

    private static void put(Map<String, Object> params, String key, Object value) {
        if (value != null) {
            params.put(key, String.valueOf(value));
        }
    }
}
