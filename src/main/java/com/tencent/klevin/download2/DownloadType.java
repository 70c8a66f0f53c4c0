/*
 * Kinds of download content; fromOrdinal falls back to NORMAL for an out-of-range int.
 */
package com.tencent.klevin.download2;

public enum DownloadType {
    NORMAL,
    VIDEO,
    APK;

    public static DownloadType fromOrdinal(int ordinal) {
        if (ordinal >= 0 && ordinal < values().length) {
            return values()[ordinal];
        }
        return NORMAL;
    }
}
