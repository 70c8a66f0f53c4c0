/*
 * Three resume modes; fromOrdinal decodes by declaration order and gives NONE when the int is out
 * of range.
 */
package com.tencent.klevin.download2;

public enum ResumeMode {
    NONE,
    SUPPORT_RESUME,
    NON_SUPPORT_RESUME;

    public static ResumeMode fromOrdinal(int ordinal) {
        if (ordinal >= 0 && ordinal < values().length) {
            return values()[ordinal];
        }
        return NONE;
    }
}
