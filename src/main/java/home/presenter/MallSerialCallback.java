/*
 * Receives the connector chosen when a user owns both a car and a heavy-duty connector, and opens
 * the mall (renewal page) for that serial number.
 */
package home.presenter;

import app.diagnose.flow.DiagnoseFlow;

public class MallSerialCallback implements DiagnoseFlow.SerialCallback {
    private final HomePagePresenter presenter;

    public MallSerialCallback(HomePagePresenter presenter) {
        this.presenter = presenter;
    }

    /** The user picked this serial number. */
    @Override
    public void onResult(String serialNo) {
        presenter.openRenewMall(serialNo);
    }
}
