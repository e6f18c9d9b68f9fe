/*
 * The wait dialog of connecting the connector: the wait ends (dismissWaiting) when the link is
 * up, and then the link-up action (the connection check) runs. It also names where the connector
 * firmware downloaded for a serial lives: Configure/Download/ of the serial's diagnostic software
 * folder, with its version ("V1.05") in version.txt there.
 */
package app.diagnose.link.dialog;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.adas.diag.AppConfig;
import app.home.listeners.dialog.WaitingDialog;

public class DiagnoseWaitDialog extends WaitingDialog {

    /** Runs when the wait for the link ends while the dialog shows. */
    public Runnable linkUpAction;

    public DiagnoseWaitDialog(Context context) {
        super(context);
    }

    /** The wait for the connector's link is over: the dialog closes and the link-up action runs. */
    @Override
    public void dismissWaiting() {
        if (isShowing()) {
            dismiss();
            if (linkUpAction != null) {
                linkUpAction.run();
            }
        }
    }

    /** The firmware download folder of the serial, ending in "/". */
    public static String getDownloadBinPath(Context context, String serialNo) {
        return AppConfig.getDiagnosePath(context, serialNo) + "/Configure/Download/";
    }

    /** The version of the firmware in that folder; "" when none is there. */
    public static String getDownloadVersion(String downloadBinPath) {
        if (downloadBinPath == null) {
            return "";
        }
        File file = new File(downloadBinPath, "version.txt");
        if (!file.isFile()) {
            return "";
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            return "";
        }
    }
}
