/*
 * On click it sets the LinkModeStore flag named by softId to true, then posts restartDiagnose to the
 * controller's handler. The restart therefore runs on that handler's thread after onClick has
 * returned.
 */
package app.diagnose.link;

import android.view.View;

import app.physics.LinkModeStore;

public class ConfirmClickListener implements View.OnClickListener {
    private final DiagnoseConnectionController owner;
    private final String softId;

    public ConfirmClickListener(DiagnoseConnectionController controller, String softId) {
        this.owner = controller;
        this.softId = softId;
    }

    @Override
    public void onClick(View view) {
        LinkModeStore.getInstance().setFlag(softId, true);
        owner.handler.post(new Runnable() {
            @Override
            public void run() {
                owner.restartDiagnose();
            }
        });
    }
}
