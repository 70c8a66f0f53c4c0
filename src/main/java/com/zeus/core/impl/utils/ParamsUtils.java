/*
 * Loads zeus/params.properties from assets on first use and keeps it for the life of the process.
 * Until ZeusSDK has a context, or while loading fails, getString returns null and tries again on
 * the next call. getBoolean is true only for the text "true" in any case.
 */
package com.zeus.core.impl.utils;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

import java.io.InputStream;
import java.util.Properties;

/**
 * SDK parameters from assets/zeus/params.properties.
 */
public class ParamsUtils {
    private static final String TAG = "com.zeus.core.impl.utils.ParamsUtils";
    private static Properties sParams;

    public static synchronized String getString(String key) {
        if (sParams == null && ZeusSDK.getInstance().getContext() != null) {
            Properties p = new Properties();
            try (InputStream in = ZeusSDK.getInstance().getContext().getAssets().open("zeus/params.properties")) {
                p.load(in);
                sParams = p;
            } catch (Exception e) {
                LogUtils.e(TAG, "[load params failed] " + e);
            }
        }
        return sParams == null ? null : sParams.getProperty(key);
    }

    public static boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }
}
