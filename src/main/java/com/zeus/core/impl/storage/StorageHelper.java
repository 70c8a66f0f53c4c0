package com.zeus.core.impl.storage;

import android.content.Context;

import com.zeus.core.impl.ZeusSDK;

/**
 * Flags kept apart from ZeusCache, so clearing the SDK data keeps them.
 */
public class StorageHelper {
    public static void openAll() {
        ZeusSDK.getInstance().getContext().getSharedPreferences("zeus_storage", Context.MODE_PRIVATE)
                .edit().putBoolean("open_all", true).apply();
    }
}
