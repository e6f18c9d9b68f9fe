/*
 * Printer choice of the reports: the device printer or Android's print service; the choice is
 * kept in the "print_mode" setting read by PrinterUtils.isSystemPrint.
 */
package core.app.pro.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.renvenix.x431.diag.R;

import app.core.base.prefs.PrefsHelper;
import core.app.pro.utils.PrinterUtils;

/**
 * Shows the print-mode choice as a two-row single-choice dialog; the saved setting is its only
 * output.
 */
public class PrintSetDialog {
    private final Context context;

    public PrintSetDialog(Context context) {
        this.context = context;
    }

    public void show() {
        // Read once when the dialog is built; true checks row 1 (system service), false row 0
        // (device printer), matching the order of the two items below.
        final boolean system = PrinterUtils.isSystemPrint(context);
        new AlertDialog.Builder(context)
                .setTitle(R.string.print_launch_set)
                .setSingleChoiceItems(new CharSequence[]{context.getString(R.string.print_device_printer),
                        context.getString(R.string.print_system_service)}, system ? 1 : 0,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A tap saves at once and closes the dialog: row 1 stores
                                // "system", row 0 "device", under PrinterUtils.KEY_PRINT_MODE.
                                // Cancel leaves the setting as it was.
                                PrefsHelper.getInstance(context).putString(PrinterUtils.KEY_PRINT_MODE, which == 1 ? "system" : "device");
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(R.string.common_cancel, null)
                .show();
    }
}
