/*
 * Versions of the connector's own software and its update order, asked of the connector over
 * its link (com.renvenix.vci.VciDevice). Text frames: "VERSION?" is answered
 * "system=<version>;application=<version>", "UPDATE" (enter update mode, after the update file
 * was uploaded) is answered "OK". Any other answer, or none within the time allowed, is a
 * failure.
 */
package common.app.device;

import android.content.Context;
import android.util.Log;

import com.renvenix.vci.VciDevice;
import com.renvenix.x431pro.activity.GDApplication;

import java.nio.charset.StandardCharsets;

import app.physics.DeviceConnectManager;
import app.physics.device.DeviceInfo;
import app.core.base.prefs.PrefsHelper;

public class VersionManager {
    private static final String TAG = "VersionManager";
    private static final String QUERY_VERSION = "VERSION?";
    private static final String UPDATE_ORDER = "UPDATE";

    /** The connector's system and application versions. */
    public static class VersionInfo {
        public final String systemVersion;
        public final String applicationVersion;
        /** The same as applicationVersion. */
        public final String appVersion;

        public VersionInfo(String systemVersion, String applicationVersion) {
            this.systemVersion = systemVersion;
            this.applicationVersion = applicationVersion;
            this.appVersion = applicationVersion;
        }
    }

    /** Serial number of the connector in use: the open link's, else the saved one. */
    public static String getCurrentSerialNo() {
        DeviceConnectManager manager = DeviceConnectManager.getInstance();
        if (manager.device != null && manager.device.getSerialNo() != null) {
            return manager.device.getSerialNo();
        }
        Context context = GDApplication.appContext;
        return context == null ? "" : PrefsHelper.getInstance(context).getString(DeviceConnectManager.KEY_SERIAL_NO);
    }

    /** Asks up to tries times, waiting timeoutMs for each answer; null when none was usable. */
    public static VersionInfo queryVersionInfo(int tries, int timeoutMs) {
        VciDevice device = open(getCurrentSerialNo());
        if (device == null) {
            return null;
        }
        for (int i = 0; i < tries; i++) {
            String answer = exchange(device, QUERY_VERSION, timeoutMs);
            VersionInfo info = parse(answer);
            if (info != null) {
                return info;
            }
        }
        return null;
    }

    /** Tells the connector to install the uploaded update; true when it agreed. */
    public static boolean sendUpdateOrder(DeviceInfo deviceInfo) {
        String serialNo = deviceInfo != null ? deviceInfo.getSerialNo() : getCurrentSerialNo();
        VciDevice device = open(serialNo);
        return device != null && "OK".equals(exchange(device, UPDATE_ORDER, 5000));
    }

    private static VciDevice open(String serialNo) {
        if (serialNo == null || serialNo.isEmpty()) {
            Log.w(TAG, "no connector serial number");
            return null;
        }
        VciDevice device = VciDevice.get(serialNo);
        if (!device.isConnected() && !device.connect()) {
            return null;
        }
        return device;
    }

    private static String exchange(VciDevice device, String frame, long timeoutMs) {
        if (!device.send(frame.getBytes(StandardCharsets.US_ASCII))) {
            return null;
        }
        byte[] answer = device.receive(timeoutMs);
        return answer == null ? null : new String(answer, StandardCharsets.US_ASCII).trim();
    }

    /** "system=V1.0;application=V2.0" into a VersionInfo; null for anything else. */
    static VersionInfo parse(String answer) {
        if (answer == null) {
            return null;
        }
        String system = null;
        String application = null;
        for (String part : answer.split(";")) {
            int eq = part.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = part.substring(0, eq).trim();
            String value = part.substring(eq + 1).trim();
            if ("system".equalsIgnoreCase(key)) {
                system = value;
            } else if ("application".equalsIgnoreCase(key)) {
                application = value;
            }
        }
        return system == null && application == null ? null : new VersionInfo(system, application);
    }
}
