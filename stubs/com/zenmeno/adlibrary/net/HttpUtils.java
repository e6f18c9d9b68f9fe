/*
 * Stand-in for the ad network SDK's request (not served): it sends nothing and answers every
 * request with an error (on the main thread, after the caller returns, as a network answer
 * would), so no ad is ever shown.
 */
package com.zenmeno.adlibrary.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenmeno.adlibrary.port.IHttpFinishedListener;

public class HttpUtils {
    private String url;
    private String method = "GET";
    private IHttpFinishedListener listener;

    public HttpUtils(Context context) {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMothed(String method) {
        this.method = method;
    }

    /** Taken and unused: the stand-in answers at once. */
    public void setTimeout(int timeoutMillis) {
    }

    public void setListener(IHttpFinishedListener listener) {
        this.listener = listener;
    }

    public void start() {
        final IHttpFinishedListener target = listener;
        final String request = method + " " + url;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    target.onError("no ad network (stand-in): " + request, -1);
                }
            });
        }
    }
}
