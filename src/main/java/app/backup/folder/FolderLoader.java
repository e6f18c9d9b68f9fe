/*
 * Calls loadFolder with its stored path so that the data folder listing runs off the UI thread.
 */
package app.backup.folder;

public class FolderLoader implements Runnable {
    public final BackupFolderActivity activity;
    public final String path;

    public FolderLoader(BackupFolderActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void run() {
        activity.loadFolder(path);
    }
}
