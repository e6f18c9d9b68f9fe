/*
 * Options of the next diagnosis: cloudMode starts it as a cloud (health) diagnosis.
 */
package app.platform.main.util.diagnose;

public final class DiagnoseOptions {
    public static boolean cloudMode;

    private DiagnoseOptions() {
    }
}
