/*
 * Returns ANDROID_ID when the platform gives one. Otherwise a random 32-character UUID without
 * dashes is created once and stored under core_device_id in ZeusCache, so the same value comes
 * back until that cache is cleared.
 */
package com.zeus.core.impl.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.zeus.core.impl.cache.ZeusCache;

import java.util.UUID;

public class DeviceUtils {
    /**
     * A stable device id: ANDROID_ID, else a UUID kept in ZeusCache.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = ZeusCache.getInstance().getString("core_device_id");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                ZeusCache.getInstance().saveString("core_device_id", id);
            }
        }
        return id;
    }
}
