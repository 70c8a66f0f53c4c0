/*
 * Static helpers that read connection, APN, operator and Wi-Fi details from Android system
 * services for ConnectivityMonitor's network key. Lookups catch failures and fall back to a
 * sentinel. The service getters and getActiveNetworkInfo fall back to null, while the descriptive
 * values fall back to the strings UNKNOW or NULL.
 */
package com.tencent.klevin.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

class NetworkUtils {

    public static NetworkInfo getActiveNetworkInfo(Context context) {

        ConnectivityManager connectMgr = null;
        try {
            if (context != null) {
                connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            }
        } catch (Throwable ex) {
        }

        // Stays null when the context is null, when the service is absent, or when either lookup
        // throws.
        NetworkInfo info = null;
        if (connectMgr != null) {
            try {
                info = connectMgr.getActiveNetworkInfo();
            } catch (Throwable ex) {

            }
        }

        return info;
    }

    public static String getApnType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Fallback returned when there is no active network or when it carries no extra info.
        String netType = "UNKNOW";
        if (info == null) {
            return netType;
        }
        String extraInfo = info.getExtraInfo();
        if (TextUtils.isEmpty(extraInfo)) {
            return netType;
        }
        // Lowercased so that matching ignores case. Checks run in order and the first substring
        // hit wins: for example, CMNET becomes cmnet and my-3gwap becomes 3gwap.
        extraInfo = extraInfo.toLowerCase();
        if (extraInfo.contains("cmwap")) {
            netType = "cmwap";
        } else if (extraInfo.contains("uniwap")) {
            netType = "uniwap";
        } else if (extraInfo.contains("3gwap")) {
            netType = "3gwap";
        } else if (extraInfo.contains("ctwap")) {
            netType = "ctwap";
        } else if (extraInfo.contains("cmnet")) {
            netType = "cmnet";
        } else if (extraInfo.contains("uninet")) {
            netType = "uninet";
        } else if (extraInfo.contains("3gnet")) {
            netType = "3gnet";
        } else if (extraInfo.contains("ctnet")) {
            netType = "ctnet";
        } else if (extraInfo.contains("ctlte")) {
            netType = "ctlte";
        } else {
            // Extra info that matches none of the checks is returned whole, in lowercase.
            netType = extraInfo;
        }

        return netType;
    }

    public static String getMcc(Context context) {
        TelephonyManager manager = getTelephonyManager(context);
        if (manager == null) {
            return "NULL";
        }
        try {
            String operatorNumeric = manager.getNetworkOperator();
            if (TextUtils.isEmpty(operatorNumeric)) {
                return "NULL";
            } else {
                // The MCC is the first three characters of the operator string, so 12345 gives
                // 123. A shorter string makes substring throw, which is caught and yields NULL.
                return operatorNumeric.substring(0, 3);
            }
        } catch (Throwable ignored) {
        }
        return "NULL";
    }

    public static String getMnc(Context context) {
        TelephonyManager manager = getTelephonyManager(context);
        if (manager == null) {
            return "NULL";
        }
        try {
            String operatorNumeric = manager.getNetworkOperator();
            if (TextUtils.isEmpty(operatorNumeric)) {
                return "NULL";
            } else {
                // The MNC is everything after the first three characters, so 12345 gives 45.
                // Exactly three characters give an empty string, and fewer throw and yield NULL.
                return operatorNumeric.substring(3);
            }
        } catch (Throwable ignored) {
        }
        return "NULL";
    }

    public static TelephonyManager getTelephonyManager(Context context) {
        // Returns null for a null context or when the service lookup throws.
        TelephonyManager manager = null;
        try {
            if (context != null) {
                manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return manager;
    }

    public static String getWifiBssid(Context context) {
        // Stays null when no WifiManager is available, and ConnectivityMonitor then appends it as
        // the text null.
        String bssid = null;
        WifiManager wifi = getWifiManager(context);
        if (wifi != null) {
            WifiInfo info = null;
            try {
                info = wifi.getConnectionInfo();
            } catch (Throwable ignored) {
            }

            // UNKNOW when the connection info could not be read; otherwise the BSSID as the system
            // reports it.
            bssid = info == null ? "UNKNOW" : info.getBSSID();
        }
        return bssid;
    }

    public static WifiManager getWifiManager(Context context) {
        // Returns null for a null context or when the service lookup throws.
        WifiManager manager = null;
        try {
            if (context != null) {
                manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return manager;
    }
}
