/*
 * Stand-in for the X5 WebView (not served): answer to a page's request for the location; hands
 * on to android.webkit.GeolocationPermissions.Callback.
 */
package com.tencent.smtt.export.external.interfaces;

public interface GeolocationPermissionsCallback {
    void invoke(String origin, boolean allow, boolean retain);
}
