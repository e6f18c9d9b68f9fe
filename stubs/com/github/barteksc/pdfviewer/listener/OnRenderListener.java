/*
 * Stand-in for AndroidPdfViewer's listener (library not served here): the document was shown the
 * first time; pageWidth and pageHeight are the first page's size.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnRenderListener {
    void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight);
}
