/*
 * Main-thread messages of the download screen (DownloadFragment), by what:
 * 1 an install result was shown: recount; 2 statistics text; 3 every item finished: buttons
 * reset, and an automatic update leaves the screen; 4 and 5 not logged in (conflict mark or no
 * token): login prompt; 7 downloads stopped: start enabled, stop disabled; 8 no permission to
 * install: explain, then let the waiting install go on; 9 list redraw; 10 the download threads
 * ended after a stop (arg1 1): new downloader; 11 no storage left; 12 network lost or timed out:
 * new downloader, start enabled; 14 network speed in KB/s (arg1); 15 login conflict (code 645):
 * downloads stopped, login state cleared, login prompt; 16 split screen: compact rows;
 * 17 the server refused a download (HTTP 403): downloads stopped, refusal shown.
 */
package app.launch.pro.ui.upgrade;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.upgrade.DownloadFragment;

import app.core.base.prefs.PrefsHelper;
import app.core.pro.widget.dialog.DeviceInfoBuilder;
import app.core.pro.widget.dialog.MessageDialog;
import app.launch.pro.module.upgrade.model.DownloadItem;

public class DownloadHandler extends Handler {
    private final DownloadFragment fragment;

    public DownloadHandler(DownloadFragment fragment) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (fragment.getActivity() == null || fragment.mContext == null) {
            return;
        }
        switch (msg.what) {
            case 1:
                fragment.refreshCounts();
                break;
            case 2:
                updateStatistics();
                break;
            case 3:
                onAllFinished();
                break;
            case 4:
            case 5:
                new DeviceInfoBuilder(fragment.mContext).create();
                break;
            case 7:
                setButtons(true);
                break;
            case 8:
                new MessageDialog(fragment.mContext) {
                    @Override
                    public void dismiss() {
                        super.dismiss();
                        // The install thread waits while skipChecks is set.
                        fragment.skipChecks = false;
                    }
                }.show(fragment.getString(R.string.install), fragment.getString(R.string.download_install_permission_denied));
                break;
            case 9:
                if (fragment.listAdapter != null) {
                    fragment.listAdapter.notifyDataSetChanged();
                }
                updateStatistics();
                break;
            case 10:
                if (msg.arg1 == 1) {
                    fragment.initDownloader();
                }
                setButtons(true);
                break;
            case 11:
                new MessageDialog(fragment.mContext).show(fragment.getString(R.string.install),
                        fragment.getString(R.string.download_state_no_space));
                setButtons(true);
                break;
            case 12:
                fragment.initDownloader();
                setButtons(true);
                new MessageDialog(fragment.mContext).show(fragment.getString(R.string.install),
                        fragment.getString(R.string.abnormal_neterror));
                break;
            case 14:
                if (fragment.networkSpeedView != null) {
                    fragment.networkSpeed = msg.arg1;
                    fragment.networkSpeedView.setText(fragment.getString(R.string.download_speed, msg.arg1));
                }
                break;
            case 15:
                DownloadFragment.stopAllDownloads(fragment);
                PrefsHelper prefs = PrefsHelper.getInstance(fragment.mContext);
                prefs.put("token", "");
                prefs.put("isconflict", true);
                prefs.put("login_state", "0");
                setButtons(true);
                new DeviceInfoBuilder(fragment.mContext).create();
                break;
            case 16:
                if (fragment.listAdapter != null) {
                    fragment.listAdapter.isMultiWindow = true;
                    fragment.listAdapter.notifyDataSetChanged();
                }
                break;
            case 17:
                new MessageDialog(fragment.mContext).show(fragment.getString(R.string.install),
                        fragment.getString(R.string.download_refused));
                break;
            default:
                break;
        }
    }

    private void updateStatistics() {
        if (fragment.statisticsView != null && fragment.downloadItems != null) {
            fragment.statisticsView.setText(fragment.buildStatisticsText(String.valueOf(fragment.doneCount),
                    String.valueOf(fragment.downloadItems.size())));
        }
    }

    /** Start enabled or not, stop the opposite. */
    private void setButtons(boolean startEnabled) {
        fragment.resetBottomRightEnableByText(fragment.getString(R.string.all_start), startEnabled);
        fragment.resetBottomRightEnableByText(fragment.getString(R.string.all_stop), !startEnabled);
    }

    private void onAllFinished() {
        boolean retryable = false;
        for (DownloadItem item : fragment.downloadItems) {
            int state = item.state == null ? 0 : item.state;
            if (state == 3 || state == 7 || state == 10 || state == 11) {
                retryable = true;
                break;
            }
        }
        fragment.resetBottomRightEnableByText(fragment.getString(R.string.all_start), retryable);
        fragment.resetBottomRightEnableByText(fragment.getString(R.string.all_stop), false);
        fragment.dismissDialogs();
        if (fragment.autoUpdate) {
            if (fragment.isResumed()) {
                fragment.popBackStack();
            } else {
                fragment.popBackPending = true;
            }
        }
    }
}
