/*
 * Stand-in for AndroidPdfViewer's listener (library not served here): the shown page changed
 * (page is zero-based).
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
