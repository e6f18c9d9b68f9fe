/*
 * Stand-in for the ad network SDK's logger (not served): writes to the Android log.
 */
package com.zenmeno.adlibrary.utils;

import android.util.Log;

public final class GDTLogger {
    private static final String TAG = "AdSdk";

    private GDTLogger() {
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
