/*
 * Stand-in for the ad network SDK's splash ad (not served): there is no ad, so the listener is
 * told "no ad" right away (on the main thread) and the splash screen goes on.
 */
package com.zenmeno.adlibrary.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.zenmeno.adlibrary.utils.AdError;

public class SplashAD {

    public SplashAD(Activity activity, ViewGroup container, View skipView, String posId,
                    final SplashADListener listener, int fetchDelay) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onNoAD(new AdError());
                }
            });
        }
    }
}
