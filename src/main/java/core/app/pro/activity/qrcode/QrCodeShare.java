/*
 * Shares the cloud address of a report in a dialog: the address as a QR code to scan and as text,
 * with a button that copies it.
 */
package core.app.pro.activity.qrcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renvenix.x431.diag.R;

/**
 * Stateless dialog helper reached through one lazily created shared instance; show needs a live
 * activity, because both the dialog and the clipboard lookup go through it.
 */
public class QrCodeShare {
    /**
     * Side in pixels asked of the QR writer for both width and height; the bitmap takes the
     * matrix's own width and height, not this constant.
     */
    private static final int QR_SIZE = 360;
    private static QrCodeShare instance;

    /**
     * Synchronized so that two threads calling at once cannot each create an instance.
     */
    public static synchronized QrCodeShare getInstance() {
        if (instance == null) {
            instance = new QrCodeShare();
        }
        return instance;
    }

    public void show(final String url, final Activity activity) {
        // An empty address, a missing activity or one that is finishing shows nothing at all, with
        // no message to the user.
        if (TextUtils.isEmpty(url) || activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.report_qr_code_share)
                .setMessage(url)
                .setView(qrView(activity, url))
                .setPositiveButton(R.string.qr_copy_link, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The copy button puts the address on the clipboard as plain text labelled
                        // "report"; without a clipboard service the dialog simply closes.
                        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        if (clipboard != null) {
                            clipboard.setPrimaryClip(ClipData.newPlainText("report", url));
                        }
                    }
                })
                .setNegativeButton(R.string.common_cancel, null)
                .show();
    }

    /** The address drawn as a QR code (zxing), black on white. */
    private static ImageView qrView(Activity activity, String url) {
        ImageView view = new ImageView(activity);
        try {
            // Encoding the address can throw WriterException; the catch below handles it.
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
            // RGB_565 is enough for a two-colour image with no transparency.
            Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.RGB_565);
            // One setPixel per module cell: a 360 by 360 matrix means 129,600 calls, every one of
            // them made before the dialog appears.
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            view.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // On failure the image is hidden, but the dialog still shows the address as text and
            // keeps its copy button.
            view.setVisibility(View.GONE);
        }
        return view;
    }
}
