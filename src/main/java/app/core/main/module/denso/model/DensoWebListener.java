/*
 * Events of the health-check (Denso) web page to the health manager: vehicle check info, page
 * status, page commands, the vehicle check result, a bound mobile number, a failed vehicle check.
 */
package app.core.main.module.denso.model;

public interface DensoWebListener {
    /** The page checked the vehicle info: whether it changed, the new usage, hybrid support. */
    void onCheckInfo(boolean isChanged, String newUsage, boolean isSurpportHybrid);

    void onStatus(int status);

    /** A command of the page's script with its data. */
    void onJsCommand(int cmd, String data);

    void onVehicleCheck(boolean result);

    /** The user entered a mobile number for the given usages. */
    void onMobileFinished(String inputMobile, String healthUsages);

    void onVehicleCheckFailed();
}
