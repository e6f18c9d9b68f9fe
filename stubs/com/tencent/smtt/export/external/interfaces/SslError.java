/*
 * Stand-in for the X5 WebView (not served): a certificate error of a page (android.net.http.SslError).
 */
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
}
