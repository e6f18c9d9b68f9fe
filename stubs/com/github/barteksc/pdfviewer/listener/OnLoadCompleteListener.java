/*
 * Stand-in for AndroidPdfViewer's listener (library not served here): the document is open.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
