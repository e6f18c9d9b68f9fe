/*
 * "logout" broadcast on the download screen (the user was signed out, e.g. logged in elsewhere):
 * stops every download, marks running and waiting rows stopped and leaves the screen (at once when
 * it is in front, else on its next resume).
 */
package app.launch.pro.ui.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvenix.x431pro.activity.upgrade.DownloadFragment;

import app.launch.pro.module.upgrade.model.DownloadItem;

public class LogoutReceiver extends BroadcastReceiver {
    private final DownloadFragment fragment;

    public LogoutReceiver(DownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !"logout".equals(intent.getAction()) || !fragment.isAdded()) {
            return;
        }
        if (fragment.isDownloading()) {
            DownloadFragment.stopAllDownloads(fragment);
        }
        if (fragment.downloadItems != null) {
            for (DownloadItem item : fragment.downloadItems) {
                int state = item.state == null ? 0 : item.state;
                if (state == 0 || state == 1) {
                    item.state = 10;
                }
            }
        }
        if (fragment.listAdapter != null) {
            fragment.listAdapter.notifyDataSetChanged();
        }
        if (fragment.isResumed()) {
            fragment.popBackStack();
        } else {
            fragment.popBackPending = true;
        }
    }
}
