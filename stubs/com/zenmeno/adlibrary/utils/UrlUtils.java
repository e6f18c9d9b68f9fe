/*
 * Stand-in for the ad network SDK's addresses (not served): the request path of a position's ad
 * list. No host: the stand-in's HttpUtils fetches nothing.
 */
package com.zenmeno.adlibrary.utils;

import android.content.Context;
import android.net.Uri;

public final class UrlUtils {
    private UrlUtils() {
    }

    public static String getSplash(Context context, String posId, String subPosId) {
        Uri.Builder builder = new Uri.Builder().path("ad/list")
                .appendQueryParameter("appId", LUAsdk.sAppid)
                .appendQueryParameter("posId", posId == null ? "" : posId);
        if (subPosId != null) {
            builder.appendQueryParameter("subPosId", subPosId);
        }
        return builder.build().toString();
    }
}
