/*
 * Tells the user how a print on the device printer ended: 0 printed, 0xFFF no printer connected,
 * 0xFFE the file could not be read, anything else a printer fault.
 */
package core.app.common.util;

import android.content.Context;
import android.widget.Toast;

import com.renvenix.x431.diag.R;

public class PrintErrors {
    public static final int OK = 0;
    public static final int NO_PRINTER = 0xFFF;
    public static final int FILE_ERROR = 0xFFE;

    public static void show(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        int message;
        switch (errorCode) {
            case OK:
                message = R.string.print_done;
                break;
            case NO_PRINTER:
                message = R.string.print_no_printer;
                break;
            case FILE_ERROR:
                message = R.string.report_file_unexists;
                break;
            default:
                message = R.string.print_error_fail;
                break;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
