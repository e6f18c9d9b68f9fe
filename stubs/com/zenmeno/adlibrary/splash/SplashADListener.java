/*
 * Stand-in for the ad network SDK (not served): listener of a splash ad.
 */
package com.zenmeno.adlibrary.splash;

import com.zenmeno.adlibrary.utils.AdError;

public interface SplashADListener {
    void onADClickedByApp(String type, String url);

    void onADExposure();

    void onADClicked();

    void onADPresent();

    void onADDismissed();

    void onADTick(long time);

    void onNoAD(AdError error);
}
