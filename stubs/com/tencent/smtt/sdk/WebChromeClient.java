/*
 * Stand-in for the X5 WebView (not served): browser-side events of a WebView (progress, window
 * close, location prompt, file choice), handed on from android.webkit.WebChromeClient.
 */
package com.tencent.smtt.sdk;

import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

public class WebChromeClient {

    /** What the page asks for when it wants a file. */
    public abstract static class FileChooserParams {
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onCloseWindow(WebView window) {
    }

    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
    }

    public void onGeolocationPermissionsHidePrompt() {
    }

    /** Returns true when the client takes the file choice (and answers the callback). */
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        return false;
    }

    /** File choice of old pages; the system WebView no longer asks this way. */
    public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
    }
}
