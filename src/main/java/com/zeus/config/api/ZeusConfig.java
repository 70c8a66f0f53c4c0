/*
 * Every typed getter parses the remote string, and int and float narrow the wider parse.
 */
package com.zeus.config.api;

import com.zeus.core.impl.module.config.RemoteConfig;

/**
 * Remote config values; a missing or unreadable key gives false, 0 or null.
 */
public class ZeusConfig {
    private static final ZeusConfig sInstance = new ZeusConfig();

    public static ZeusConfig getInstance() {
        return sInstance;
    }

    public String getString(String key) {
        return RemoteConfig.getString(key);
    }

    public boolean getBoolean(String key) {
        // Only "true", in any case, gives true; "yes" or null gives false.
        return Boolean.parseBoolean(getString(key));
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key));
        } catch (Exception e) {
            return 0;
        }
    }

    public float getFloat(String key) {
        return (float) getDouble(key);
    }

    public long getLong(String key) {
        try {
            // "3.5" fails Long.parseLong and gives 0, not 3.
            return Long.parseLong(getString(key));
        } catch (Exception e) {
            return 0;
        }
    }

    public int getInt(String key) {
        // The cast keeps the low 32 bits, so values beyond the int range wrap.
        return (int) getLong(key);
    }
}
