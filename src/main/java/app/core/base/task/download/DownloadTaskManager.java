/*
 * Process-wide state of the software download tasks: whether downloads run in token mode (token
 * devices download for the token serial, for every serial when tokenAllSerial is set) and whether
 * the upgrade page has been opened in this process.
 */
package app.core.base.task.download;

public class DownloadTaskManager {
    private static final DownloadTaskManager INSTANCE = new DownloadTaskManager();

    public volatile boolean tokenMode;
    public volatile boolean tokenAllSerial;
    public volatile boolean upgradePageOpened;

    public static DownloadTaskManager getInstance() {
        return INSTANCE;
    }

    public void setTokenAllSerial(boolean tokenAllSerial) {
        this.tokenAllSerial = tokenAllSerial;
    }
}
