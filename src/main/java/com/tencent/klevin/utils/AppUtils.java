/*
 * Checks whether a package is installed and opens an app by package name through the
 * PackageManager; a null context or empty package name gives false or does nothing.
 */
package com.tencent.klevin.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.klevin.base.log.ARMLog;

public class AppUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Only whether the lookup throws NameNotFoundException matters; flags 0 asks for no
            // extra details.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Starts the app's launcher activity, if it has one. */
    public static void openApp(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            ARMLog.e("KLEVINSDK_utils", "no launch intent for " + packageName);
            return;
        }
        // Required when the context is not an Activity, since such a context can only start
        // activities in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
