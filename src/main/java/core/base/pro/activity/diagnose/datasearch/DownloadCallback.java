/*
 * End of a download of an online command file: the downloaded file is stored with the local data
 * and opened; a failed download shows a toast.
 */
package core.base.pro.activity.diagnose.datasearch;

import com.renvenix.x431.diag.R;

import com.renvenix.x431pro.activity.diagnose.fragment.DataSaveAndSearchFragment;

import app.core.common.util.ToastUtils;
import app.core.pro.widget.dialog.LoadingDialog2;
import core.base.pro.module.datastore.DataQueryManager;

public class DownloadCallback implements DataQueryManager.DownloadListener {
    public final DataSaveAndSearchFragment fragment;

    public DownloadCallback(DataSaveAndSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(String filePath) {
        if (!fragment.isAdded()) {
            return;
        }
        LoadingDialog2.dismiss(fragment.mContext);
        if (filePath == null) {
            ToastUtils.showShort(fragment.mContext, R.string.onlineprograming_tip_filenull_downfail);
            return;
        }
        fragment.dataSaveHelper.openFile(filePath);
    }
}
