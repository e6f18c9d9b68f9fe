/*
 * Disclaimer asked before the anti-theft function: as DisclaimerDialog, agreeing starts the
 * GUARD_THEFT diagnosis flow.
 */
package home.presenter;

public class TheftDisclaimerDialog extends DisclaimerDialog {

    public TheftDisclaimerDialog(HomePagePresenter presenter) {
        super(presenter, "GUARD_THEFT");
    }
}
