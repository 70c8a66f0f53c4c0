package com.tencent.klevin.utils;

import android.content.Context;
import android.graphics.Rect;
import android.os.PowerManager;
import android.view.View;

public class VisibilityUtils {

    /**
     * True when the view is shown in an attached window, is at least minSize px wide and high,
     * and at least the given fraction of its area is on screen (0.9 = 90 %). With
     * requireScreenOn, a screen that is off counts as not visible.
     */
    public static boolean isVisible(Context context, View view, int minSize, double ratio, boolean requireScreenOn) {
        if (view == null || !view.isShown() || view.getWindowToken() == null) {
            return false;
        }
        if (requireScreenOn && context != null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm != null && !pm.isInteractive()) {
                return false;
            }
        }
        int width = view.getWidth();
        int height = view.getHeight();
        if (width < minSize || height < minSize) {
            return false;
        }
        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect)) {
            return false;
        }
        return (double) rect.width() * rect.height() >= ratio * width * height;
    }
}
