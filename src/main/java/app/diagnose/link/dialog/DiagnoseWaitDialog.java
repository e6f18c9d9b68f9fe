/*
 * The wait dialog of connecting the connector, and where the connector firmware downloaded for a
 * serial lives: <serial folder>Diagnostic/Configure/Download/, with its version ("V1.05") in
 * version.txt there.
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

    public DiagnoseWaitDialog(Context context) {
        super(context);
    }

    /** The firmware download folder of the serial, ending in "/". */
    public static String getDownloadBinPath(Context context, String serialNo) {
        return AppConfig.getDownloadDir(context, serialNo) + "Diagnostic/Configure/Download/";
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
