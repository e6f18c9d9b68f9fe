/*
 * Stand-in for the ad network SDK (not served, no ads here): listener of an interstitial ad.
 */
package com.zenmeno.adlibrary.interstitial;

import com.zenmeno.adlibrary.utils.AdError;

public abstract class AbstractInterstitialADListener {
    /** An ad handled by the app was tapped: type 2 web page, 3 app function, 4 browser. */
    public void onADClickedByApp(String type, String url) {
    }

    public void onADClicked() {
    }

    public void onADClosed() {
    }

    public void onNoAD(AdError error) {
    }

    public void onADReceive() {
    }
}
