/*
 * Printing through Android's print service (the "system print" choice of the settings,
 * "print_mode" = "system") instead of the device printer.
 */
package core.app.pro.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.core.base.prefs.PrefsHelper;

/**
 * System-print route: print hands a PDF file to the print service, which asks for layout and then
 * for the bytes.
 */
public class PrinterUtils {
    public static final String KEY_PRINT_MODE = "print_mode";

    /**
     * Any value other than exactly "system", including an unset key, means the device printer.
     */
    public static boolean isSystemPrint(Context context) {
        return "system".equals(PrefsHelper.getInstance(context).getString(KEY_PRINT_MODE, ""));
    }

    /** Hands the PDF at path to the print service; attributes may be null. */
    public static void print(Context context, final String path, PrintAttributes attributes) {
        PrintManager manager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        // Without a print service or a readable file, print returns quietly, with no job and no
        // message.
        if (manager == null || path == null || !new File(path).isFile()) {
            return;
        }
        // The file's name serves as both the job name and the document name.
        final String name = new File(path).getName();
        manager.print(name, new PrintDocumentAdapter() {
            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                                 CancellationSignal cancel, LayoutResultCallback callback, Bundle extras) {
                // A cancel before layout is reported back, so no content is then asked for.
                if (cancel.isCanceled()) {
                    callback.onLayoutCancelled();
                    return;
                }
                // The page count is left unset, and true marks the layout as changed, so the
                // service goes on to ask for content.
                callback.onLayoutFinished(new PrintDocumentInfo.Builder(name)
                        .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build(), true);
            }

            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                                CancellationSignal cancel, WriteResultCallback callback) {
                // The whole file is copied whatever pages were asked for, and the write then
                // reports all pages.
                try (InputStream in = new FileInputStream(path);
                     OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
                    byte[] buffer = new byte[8192];
                    int read;
                    // read gives -1 at the end of the file, which stops the loop.
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                    callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
                } catch (IOException e) {
                    // The exception's message goes to the print service as the failure reason.
                    callback.onWriteFailed(e.getMessage());
                }
            }
        }, attributes);
    }
}
