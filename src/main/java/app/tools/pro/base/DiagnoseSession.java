/*
 * State of the running diagnosis session: whether one is active (secured device commands stop
 * when it ends) and its mode (for example "LEARN_DIAG").
 */
package app.tools.pro.base;

public class DiagnoseSession {
    private static final DiagnoseSession INSTANCE = new DiagnoseSession();

    /** True while a diagnosis session runs. */
    public static volatile boolean active;

    /** Mode of the current session; "" when none. */
    public String diagMode = "";

    public static DiagnoseSession getInstance() {
        return INSTANCE;
    }
}
