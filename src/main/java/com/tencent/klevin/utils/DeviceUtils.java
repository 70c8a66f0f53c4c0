/*
 * Static readers of the Build fields for OS release, brand and model, and of the screen's pixel
 * size from the context's display metrics.
 */
package com.tencent.klevin.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** {width, height} in px. */
    public static int[] getScreenSize(Context context) {
        // context must be non-null; e.g. a 1080x2340 display gives {1080, 2340}.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
