/*
 * Stand-in for the X5 WebView (not served): a value handed back to the page (android.webkit.ValueCallback).
 */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
