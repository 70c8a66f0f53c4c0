/*
 * Typed wrappers over the zeus_cache SharedPreferences, reached through the application context
 * held by ZeusSDK, so ZeusSDK.init must have run before any call. Writes use apply, which updates
 * memory at once and saves to disk in the background. Missing keys read as null, 0 or false, so a
 * stored 0 or false cannot be told apart from a missing key.
 */
package com.zeus.core.impl.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.zeus.core.impl.ZeusSDK;

/**
 * The SDK's persistent key/value store.
 */
public class ZeusCache {
    private static final ZeusCache sInstance = new ZeusCache();

    public static ZeusCache getInstance() {
        return sInstance;
    }

    SharedPreferences prefs() {
        return ZeusSDK.getInstance().getContext().getSharedPreferences("zeus_cache", Context.MODE_PRIVATE);
    }

    public void saveString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return prefs().getString(key, null);
    }

    public void saveInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public void saveLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public long getLong(String key) {
        return prefs().getLong(key, 0);
    }

    public void saveBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public void delete(String key) {
        prefs().edit().remove(key).apply();
    }

    /**
     * Removes every key in zeus_cache, including the user id, the cached remote config and the
     * fallback device id; StorageHelper's file is separate.
     */
    public void clear() {
        prefs().edit().clear().apply();
    }
}
