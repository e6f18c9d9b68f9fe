/*
 * Keeps the one link to the diagnostic connector: the link mode (Bluetooth, Wi-Fi, serial port,
 * USB/Ethernet), the connected device and the reconnect and reset state the diagnosis screens
 * read. The connector is reached through the VciDevice stand-in. The link tells the diagnosis
 * screen how it went by broadcast (ACTION_*): the Wi-Fi, serial-port and USB links once
 * opened, the Bluetooth link when it connects in the background.
 */
package app.physics;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvenix.vci.VciDevice;
import com.renvenix.x431.diag.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.core.base.prefs.PrefsHelper;
import app.physics.bluetooth.BluetoothLinkDevice;
import app.physics.device.DeviceInfo;

public class DeviceConnectManager {

    public static final int LINK_MODE_BLUETOOTH = 0;
    public static final int LINK_MODE_WIFI = 1;
    public static final int LINK_MODE_SERIALPORT = 2;
    public static final int LINK_MODE_USB = 3;

    /** Setting holding the serial number of the connector in use. */
    public static final String KEY_SERIAL_NO = "serialNo";

    /** The link is up (DiagnoseConnectionController.handleDeviceReconnect). */
    public static final String ACTION_DEVICE_CONNECTED = "com.renvenix.intent.action.DEVICE_CONNECTED";
    /** The link could not be opened; extra "message" (handleConnectFail). */
    public static final String ACTION_CONNECT_FAIL = "com.renvenix.intent.action.DEVICE_CONNECT_FAIL";
    /** The connector answered on its link; extra "deviceName" (handleDeviceFound). */
    public static final String ACTION_DEVICE_FOUND = "com.renvenix.intent.action.DEVICE_FOUND";
    /** Another link mode was chosen while a link is open (handleLinkModeChange). */
    public static final String ACTION_LINK_MODE_CHANGE = "com.renvenix.intent.action.LINK_MODE_CHANGE";
    /** The Bluetooth link tries again; bundle "customBluetoothBroadcastIntentExtraBundle" (handleCustomBluetoothExtra). */
    public static final String ACTION_BLUETOOTH_EXTRA = "com.renvenix.intent.action.CUSTOM_BLUETOOTH";

    private static DeviceConnectManager instance;

    public Context context;
    /** The connector in use, or null. */
    public DeviceInfo device;
    public int linkMode = LINK_MODE_BLUETOOTH;
    /** Other links opened beside the connector (serial port, TPMS gun). */
    public final List<Object> connectedDevices = new ArrayList<>();
    /** Licence helper of the study (training) diagnosis, while one runs. */
    public Object studyHelper;
    public boolean reconnectStatus;
    public boolean reconnectStatusChanged;
    public boolean multiLinkDisabled;
    public boolean tpmsRelearn;
    public boolean needChangeLinkMode;
    public boolean pendingRestart;
    public boolean resetState;
    public Dialog reconnectDialog;

