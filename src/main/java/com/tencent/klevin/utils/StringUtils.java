package com.tencent.klevin.utils;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** The text after the last '/', the name a downloaded URL is stored under. */
    public static String toFileName(String url) {
        return url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
    }
}
