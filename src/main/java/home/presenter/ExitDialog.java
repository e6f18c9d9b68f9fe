/*
 * "Exit the app?" question of the home screen's back key: confirming disconnects the connector
 * and closes the app's screens.
 */
package home.presenter;

import android.app.Activity;

import app.core.pro.widget.dialog.ActionDialog;
import app.physics.DeviceConnectManager;

public class ExitDialog extends ActionDialog {
    private final HomePagePresenter presenter;

    public ExitDialog(HomePagePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onConfirm() {
        DeviceConnectManager.getInstance().disconnect(presenter.context);
        Activity activity = presenter.activity;
        Activity host = activity.getParent() != null ? activity.getParent() : activity;
        host.finishAffinity();
    }
}
