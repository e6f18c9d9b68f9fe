/*
 * Stand-in for the ad network SDK's image loader (not served): loads nothing and reports an error.
 */
package com.zenmeno.adlibrary.manager;

import android.content.Context;
import android.widget.ImageView;

import com.zenmeno.adlibrary.port.ImageLoaderListener;

public class ImageManager {
    private ImageLoaderListener listener;

    public ImageManager(Context context) {
    }

    public void setImageLoaderListener(ImageLoaderListener listener) {
        this.listener = listener;
    }

    public void request(String url, ImageView view) {
        if (listener != null) {
            listener.onError(view, url, "no ad images (stand-in)");
        }
    }
}
