/*
 * Stand-in for the ad network SDK (not served): why no ad was shown.
 */
package com.zenmeno.adlibrary.utils;

public class AdError {
    public AdError() {
    }
}
