/*
 * Holds the id of the diagnostic report being sent for the program in use; opening another
 * program clears it so the next report starts fresh.
 */
package app.adas.diag;

public class DiagReportSender {
    /** Id of the report in progress, "" when none. */
    public static volatile String currentReportId = "";

    private DiagReportSender() {
    }
}
