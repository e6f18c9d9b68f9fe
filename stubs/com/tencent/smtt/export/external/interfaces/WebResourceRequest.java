/*
 * Stand-in for the X5 WebView (not served): a resource request (android.webkit.WebResourceRequest).
 */
package com.tencent.smtt.export.external.interfaces;

public interface WebResourceRequest {
}
