/*
 * Sends one analytics event for a channel payment step. It carries the platform and the error and,
 * when a PayInfo is given, the order id, product id and price in fen.
 */
package com.zeus.pay.impl.ifc;

import com.zeus.analytics.impl.core.AnalyticsManager;
import com.zeus.pay.impl.ifc.entity.PayInfo;

import java.util.HashMap;
import java.util.Map;

public class ChannelPayAnalytics {
    public static void payAnalytics(String payPlatform, String event, PayInfo payInfo, String error) {
        Map<String, Object> params = new HashMap<>();
        params.put("payPlatform", payPlatform);
        if (payInfo != null) {
            params.put("zeusOrderId", payInfo.getZeusOrderId());
            params.put("productId", payInfo.getPayParams().getProductId());
            params.put("price", payInfo.getPayParams().getPrice());
        }
        // Put even when null, so the error key is present in every event.
        params.put("error", error);
        AnalyticsManager.getInstance().onEvent(event, params);
    }
}
