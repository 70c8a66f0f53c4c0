package com.zeus.realname.impl.certification;

import android.text.TextUtils;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.cache.ZeusCache;

import java.util.UUID;

/**
 * Identifiers sent with real-name requests.
 */
public class CertificationInfo {
    /**
     * The player's ai: a UUID made once and kept in ZeusCache, so it is never empty.
     */
    public static String getAi() {
        String ai = ZeusCache.getInstance().getString("real_name_certification_ai");
        if (TextUtils.isEmpty(ai)) {
            ai = UUID.randomUUID().toString();
            ZeusCache.getInstance().saveString("real_name_certification_ai", ai);
        }
        return ai;
    }

    public static String getAppId() {
        return ZeusSDK.getInstance().getAppKey();
    }
}
