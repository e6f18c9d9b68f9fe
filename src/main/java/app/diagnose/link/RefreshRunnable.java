/*
 * Wraps the controller's restartDiagnose so it can be handed to whatever runs a Runnable later.
 */
package app.diagnose.link;

public class RefreshRunnable implements Runnable {
    private final DiagnoseConnectionController owner;

    public RefreshRunnable(DiagnoseConnectionController controller) {
        this.owner = controller;
    }

    @Override
    public void run() {
        owner.restartDiagnose();
    }
}
