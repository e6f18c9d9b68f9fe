/*
 * Connector firmware repair (Mine menu): shows the connector's serial number, and on "Start"
 * runs FirmwareUpdater for it: the system package is uploaded to the connector, the update order
 * sent and the progress watched; after the connector restarts, reconnectDevice opens its link
 * again and FirmwareUpdater reads and stores the new versions (and goes on with the application
 * package when a newer one was downloaded). Opened by DownloadBinActivity, it sends the
 * connector firmware (.bin) of the download folder its arguments name (DownloadBin_Path) the same
 * way. FixProgressCallback carries progress, messages and the end back to the screen.
 *
 * The connector is reached at the address FirmwareUpdater.uploadFile names: the setting
 * connector_address, else the fixed IP of the connector's own network.
 */
package com.renvenix.x431pro.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.BaseFragment;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

import app.physics.DeviceConnectManager;
import app.physics.bluetooth.BluetoothLinkDevice;
import common.app.device.VersionManager;
import firmware.update.smartbox.FirmwareUpdater;
import firmware.update.smartbox.UpdateCallback;

public class FirmwareFixFragment extends BaseFragment {
    private static final int RECONNECT_TRIES = 20;
    private static final long RECONNECT_WAIT_MS = 3000L;

    public FirmwareUpdater firmwareUpdater;
    public String serialNo;
    /** The firmware download folder DownloadBinActivity names; null for the system package. */
    private String downloadBinPath;

    private TextView serialView;
    private TextView messageView;
    private ProgressBar progressBar;
    private Button startButton;

    /** Progress, messages and the end of one repair, shown on the fragment. */
    public static class FixProgressCallback implements UpdateCallback {
        public final FirmwareFixFragment fragment;

        public FixProgressCallback(FirmwareFixFragment fragment) {
            this.fragment = fragment;
        }

        public void setProgress(int progress) {
            if (fragment.progressBar != null) {
                fragment.progressBar.setProgress(progress);
            }
        }

        public void showMessage(String message) {
            if (fragment.messageView != null) {
                fragment.messageView.setText(message);
            }
        }

        public void onFailed() {
            onFixFinished(fragment, false);
        }
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.firmware_fix_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getBundle();
        downloadBinPath = args == null ? null : args.getString("DownloadBin_Path");
        setTitle(downloadBinPath != null ? R.string.title_download_bin : R.string.firmware_fix_title);
        serialView = (TextView) mContentView.findViewById(R.id.tv_fix_serial);
        messageView = (TextView) mContentView.findViewById(R.id.tv_fix_message);
        progressBar = (ProgressBar) mContentView.findViewById(R.id.pb_fix);
        startButton = (Button) mContentView.findViewById(R.id.btn_fix_start);
        serialNo = FirmwareUpdater.getCurrentSerial();
        serialView.setText(serialNo);
        if (downloadBinPath != null) {
            messageView.setText(getString(R.string.download_bin_versions,
                    args.getString("DownloadBin_Dev_Ver"), args.getString("DownloadBin_Ver")));
        }
        startButton.setEnabled(serialNo != null && !serialNo.isEmpty());
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFix();
            }
        });
    }

    private void startFix() {
        startButton.setEnabled(false);
        // diagnosis is refused and, for a downloaded firmware, the account screens stay closed until it ends
        BaseActivity.isFirmwareRepairing = true;
        BaseActivity.isDownloadingBin = downloadBinPath != null;
        messageView.setText(R.string.firmware_fix_running);
        firmwareUpdater = new FirmwareUpdater(getActivity(), new FixProgressCallback(this));
        firmwareUpdater.setUpdateType(0, serialNo);
        if (downloadBinPath != null) {
            File[] bins = new File(downloadBinPath).listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.toLowerCase(Locale.ENGLISH).endsWith(".bin");
                }
            });
            if (bins == null || bins.length == 0) {
                messageView.setText(R.string.system_upgrade_send_file_failed);
                onFixFinished(this, false);
                return;
            }
            firmwareUpdater.serialNo = serialNo;
            firmwareUpdater.deviceInfo = DeviceConnectManager.getInstance().device;
            firmwareUpdater.setStage(FirmwareUpdater.UpdateStage.FILE_TRANSFER);
            firmwareUpdater.uploadFile(bins[0].getPath());
        } else if (!firmwareUpdater.startUpdate(serialNo, DeviceConnectManager.getInstance().device)) {
            messageView.setText(R.string.scp_upgrade_no_software);
            onFixFinished(this, false);
        }
    }

    /** The repair ended; the start button may be used again. */
    public static void onFixFinished(FirmwareFixFragment fragment, boolean success) {
        BaseActivity.isFirmwareRepairing = false;
        BaseActivity.isDownloadingBin = false;
        if (fragment.startButton != null) {
            fragment.startButton.setEnabled(true);
        }
        if (success && fragment.progressBar != null) {
            fragment.progressBar.setProgress(100);
        }
    }

    /**
     * Opens the connector's link again after its restart, in the background; the updater's
     * connect state becomes SUCCESS when the connector answers, else FAIL.
     */
    public static void reconnectDevice(final FirmwareFixFragment fragment) {
        final FirmwareUpdater updater = fragment.firmwareUpdater;
        if (updater == null || fragment.getActivity() == null) {
            return;
        }
        final android.content.Context context = fragment.getActivity().getApplicationContext();
        new Thread("FirmwareReconnect") {
            @Override
            public void run() {
                DeviceConnectManager manager = DeviceConnectManager.getInstance();
                boolean ready = false;
                for (int i = 0; i < RECONNECT_TRIES && !ready; i++) {
                    manager.connectDevice(context, true);
                    if (manager.device instanceof BluetoothLinkDevice) {
                        // connectDevice leaves a Bluetooth link to its paired device: opened here
                        ((BluetoothLinkDevice) manager.device).open();
                    }
                    ready = manager.checkReady(context) && VersionManager.queryVersionInfo(1, 2000) != null;
                    if (!ready) {
                        try {
                            Thread.sleep(RECONNECT_WAIT_MS);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }
                }
                final boolean connected = ready;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        updater.setConnectState(connected ? FirmwareUpdater.ConnectState.SUCCESS
                                : FirmwareUpdater.ConnectState.FAIL);
                    }
                });
            }
        }.start();
    }
}
