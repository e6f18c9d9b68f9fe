/*
 * Disclaimer asked before immobilizer programming: agreeing records it (setting show_desclaimer,
 * so it is not asked again) and starts the IMMO_PROG diagnosis flow; refusing only closes it.
 */
package home.presenter;

import android.content.Context;

import app.core.pro.widget.dialog.ActionDialog;
import app.diagnose.flow.DiagnoseFlow;
import app.platform.common.prefs.PreferencesManager;

public class DisclaimerDialog extends ActionDialog {
    protected final HomePagePresenter presenter;
    /** Diagnosis flow started after agreeing. */
    protected final String flowName;

    public DisclaimerDialog(HomePagePresenter presenter) {
        this(presenter, "IMMO_PROG");
    }

    protected DisclaimerDialog(HomePagePresenter presenter, String flowName) {
        this.presenter = presenter;
        this.flowName = flowName;
    }

    /** Shows the disclaimer with its title, text and the agree / refuse button texts. */
    public void showDisclaimer(Context context, int titleId, int messageId, int agreeId, int refuseId,
                               boolean cancelable) {
        show(context, titleId, messageId, agreeId, refuseId, cancelable, false);
    }

    @Override
    public void onConfirm() {
        PreferencesManager.get(presenter.context).putBoolean("show_desclaimer", true);
        DiagnoseFlow.getInstance().startFlow(presenter.activity, flowName, 0);
    }
}
