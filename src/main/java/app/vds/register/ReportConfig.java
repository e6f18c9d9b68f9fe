/*
 * State of the VDS report and registration service: the software package chosen on the grid,
 * whether it is a passenger-car or a commercial-vehicle program, the dealer code the
 * registration returned, and the service addresses. The addresses name the placeholder host of
 * the VDS service; ReportApiClient moves each to the configured server base (ServerEnv.resolve)
 * as it sends the request.
 */
package app.vds.register;

public class ReportConfig {
    /** Package id of the VDS program last chosen on the grid. */
    public static String softPackageId = "";
    /** True while the chosen program is a passenger-car program. */
    public static boolean passengerCar = true;
    /** True while the chosen program is a commercial-vehicle program (the opposite of passengerCar). */
    public static boolean isCommercial = false;
    /** Dealer code returned by the last registration. */
    public static String dealerCode = "";

    private static final String ROOT = "http://vds.example/vds";
    public static final String registerUrl = ROOT + "/register";
    public static final String registerNewUrl = ROOT + "/registerNew";
    public static final String INITIAL_SOFT_DOWNLOAD_ADDRESS_URL = ROOT + "/initialSoftDownloadAddress";
    public static final String SOFT_UPDATE_TASK_URL = ROOT + "/softUpdateTask";
    public static final String UPLOAD_CONTROLER_INFO_URL = ROOT + "/uploadControllerInfo";

    private ReportConfig() {
    }

    /**
     * Records the chosen program and its vehicle class: a package id naming COMMERCIAL is a
     * commercial-vehicle program, every other one a passenger-car program.
     */
    public static void setSoftPackageId(String id) {
        softPackageId = id == null ? "" : id;
        isCommercial = softPackageId.toUpperCase(java.util.Locale.ROOT).contains("COMMERCIAL");
        passengerCar = !isCommercial;
    }

    /** Same as setSoftPackageId. */
    public static void selectSoftware(String id) {
        setSoftPackageId(id);
    }
}
