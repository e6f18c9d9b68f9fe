/*
 * Stand-in for the ad network SDK's set-up (not served): keeps the app id and key the app gives
 * it. The client address is the loopback one, since the stand-in serves nothing from outside.
 */
package com.zenmeno.adlibrary.utils;

import android.content.Context;

public final class LUAsdk {
    /** App id given by init; empty until then (then no ad is asked for). */
    public static String sAppid = "";
    /** The client's address as the ad requests report it. */
    public static String ip = "127.0.0.1";
    private static String key = "";

    private LUAsdk() {
    }

    public static void init(Context context, String appId) {
        sAppid = appId == null ? "" : appId;
    }

    public static void setData(String appId, String sdkKey) {
        sAppid = appId == null ? "" : appId;
        key = sdkKey == null ? "" : sdkKey;
    }

    public static String getKey() {
        return key;
    }
}
