/*
 * Waits on its own thread for the fragment's download executor to finish. It then dismisses the
 * loading dialog and sends message 10, with arg1 set to 1, to the fragment's handler.
 */
package app.upgrade;

import android.os.Message;

import com.renvenix.x431pro.activity.upgrade.DownloadFragment;

import app.core.pro.widget.dialog.LoadingDialog2;

import java.util.concurrent.TimeUnit;

public class DownloadWaitThread extends Thread {
    public final DownloadFragment fragment;

    public DownloadWaitThread(DownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            // Blocks for at most 10 seconds. After a timeout or an interrupt it carries on, so
            // message 10 does not guarantee that the downloads have ended.
            fragment.downloadExecutor.awaitTermination(10000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        LoadingDialog2.dismiss(fragment.mContext);
        Message msg = fragment.handler.obtainMessage(10, 1, 0);
        fragment.handler.sendMessage(msg);
    }
}
