/*
 * Sends commands from the screens to the running diagnosis (implemented by the diagnosis
 * activity): typed data frames, single codes, and the start of a diagnosis library.
 */
package app.diagnose.link.callback;

public interface CommandSender {

    /** Sends data of the given type (such as "82") to the diagnosis. */
    void send(String type, byte[] data);

    /** Sends a single control code to the diagnosis. */
    void sendCode(int code);

    /** Starts the diagnosis library at libPath in the given language. */
    void enterDiagnose(String libPath, String language);

    /** Registers the screen that takes the key presses and diagnose events of the diagnosis. */
    void setEventListener(app.core.main.ui.diag.callback.DiagnoseEventListener listener);
}
