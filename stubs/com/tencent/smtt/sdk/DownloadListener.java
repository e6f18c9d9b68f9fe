/*
 * Stand-in for the X5 WebView (not served): told when a page link is a download
 * (android.webkit.DownloadListener).
 */
package com.tencent.smtt.sdk;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength);
}
