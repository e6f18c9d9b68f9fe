package app.core.location;

/** How GpsChecker asks the user to switch location on before it takes a fix. */
public class GpsCheckOptions {

    /** Ask the user to turn location on; callers use one of these names, any set asks. */
    public boolean needCheck;
    public boolean checkLocation;
    public boolean showDialog;
    public boolean forceCheck;

    /** Title and message of the request dialog. */
    public String title;
    public String message;

    /** Whether the dialog may be cancelled; false in either keeps it open. */
    public boolean cancelable = true;
    public boolean dismissOnCancel = true;

    boolean asksUser() {
        return needCheck || checkLocation || showDialog || forceCheck;
    }

    boolean isCancelable() {
        return cancelable && dismissOnCancel;
    }
}
