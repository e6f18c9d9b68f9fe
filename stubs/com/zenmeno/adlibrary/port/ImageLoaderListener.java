/*
 * Stand-in for the ad network SDK (not served): result of an ad image load.
 */
package com.zenmeno.adlibrary.port;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageLoaderListener {
    void Loading(View view, String url);

    void onError(View view, String url, String message);

    void onSuccess(View view, Bitmap bitmap, String url);
}
