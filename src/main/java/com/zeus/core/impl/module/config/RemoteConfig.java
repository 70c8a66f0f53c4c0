/*
 * Holds the server config in sData. fetch requests /time and then /config/get on the worker
 * thread, and a successful config reply replaces sData and is saved to ZeusCache. Readers go
 * through data(), which falls back to the copy cached by an earlier run or to an empty object.
 * Before the first reply they therefore see old or empty values rather than null. The clock offset
 * from /time is kept separately for getStandardTime.
 */
package com.zeus.core.impl.module.config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.core.impl.cache.ZeusCache;
import com.zeus.core.impl.server.api.ServerApi;
import com.zeus.log.api.LogUtils;

/**
 * Remote config, switches and custom param from the server's /config/get, cached in ZeusCache.
 */
public class RemoteConfig {
    private static final String TAG = "com.zeus.core.impl.module.config.RemoteConfig";
    private static final String KEY = "core_remote_config";
    private static JSONObject sData;
    /**
     * Server time minus local time in milliseconds; 0 until a /time reply arrives.
     */
    private static long sTimeOffset;
    private static boolean sTimeSynced;

    public static void fetch() {
        requestTime();
        ServerApi.request("/config/get", new JSONObject(), new RequestCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                synchronized (RemoteConfig.class) {
                    sData = data;
                }
                // The saved copy lets the next process start with this config before its own fetch
                // returns.
                ZeusCache.getInstance().saveString(KEY, data.toJSONString());
            }

            @Override
            public void onFailed(int code, String msg) {
                LogUtils.e(TAG, "[fetch config failed] " + code + " " + msg);
            }
        });
    }

    static synchronized JSONObject data() {
        if (sData == null) {
            String cached = ZeusCache.getInstance().getString(KEY);
            // Loaded once per process; an empty object stands in when nothing was ever cached, so
            // the getters below never see a null root.
            sData = cached == null ? new JSONObject() : JSON.parseObject(cached);
        }
        return sData;
    }

    /**
     * A config value, or null when the key is missing.
     */
    public static String getString(String key) {
        JSONObject config = data().getJSONObject("config");
        return config == null ? null : config.getString(key);
    }

    public static boolean getSwitch(String name) {
        JSONObject switches = data().getJSONObject("switches");
        return switches != null && switches.getBooleanValue(name);
    }

    public static String getCustomParam() {
        return data().getString("customParam");
    }

    static void requestTime() {
        ServerApi.request("/time", new JSONObject(), new RequestCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // Example: server time 1,000,500 and local time 1,000,000 give an offset of 500,
                // so a later local time of 2,000,000 reads as 2,000,500.
                sTimeOffset = data.getLongValue("time") - System.currentTimeMillis();
                sTimeSynced = true;
            }

            @Override
            public void onFailed(int code, String msg) {
                LogUtils.e(TAG, "[time failed] " + code + " " + msg);
            }
        });
    }

    /**
     * The server's clock; asks /time when it is not known yet and answers the local clock meanwhile.
     */
    public static long getStandardTime() {
        // Each call before the first success sends another /time request; the answer still comes
        // from the local clock plus the current offset.
        if (!sTimeSynced) {
            requestTime();
        }
        return System.currentTimeMillis() + sTimeOffset;
    }
}
