/*
 * Stand-in for AndroidPdfViewer's PDFView (com.github.barteksc:android-pdf-viewer, not served
 * here). It is not a renderer: it takes the file, counts its pages and reads the first page's
 * size with OpenPDF's PdfReader (served, and readable on any runtime, unlike the platform's
 * native PdfRenderer), and reports them to the listeners as the library
 * does (load complete, initially rendered, page changed to 0). Nothing is drawn. Members are the
 * library's names for what the app calls: fromFile, Configurator.onLoad / onRender /
 * onPageChange / load, fitToWidth, zoomTo, recycle, and getPageCount. The first page's size is
 * kept in the int fields pageWidth and pageHeight, which the app reads by reflection.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;

import java.io.File;
import java.io.IOException;

public class PDFView extends View {

    private static final String TAG = "PDFView";

    /** Size of the first page in points (1/72 inch), 0 until a document is loaded. */
    private int pageWidth;
    private int pageHeight;
    private int pageCount;
    private int currentPage;
    private float zoom = 1f;

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts configuring the display of a PDF file; load() opens it. */
    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** Settings of one document display, as in the library: listeners first, then load(). */
    public class Configurator {
        private final File file;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnPageChangeListener onPageChangeListener;
        private OnRenderListener onRenderListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            this.onLoadCompleteListener = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            this.onPageChangeListener = listener;
            return this;
        }

        public Configurator onRender(OnRenderListener listener) {
            this.onRenderListener = listener;
            return this;
        }

        /** Opens the file and reports it; a file that cannot be read is logged and reports nothing. */
        public void load() {
            recycle();
            if (!open(file)) {
                return;
            }
            if (onLoadCompleteListener != null) {
                onLoadCompleteListener.loadComplete(pageCount);
            }
            if (onRenderListener != null) {
                onRenderListener.onInitiallyRendered(pageCount, pageWidth, pageHeight);
            }
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageChanged(currentPage, pageCount);
            }
        }
    }

    private boolean open(File file) {
        PdfReader reader = null;
        try {
            reader = new PdfReader(file.getAbsolutePath());
            pageCount = reader.getNumberOfPages();
            if (pageCount > 0) {
                Rectangle size = reader.getPageSizeWithRotation(1);
                pageWidth = (int) size.getWidth();
                pageHeight = (int) size.getHeight();
            }
            currentPage = 0;
            return true;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Cannot open " + file + ": " + e);
            recycle();
            return false;
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }

    public int getPageCount() {
        return pageCount;
    }

    /** Page width fills the view width: zoom 1 in the library's page-fitted sizes. */
    public void fitToWidth() {
        zoomTo(1f);
    }

    public void zoomTo(float zoom) {
        this.zoom = zoom;
        invalidate();
    }

    /** Forgets the document. */
    public void recycle() {
        pageCount = 0;
        pageWidth = 0;
        pageHeight = 0;
        currentPage = 0;
        zoom = 1f;
    }
}
