/*
 * Build flags read from the SDK parameters; each flag is false unless its value is "true" in any
 * case, including before ZeusSDK.init.
 */
package com.zeus.core.impl.internal.system;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.utils.ParamsUtils;

/**
 * Configuration flags of this build.
 */
public class SystemInfo {
    public static boolean isBindDisabled() {
        return ParamsUtils.getBoolean("BIND_DISABLED");
    }

    public static String getChannelName() {
        return ZeusSDK.getInstance().getChannelName();
    }

    public static boolean isUserAuthEnabled() {
        return ParamsUtils.getBoolean("USER_AUTH_ENABLED");
    }
}
