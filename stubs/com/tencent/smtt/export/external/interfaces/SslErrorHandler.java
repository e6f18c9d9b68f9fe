/*
 * Stand-in for the X5 WebView (not served): goes on or stops after a certificate error
 * (android.webkit.SslErrorHandler).
 */
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void proceed();

    void cancel();
}
