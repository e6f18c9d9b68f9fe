/*
 * Handles the backup confirmation's OK button. It zeroes FileUtils.copiedSize, creates the
 * activity's progress dialog once with the shared cancel listener, then starts BackupCopyTask on a
 * new thread.
 */
package app.backup.folder;

import android.net.Uri;
import android.view.View;

import app.core.main.utils.FileUtils;
import app.home.listeners.CopyProgressDialog;

public class BackupStartListener implements View.OnClickListener {
    public final BackupFolderActivity activity;
    public final Uri uri;

    public BackupStartListener(BackupFolderActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public void onClick(View v) {
        FileUtils.copiedSize = 0;
        // The dialog is reused afterwards, so its cancel listener is attached only once.
        if (activity.progressDialog == null) {
            activity.progressDialog = new CopyProgressDialog(activity.context);
            activity.progressDialog.setOnCancelListener(activity.cancelListener);
        }
        new Thread(new BackupCopyTask(this)).start();

    }
}
