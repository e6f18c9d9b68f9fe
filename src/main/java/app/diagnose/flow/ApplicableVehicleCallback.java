/*
 * After a successful login for usage "7", opens the web page for "7" through the shared manager; a
 * failed login does nothing.
 */
package app.diagnose.flow;

public class ApplicableVehicleCallback implements HealthDiagManager.BoolCallback {
    @Override
    public void onResult(boolean status) {
        if (status) {
            HealthDiagManager.instance.openDensoWebPage("7", "", null, false);
        }
    }

    public ApplicableVehicleCallback(DataCallback dataCallback) {
    }
}
