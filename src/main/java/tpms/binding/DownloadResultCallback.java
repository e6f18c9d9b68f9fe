/*
 * Turns download-service results into messages on the registry's handler: a failed check or a
 * failed download posts message 10 carrying a localized text, a passed check posts empty message
 * 11, and a successful download posts nothing.
 */
package tpms.binding;

import android.os.Message;

import com.renvenix.x431.diag.R;

import app.core.common.util.LogUtil;
import app.core.ui.common.download.callback.DownloadCallback;

public class DownloadResultCallback extends DownloadCallback {

    public final ProductRegistry presenter;

    public DownloadResultCallback(ProductRegistry presenter2) {
        presenter = presenter2;
    }

    @Override
    public void onCheckResult(String serial, int status) {
        // Any nonzero status counts as a failed check, and the tip text is formatted with the
        // literal "TPMS".
        if (status != 0) {
            ProductRegistry registry = presenter;
            registry.handler.obtainMessage(10, registry.getContext().getString(R.string.soft_download_tip, "TPMS")).sendToTarget();
            return;
        }
        presenter.handler.sendEmptyMessage(11);
    }

    @Override
    public void onDownloadResult(String serial, int status) {
        LogUtil.debug("ykw", "onDownloadResult" + status);
        Message message;
        // Status -200 selects the storage-space text, and 0 returns before anything is sent, so
        // only failures reach sendToTarget below.
        if (status == -200) {
            ProductRegistry registry = presenter;
            message = registry.handler.obtainMessage(10, registry.getContext().getString(R.string.txt_less_storage_space));
        } else {
            if (status == 0) {
                return;
            }
            ProductRegistry registry2 = presenter;
            message = registry2.handler.obtainMessage(10, registry2.getContext().getString(R.string.soft_download_tip, "TPMS"));
        }
        message.sendToTarget();
    }

    @Override
    public void onStart() {
    }
}
