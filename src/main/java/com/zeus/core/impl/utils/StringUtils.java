/*
 * True when a non-null element of arr equals s; a null arr or a null s gives false.
 */
package com.zeus.core.impl.utils;

public class StringUtils {
    public static boolean contain(String[] arr, String s) {
        if (arr != null) {
            for (String a : arr) {
                if (a != null && a.equals(s)) {
                    return true;
                }
            }
        }
        return false;
    }
}
