/*
 * Report printing helpers: the text of a PDF report (for re-rendering before a print), the print
 * of a PDF on the device printer, and switching the host's title menu off while a report shows.
 */
package core.app.pro.module.pdf;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.renvenix.x431pro.activity.BaseActivity;

import java.io.File;
import java.io.IOException;

import core.app.common.util.PrintErrors;
import printer.DevicePrinter;

public class PdfPrintUtils {

    /** The text of every page of the PDF at path, pages separated by new lines; "" when unreadable. */
    public static String readText(String path) {
        StringBuilder text = new StringBuilder();
        PdfReader reader = null;
        try {
            reader = new PdfReader(path);
            PdfTextExtractor extractor = new PdfTextExtractor(reader);
            for (int page = 1; page <= reader.getNumberOfPages(); page++) {
                text.append(extractor.getTextFromPage(page)).append('\n');
            }
        } catch (IOException e) {
            return "";
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        return text.toString();
    }

    /** Prints the PDF at path on the device printer; 0 when printed, else a PrintErrors code. */
    public static int print(Context context, String path) {
        if (path == null || !new File(path).isFile()) {
            return PrintErrors.FILE_ERROR;
        }
        return DevicePrinter.printPdf(path);
    }

    /** Enables or disables the host activity's title menu buttons. */
    public static void setDiagnoseMenuEnabled(Context context, boolean enabled) {
        if (!(context instanceof BaseActivity)) {
            return;
        }
        LinearLayout menu = ((BaseActivity) context).getRightTitleLayout();
        for (int i = 0; menu != null && i < menu.getChildCount(); i++) {
            View button = menu.getChildAt(i);
            button.setEnabled(enabled);
        }
    }
}
