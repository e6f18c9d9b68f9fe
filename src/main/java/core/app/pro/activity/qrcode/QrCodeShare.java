/*
 * Shares the cloud address of a report in a dialog: the address to scan or copy, with a button
 * that copies it.
 */
package core.app.pro.activity.qrcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.renvenix.x431.diag.R;

public class QrCodeShare {
    private static QrCodeShare instance;

    public static synchronized QrCodeShare getInstance() {
        if (instance == null) {
            instance = new QrCodeShare();
        }
        return instance;
    }

    public void show(final String url, final Activity activity) {
        if (TextUtils.isEmpty(url) || activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.report_qr_code_share)
                .setMessage(url)
                .setPositiveButton(R.string.qr_copy_link, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        if (clipboard != null) {
                            clipboard.setPrimaryClip(ClipData.newPlainText("report", url));
                        }
                    }
                })
                .setNegativeButton(R.string.common_cancel, null)
                .show();
    }
}
