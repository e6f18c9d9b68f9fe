/*
 * Uploads the log of one package download; once the server has it, the log rows of that download
 * are removed from the local table.
 */
package app.launch.pro.ui.upgrade;

import android.util.Log;

import com.renvenix.x431pro.utils.db.UpdateDownloadLogDao;

import app.launch.pro.module.upgrade.model.DownloadInfo;
import app.launch.pro.module.upgrade.remote.DiagRemoteHelper;

public class UploadLogTask implements Runnable {
    private static final String TAG = "UploadLogTask";

    private final DownloadInfo download;
    private final DiagRemoteHelper remoteHelper;
    private final UpdateDownloadLogDao logDao;

    public UploadLogTask(DownloadInfo download, DiagRemoteHelper remoteHelper, UpdateDownloadLogDao logDao) {
        this.download = download;
        this.remoteHelper = remoteHelper;
        this.logDao = logDao;
    }

    @Override
    public void run() {
        if (remoteHelper.uploadDownloadLog(download) && logDao != null && download.getDownloadId() != null) {
            logDao.queryBuilder().where(UpdateDownloadLogDao.Properties.DownloadId.eq(download.getDownloadId()))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            Log.d(TAG, "download log " + download.getDownloadId() + " uploaded");
        }
    }
}
