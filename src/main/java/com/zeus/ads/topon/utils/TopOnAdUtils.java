package com.zeus.ads.topon.utils;

import com.anythink.core.api.AdError;

public class TopOnAdUtils {

    /** The name of the ad network behind a TopOn network firm id. */
    public static String getNetWorkName(int networkFirmId) {
        switch (networkFirmId) {
            case 100190:
                return "klein";
            default:
                return String.valueOf(networkFirmId);
        }
    }

    /** The numeric code of a TopOn error, -1 when it has none. */
    public static int getErrorCode(AdError error) {
        try {
            return Integer.parseInt(error.getCode());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
