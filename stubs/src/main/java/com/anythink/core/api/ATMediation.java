// Stand-in for the TopOn mediation SDK (the real SDK is not available).
package com.anythink.core.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * The mediation step: a placement's config (stubs/data/topon_placements.json, or the file named by
 * the system property "topon.placements") names the custom adapter class and its serverExtras;
 * the adapter is created by name and loaded. Callbacks reach the app on the main thread.
 */
public class ATMediation {
    private static final String TAG = "ATMediation";
    public static final String PLACEMENTS_PROPERTY = "topon.placements";

    /** One loaded or loading ad of a placement. */
    public static class Slot {
        public final String placementId;
        public final int firmId;
        public final ATBaseAdAdapter adapter;

        Slot(String placementId, int firmId, ATBaseAdAdapter adapter) {
            this.placementId = placementId;
            this.firmId = firmId;
            this.adapter = adapter;
        }

        public ATAdInfo adInfo() {
            return new ATAdInfo(firmId, adapter.getNetworkPlacementId(), placementId, 0);
        }
    }

    static JSONObject placement(String placementId) throws Exception {
        String path = System.getProperty(PLACEMENTS_PROPERTY, "stubs/data/topon_placements.json");
        String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        return JSON.parseObject(text).getJSONObject(placementId);
    }

    /** The outcome of a load, on the main thread. */
    public interface Callback {
        void onLoaded(Slot slot, BaseAd[] ads);

        void onFailed(AdError error);
    }

    /** Creates the placement's adapter and starts its load; null (after callback.onFailed) when it cannot. */
    public static Slot load(Context context, String placementId, Map<String, Object> localExtras, final Callback callback) {
        final Slot slot;
        Map<String, Object> serverExtras = new HashMap<>();
        try {
            JSONObject config = placement(placementId);
            if (config == null) {
                fail(callback, "no config for placement " + placementId);
                return null;
            }
            serverExtras.putAll(config.getJSONObject("serverExtras"));
            ATBaseAdAdapter adapter = (ATBaseAdAdapter) Class.forName(config.getString("adapter")).newInstance();
            slot = new Slot(placementId, config.getIntValue("firmId"), adapter);
        } catch (Exception e) {
            fail(callback, "placement " + placementId + ": " + e);
            return null;
        }
        ATCustomLoadListener listener = new ATCustomLoadListener() {
            @Override
            public void onAdCacheLoaded(final BaseAd... ads) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoaded(slot, ads);
                    }
                });
            }

            @Override
            public void onAdLoadError(final String errorCode, final String errorMsg) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailed(new AdError(errorCode, errorMsg));
                    }
                });
            }
        };
        try {
            slot.adapter.mLoadListener = listener;
            slot.adapter.loadCustomNetworkAd(context, serverExtras, localExtras == null ? new HashMap<String, Object>() : localExtras);
        } catch (RuntimeException e) {
            fail(callback, "adapter load failed: " + e);
            return null;
        }
        return slot;
    }

    private static void fail(final Callback callback, final String msg) {
        Log.e(TAG, msg);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(new AdError("-1", msg));
            }
        });
    }

    public static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
