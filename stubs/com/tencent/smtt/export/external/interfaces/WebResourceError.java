/*
 * Stand-in for the X5 WebView (not served): a load error (android.webkit.WebResourceError).
 */
package com.tencent.smtt.export.external.interfaces;

public interface WebResourceError {
}
