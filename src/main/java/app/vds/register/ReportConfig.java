/*
 * State of the VDS report and registration service: the software package chosen on the grid,
 * whether it is a passenger-car or a commercial-vehicle program, the dealer code the
 * registration returned, and the service addresses, built from the configured server base.
 */
package app.vds.register;

import app.core.main.config.ServerEnv;

public class ReportConfig {
    /** Package id of the VDS program last chosen on the grid. */
    public static String softPackageId = "";
    /** True while the chosen program is a passenger-car program. */
    public static boolean passengerCar = true;
    /** True while the chosen program is a commercial-vehicle program (the opposite of passengerCar). */
    public static boolean isCommercial = false;
    /** Dealer code returned by the last registration. */
    public static String dealerCode = "";

    public static String registerUrl = "";
    public static String registerNewUrl = "";
    public static String INITIAL_SOFT_DOWNLOAD_ADDRESS_URL = "";
    public static String SOFT_UPDATE_TASK_URL = "";
    public static String UPLOAD_CONTROLER_INFO_URL = "";

    static {
        refreshUrls();
    }

    private ReportConfig() {
    }

    /**
     * Records the chosen program and its vehicle class: a package id naming COMMERCIAL is a
     * commercial-vehicle program, every other one a passenger-car program.
     */
    public static void setSoftPackageId(String id) {
        softPackageId = id == null ? "" : id;
        isCommercial = softPackageId.toUpperCase().contains("COMMERCIAL");
        passengerCar = !isCommercial;
        refreshUrls();
    }

    /** Same as setSoftPackageId. */
    public static void selectSoftware(String id) {
        setSoftPackageId(id);
    }

    /** Builds the service addresses from the configured server base ("" when none is set). */
    private static void refreshUrls() {
        String base = ServerEnv.getBaseUrl(null);
        String root = base.isEmpty() ? "" : base + "/vds";
        registerUrl = root.isEmpty() ? "" : root + "/register";
        registerNewUrl = root.isEmpty() ? "" : root + "/registerNew";
        INITIAL_SOFT_DOWNLOAD_ADDRESS_URL = root.isEmpty() ? "" : root + "/initialSoftDownloadAddress";
        SOFT_UPDATE_TASK_URL = root.isEmpty() ? "" : root + "/softUpdateTask";
        UPLOAD_CONTROLER_INFO_URL = root.isEmpty() ? "" : root + "/uploadControllerInfo";
    }
}
