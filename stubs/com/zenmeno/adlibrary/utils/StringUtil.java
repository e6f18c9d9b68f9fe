/*
 * Stand-in for the ad network SDK's text helper (not served).
 */
package com.zenmeno.adlibrary.utils;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
