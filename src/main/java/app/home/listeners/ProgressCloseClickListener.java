/*
 * Close-button handler for CopyProgressDialog: it dismisses the dialog, then puts the bar back at
 * 0 and writes "0%" to whichever label throttleMode makes visible, so the next showing starts from
 * zero.
 */
package app.home.listeners;

import android.view.View;

import com.renvenix.x431pro.activity.GDApplication;

public class ProgressCloseClickListener implements View.OnClickListener {

    public final CopyProgressDialog dialog;

    public ProgressCloseClickListener(CopyProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        this.dialog.progressBar.setProgress(0);
        if (GDApplication.throttleMode){
            this.dialog.rightProgressText.setText("0%");
        } else {
            this.dialog.progressText.setText("0%");
        }
    }
}
