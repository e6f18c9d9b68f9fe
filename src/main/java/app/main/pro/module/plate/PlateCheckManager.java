/*
 * Plate check before a vehicle's software opens: the car opens only with a licence plate on the
 * plate list (the "plate_list" history). With an empty list the user is asked for the plate;
 * confirming a plate records it and lets the car open, cancelling keeps it closed.
 */
package app.main.pro.module.plate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.renvenix.x431.diag.R;

import java.util.Locale;

import app.adas.diag.AppUtils;
import app.core.base.prefs.PrefsHelper;

public class PlateCheckManager {
    /** Settings key of the plate history ("," list, newest first). */
    public static final String PLATE_LIST_KEY = "plate_list";

    /** Told whether the car may open. */
    public interface PlateCallback {
        void onPlateChecked(boolean isPlate);
    }

    private static PlateCheckManager instance;
    private final Context context;

    private PlateCheckManager(Context context) {
        this.context = context;
    }

    public static synchronized PlateCheckManager getInstance(Context context) {
        if (instance == null || instance.context != context) {
            instance = new PlateCheckManager(context);
        }
        return instance;
    }

    /** Reports true at once when a plate is on the list, else asks for one. */
    public void checkPlate(final PlateCallback callback) {
        if (!TextUtils.isEmpty(PrefsHelper.getInstance(context).getString(PLATE_LIST_KEY, "").replace(",", "").trim())) {
            callback.onPlateChecked(true);
            return;
        }
        final EditText input = new EditText(context);
        input.setSingleLine(true);
        input.setHint(R.string.input_plate_number_tip);
        new AlertDialog.Builder(context)
                .setTitle(R.string.plate_number)
                .setView(input)
                .setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String plate = input.getText().toString().trim().toUpperCase(Locale.ROOT);
                        if (TextUtils.isEmpty(plate)) {
                            callback.onPlateChecked(false);
                            return;
                        }
                        AppUtils.saveHistory(context, plate, PLATE_LIST_KEY);
                        callback.onPlateChecked(true);
                    }
                })
                .setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onPlateChecked(false);
                    }
                })
                .setCancelable(false)
                .show();
    }
}
