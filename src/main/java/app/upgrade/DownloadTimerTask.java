/*
 * A timer task that, on each run on the Timer's thread, asks DownloadFragment to send a speed
 * update for the fragment it was given.
 */
package app.upgrade;

import com.renvenix.x431pro.activity.upgrade.DownloadFragment;

import java.util.TimerTask;

public class DownloadTimerTask extends TimerTask {
    public final DownloadFragment fragment;

    public DownloadTimerTask(DownloadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        DownloadFragment.updateNetworkSpeed(fragment);
    }
}
