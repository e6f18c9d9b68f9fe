/*
 * Reacts to broadcasts for the software clear fragment. A serial number change updates the serial
 * and reloads the soft list unless that list is empty. softs_added shows the loading dialog and
 * then reloads. Closing system dialogs records a home key press and may finish the activity, and
 * screen off stores refresh_clear as true in preferences. Any other action is ignored, and only
 * the first two paths reach loadSoftList.
 */
package app.diagnose.link;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.diagnose.DiagnosticSoftwareClearFragment;

import app.core.base.prefs.PrefsHelper;

public class SoftClearReceiver extends BroadcastReceiver {
    private final DiagnosticSoftwareClearFragment fragment;

    public SoftClearReceiver(DiagnosticSoftwareClearFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // login_change_serialno is matched ignoring case, while softs_added must match exactly.
        if (action.equalsIgnoreCase("login_change_serialno")) {
            DiagnosticSoftwareClearFragment.updateSerialNo(fragment);
            if (fragment.softList.size() == 0) {
                return;
            }
        } else if (action.equals("softs_added")) {
            fragment.loadingDialog.setMessage(fragment.getResources().getString(R.string.caricon_loading));
            fragment.loadingDialog.show();
        } else if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(action)) {
            // Only the reason homekey sets the flag, but when exitOnHomeKey is true the activity
            // finishes on any CLOSE_SYSTEM_DIALOGS broadcast, whatever the reason.
            if ("homekey".equals(intent.getStringExtra("reason"))) {
                fragment.homeKeyPressed = true;
            }
            if (GDApplication.exitOnHomeKey()) {
                fragment.getActivity().finish();
                return;
            }
            return;
        } else {
            if (action.equalsIgnoreCase("android.intent.action.SCREEN_OFF")) {
                // The preference is only written here; no reload follows on this path.
                PrefsHelper.getInstance(DiagnosticSoftwareClearFragment.appContextOf(fragment)).putBoolean("refresh_clear", true);
                return;
            }
            return;
        }
        fragment.loadSoftList();
    }
}
