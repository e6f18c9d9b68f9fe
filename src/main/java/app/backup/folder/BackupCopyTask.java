/*
 * Runs a backup on its own thread in two passes over the activity's selectedFiles. The first pass
 * sums the byte size of every entry. The second copies each entry into the granted tree, passing
 * that total so progress is measured against the whole backup. Progress and state reach the screen
 * through the activity's handler and copyCallback, and the shared copyCancelled flag is checked
 * before each entry. A size error, copy failure or cancel ends in copyCallback.onCancel, which
 * posts message 7. Success posts 100 percent and then message 5.
 */
package app.backup.folder;

import android.support.v4.provider.DocumentFile;

import app.core.main.utils.FileUtils;

import java.io.File;
import java.util.Iterator;

public class BackupCopyTask implements Runnable {
    public final BackupStartListener listener;

    public BackupCopyTask(BackupStartListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Iterator<String> keys = listener.activity.selectedFiles.keySet().iterator();
        listener.activity.progressDialog.progressBar.setProgress(0);
        listener.activity.progressDialog.getActiveProgressText().setText("0%");
        // Message 6 shows the dialog with the size-counting title and hides its close button.
        listener.activity.handler.sendEmptyMessage(6);
        // First pass: sum up the size of everything selected
        long totalSize = 0;
        while (keys.hasNext()) {
            if (listener.activity.copyCancelled) {
                listener.activity.copyCallback.onCancel();
                return;
            }
            String fileName = keys.next();
            File sourceFile = new File(listener.activity.selectedFiles.get(fileName));
            long fileSize = 0;
            if (sourceFile.isDirectory()) {
                fileSize = FileUtils.getDirectorySize(sourceFile);
                // A result of -1 from either size helper ends the task before any copying begins.
                if (fileSize == -1L) {
                    listener.activity.copyCallback.onCancel();
                    return;
                }
            } else {
                fileSize = FileUtils.getFileSize(sourceFile);
                if (fileSize == -1L) {
                    listener.activity.copyCallback.onCancel();
                    return;
                }
            }
            // For a 2000000-byte folder and a 500000-byte file, totalSize becomes 2500000, and
            // each copy reports its percent against that total.
            totalSize += fileSize;
        }
        if (listener.activity.copyCancelled) {
            listener.activity.copyCallback.onCancel();
            return;
        }
        listener.activity.handler.sendEmptyMessage(3);
        listener.activity.handler.obtainMessage(4,
                0, 0).sendToTarget();
        // Second pass: copy each selected entry into the chosen tree
        keys = listener.activity.selectedFiles.keySet().iterator();
        int count = 0;
        while (keys.hasNext()) {
            if (listener.activity.copyCancelled) {
                listener.activity.copyCallback.onCancel();
                return;
            }
            String fileName = keys.next();
            count++;
            boolean isFolder = false;
            File sourceFile = new File(listener.activity.selectedFiles.get(fileName));
            if (sourceFile.isDirectory()) {
                isFolder = true;
            }

            // count starts at 1 for the first entry. Together with the map size and the entry's
            // path, it fills the dialog's "n/total" line through message 2.
            listener.activity.handler.obtainMessage(2, count,
                            listener.activity.selectedFiles.size(),
                            listener.activity.selectedFiles.get(fileName)).
            sendToTarget();
            boolean copyFail = false;

            if (isFolder) {
                // Folders are copied under the tree's root DocumentFile. Single files go through
                // the uri directly.
                DocumentFile desFolder = DocumentFile.fromTreeUri(listener.activity,
                        listener.uri);
                copyFail = FileUtils.copyDirectory(desFolder,
                        listener.activity.selectedFiles.get(fileName),
                        listener.activity.backupDirectory,
                        totalSize,
                        listener.activity.copyCallback,
                        listener.activity,
                        fileName);
            } else {
                copyFail = FileUtils.copyFile(listener.activity,
                        listener.uri,
                        listener.activity.selectedFiles.get(fileName),
                        totalSize,
                        listener.activity.copyCallback);
            }
            // A true result from either copy helper stops the whole backup, and the remaining
            // entries are not copied.
            if (copyFail) {
                listener.activity.copyCallback.onCancel();
                return;
            }
        }
        // Forces the bar to 100 so cancelListener treats a later cancel of the dialog as a plain
        // close.
        listener.activity.handler.obtainMessage(4,
                100, 0).sendToTarget();
        listener.activity.handler.sendEmptyMessage(5);
    }
}