    public static synchronized DeviceConnectManager getInstance() {
        if (instance == null) {
            instance = new DeviceConnectManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The link mode for a serial: the serial port when the tablet links its connector there, USB
     * when a connector is attached (a USB device, or the wired network it brings up), else the
     * choice saved in LinkModeStore, else Wi-Fi when forced, else Bluetooth.
     */
    public int resolveLinkMode(boolean preferWifi, Context context, String serialNo) {
        PrefsHelper prefs = PrefsHelper.getInstance(context);
        if (prefs.getBoolean("link_mode_serialport_switch", false)) {
            return LINK_MODE_SERIALPORT;
        }
        UsbManager usb = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if ((usb != null && !usb.getDeviceList().isEmpty()) || isEthernetAvailable(context)) {
            return LINK_MODE_USB;
        }
        int saved = LinkModeStore.getInstance().getLinkMode(serialNo);
        if (saved >= 0) {
            return saved;
        }
        return preferWifi ? LINK_MODE_WIFI : LINK_MODE_BLUETOOTH;
    }

    /** The link mode chosen for a serial is saved in LinkModeStore; an open link of another mode is told to change. */
    public void saveLinkMode(Context context, String serialNo, int mode) {
        if (device != null && device.getState() == 3 && mode != linkMode) {
            context.sendBroadcast(new Intent(ACTION_LINK_MODE_CHANGE));
        }
    }

    /** The link mode for a serial; without a serial, the mode of the open link. */
    public int getLinkMode(boolean preferWifi, Context context, String serialNo) {
        return serialNo == null ? linkMode : resolveLinkMode(preferWifi, context, serialNo);
    }

    /**
     * Opens the connector of the saved serial number in its link mode and keeps it as device.
     * An open link of the same mode is reused unless reconnect is set. The Wi-Fi, serial-port
     * and USB links tell how it went (sendLinkResult).
     */
    public DeviceInfo connectDevice(Context context, boolean reconnect) {
        init(context);
        String serialNo = app.core.base.prefs.PrefsHelper.getInstance(context).getString(KEY_SERIAL_NO, "");
        int previousMode = linkMode;
        linkMode = resolveLinkMode(false, context, serialNo);
        if (!(device instanceof VciLink && !reconnect && previousMode == linkMode
                && serialNo.equals(device.getSerialNo()) && device.getState() == 3)) {
            if (device != null) {
                device.closeDevice();
            }
            VciLink link = linkMode == LINK_MODE_BLUETOOTH ? new BluetoothLinkDevice(this.context, serialNo)
                    : new VciLink(this.context, serialNo);
            // A Wi-Fi link needs the tablet on the connector's Wi-Fi; a Bluetooth link is opened by its
            // paired device (DiagnoseConnectionController.connectBluetoothDevice, ConnectionManager.start)
            if (linkMode != LINK_MODE_BLUETOOTH && (linkMode != LINK_MODE_WIFI || isWifiAvailable(context))) {
                link.open();
            }
            device = link;
        }
        if (linkMode != LINK_MODE_BLUETOOTH) {
            sendLinkResult((VciLink) device);
        }
        return device;
    }

    /** Tells how opening a link went: the connector found and the link up, or the failure's message. */
    public static void sendLinkResult(VciLink link) {
        Context context = link.getContext();
        if (link.getState() == 3) {
            context.sendBroadcast(new Intent(ACTION_DEVICE_FOUND).putExtra("deviceName", link.getDeviceName()));
            context.sendBroadcast(new Intent(ACTION_DEVICE_CONNECTED)
                    .putExtra("message", context.getString(R.string.diagnose_connector_connected)));
        } else {
            // reason -1: Bluetooth is off (the diagnosis then opens the Bluetooth screen)
            context.sendBroadcast(new Intent(ACTION_CONNECT_FAIL)
                    .putExtra("message", context.getString(R.string.connect_dpu_device_fail_tip_message, link.getSerialNo()))
                    .putExtra("connect_fail_reason", link instanceof BluetoothLinkDevice && !((BluetoothLinkDevice) link).isAvailable() ? -1 : 0));
        }
    }

    /** Tells that the Bluetooth link tries again, for the count-th time. */
    public static void sendBluetoothRetry(Context context, int count) {
        Bundle extra = new Bundle();
        extra.putInt("auto_reconnect_count", count);
        context.sendBroadcast(new Intent(ACTION_BLUETOOTH_EXTRA).putExtra("customBluetoothBroadcastIntentExtraBundle", extra));
    }

    /** True once the connector answers on its link. */
    public boolean checkReady(Context context) {
        return device != null && device.getState() == 3;
    }

    public boolean isWifiAvailable(Context context) {
        return hasTransport(context, NetworkCapabilities.TRANSPORT_WIFI, ConnectivityManager.TYPE_WIFI);
    }

    public boolean isEthernetAvailable(Context context) {
        return hasTransport(context, NetworkCapabilities.TRANSPORT_ETHERNET, ConnectivityManager.TYPE_ETHERNET);
    }

    @SuppressWarnings("deprecation")
    private static boolean hasTransport(Context context, int transport, int legacyType) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        if (capabilities != null) {
            return capabilities.hasTransport(transport);
        }
        NetworkInfo info = manager.getNetworkInfo(legacyType);
        return info != null && info.isConnected();
    }

    public void setResetFlag(boolean resetState) {
        this.resetState = resetState;
    }

    /** Closes the connector and the other links. */
    public void disconnect() {
        if (device != null) {
            device.closeDevice();
            device = null;
        }
        connectedDevices.clear();
    }

    public void disconnect(Context context) {
        disconnect();
    }

    /** Disconnects and clears the reconnect and reset state. */
    public void reset() {
        disconnect();
        reconnectStatus = false;
        reconnectStatusChanged = false;
        needChangeLinkMode = false;
        pendingRestart = false;
        resetState = false;
        tpmsRelearn = false;
    }

    /**
     * The connector link over the VciDevice stand-in: frames written to getOutputStream are sent
     * when flushed, and the answer is kept as hex text in command.
     */
    public static class VciLink implements DeviceInfo {
        private final Context context;
        private final VciDevice vci;
        private String command = "";
        private boolean commandWait;
        private boolean commandDone = true;
        private boolean oneRequestMoreAnswer;
        private boolean fix;
        private boolean truckReset;
        private int state;

        public VciLink(Context context, String serialNo) {
            this.context = context;
            this.vci = VciDevice.get(serialNo);
        }

        /** Connects; the state becomes 3 on success and 0 otherwise. */
        public void open() {
            state = 2;
            state = vci.connect() ? 3 : 0;
        }

        /** Sends one frame and stores its answer (hex), waiting up to timeoutMs. */
        public synchronized boolean exchange(byte[] frame, long timeoutMs) {
            setCommandStatus(false);
            command = "";
            if (!vci.send(frame)) {
                setCommandStatus(true);
                return false;
            }
            byte[] answer = vci.receive(timeoutMs);
            command = answer == null ? "" : toHex(answer);
            setCommandStatus(true);
            return answer != null;
        }

        @Override public Context getContext() { return context; }
        @Override public synchronized String getCommand() { return command; }
        @Override public synchronized void setCommand(String command) { this.command = command == null ? "" : command; }
        @Override public synchronized void setCommand(String command, boolean commandWait) {
            setCommand(command);
            this.commandWait = commandWait;
        }
        @Override public boolean getCommand_wait() { return commandWait; }
        @Override public void setCommand_wait(boolean commandWait) { this.commandWait = commandWait; }
        @Override public void setCommandStatus(boolean status) { this.commandDone = status; }
        public boolean isCommandDone() { return commandDone; }
        @Override public boolean getIsSupportOneRequestMoreAnswerDiagnoseMode() { return oneRequestMoreAnswer; }
        @Override public void setIsSupportOneRequestMoreAnswerDiagnoseMode(boolean support) { this.oneRequestMoreAnswer = support; }
        @Override public boolean getIsRemoteClientDiagnoseMode() { return false; }
        @Override public void setIsFix(boolean fix) { this.fix = fix; }
        @Override public boolean isTruckReset() { return truckReset; }
        @Override public void setIsTruckReset(boolean truckReset) { this.truckReset = truckReset; }
        @Override public String getDeviceName() { return vci.getSerialNo(); }
        @Override public String getSerialNo() { return vci.getSerialNo(); }
        @Override public int getState() { return state; }

        @Override
        public OutputStream getOutputStream() {
            if (state != 3) {
                return null;
            }
            return new ByteArrayOutputStream() {
                @Override
                public void flush() throws IOException {
                    if (size() > 0 && !exchange(toByteArray(), 5000)) {
                        throw new IOException("connector did not answer");
                    }
                    reset();
                }

                @Override
                public void close() throws IOException {
                    flush();
                }
            };
        }

        @Override
        public void closeDevice() {
            vci.close();
            state = 0;
        }

        @Override
        public void physicalCloseDevice() {
            closeDevice();
        }

        private static String toHex(byte[] bytes) {
            StringBuilder text = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                text.append(String.format("%02X", b & 0xFF));
            }
            return text.toString();
        }
    }

    /** Network settings to give a Smartbox connector (this machine's address and mask); null when none is pending. */
    public app.physics.utils.NetworkConfig networkConfig;

    /** Keeps networkConfig as the connector's network settings. */
    public void saveNetworkConfig(Context context) {
        if (networkConfig == null) {
            return;
        }
        PrefsHelper.getInstance(context).getPreferences().edit()
                .putBoolean("smartbox30_dhcp", networkConfig.dhcp)
                .putString("smartbox30_ip", networkConfig.ipAddress)
                .putString("smartbox30_mask", networkConfig.mask)
                .apply();
    }
}
