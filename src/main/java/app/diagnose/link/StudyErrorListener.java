/*
 * Confirm button of the "study licence file could not be read" dialog: without the licence the
 * study diagnosis cannot run, so the connection is closed and the diagnosis screen left.
 */
package app.diagnose.link;

import android.view.View;

public class StudyErrorListener implements View.OnClickListener {
    private final DiagnoseConnectionController controller;

    public StudyErrorListener(DiagnoseConnectionController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.disconnectDevice();
        controller.activity.finish();
    }
}
