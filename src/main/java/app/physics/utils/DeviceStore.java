/*
 * Facts about connectors and serial numbers: what the product supports (Wi-Fi link, serial port, power
 * control, display link), which kind of connector a serial number is, whether a serial number
 * is registered, activated or valid, and the frame exchange with a connected device.
 * Serial kinds come from settings holding comma-separated prefixes ("serial_prefix_" + kind);
 * registration and activation come from the SERIAL_NUMBER table.
 */
package app.physics.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renvenix.x431pro.utils.db.SerialNumberDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.core.pro.util.serial.SerialItem;
import app.core.pro.util.serial.db.SerialDataManager;
import app.physics.device.DeviceInfo;
import app.core.base.prefs.PrefsHelper;

public final class DeviceStore {

    /** Settings of the serial kinds: "serial_prefix_" + SMARTBOX, SMARTLINKC, PAD, BOX, V2, PROLITE, STANDARD. */
    public static final String KEY_SERIAL_PREFIX = "serial_prefix_";
    public static final String KEY_POWER_CONTROL = "is_need_control_diagnose_power";
    public static final String KEY_SERIAL_PORT = "is_support_serialport";
    public static final String KEY_DISPLAY_LINK = "is_support_display_link";
    public static final String KEY_WIFI_LINK = "is_support_wifi";
    public static final String KEY_UPGRADE_RUNNING = "is_dpu_upgrade_running";
    public static final String KEY_UPGRADE_FINISHED = "is_dpu_upgrade_finished";

    /** Context of the settings read by the checks that take none. */
    private static Context appContext;

    private DeviceStore() {
    }

    private static SharedPreferences prefs(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return appContext == null ? null : PrefsHelper.getInstance(appContext).getPreferences();
    }

    private static boolean flag(Context context, String key) {
        SharedPreferences prefs = prefs(context);
        return prefs != null && prefs.getBoolean(key, false);
    }

    // ---- serial numbers ----

    /** True when serialNo starts with one of the comma-separated prefixes. */
    public static boolean isMatchPrefixRule(String serialNo, String prefixes) {
        if (TextUtils.isEmpty(serialNo) || TextUtils.isEmpty(prefixes)) {
            return false;
        }
        for (String prefix : prefixes.split(",")) {
            if (!prefix.trim().isEmpty() && serialNo.startsWith(prefix.trim())) {
                return true;
            }
        }
        return false;
    }

    /** True when serialNo is of the connector family listed (comma-separated prefixes). */
    public static boolean isSameDevice(String devicePrefixes, String serialNo) {
        return isMatchPrefixRule(serialNo, devicePrefixes);
    }

    private static boolean isKind(Context context, String kind, String serialNo) {
        SharedPreferences prefs = prefs(context);
        return prefs != null && isMatchPrefixRule(serialNo, prefs.getString(KEY_SERIAL_PREFIX + kind, ""));
    }

    public static boolean isSmartboxSerial(Context context, String serialNo) { return isKind(context, "SMARTBOX", serialNo); }
    public static boolean isSmartLinkCSerial(Context context, String serialNo) { return isKind(context, "SMARTLINKC", serialNo); }
    public static boolean isSmartLinkC(Context context, String serialNo) { return isSmartLinkCSerial(context, serialNo); }
    public static boolean isPadSerial(Context context, String serialNo) { return isKind(context, "PAD", serialNo); }
    public static boolean isBoxSerial(String serialNo) { return isKind(null, "BOX", serialNo); }
    public static boolean isV2Serial(Context context, String serialNo) { return isKind(context, "V2", serialNo); }
    public static boolean isProLiteSerial(Context context, String serialNo) { return isKind(context, "PROLITE", serialNo); }
    public static boolean isStandardDevice(Context context, String serialNo) { return isKind(context, "STANDARD", serialNo); }

    /** A twelve-digit serial number that is stored on this tablet (SERIAL_NUMBER table). */
    public static boolean isSerialValid(Context context, String serialNo) {
        return serialNo != null && serialNo.matches("\\d{12}") && findSerial(context, serialNo) != null;
    }

    private static SerialItem findSerial(Context context, String serialNo) {
        if (context == null || TextUtils.isEmpty(serialNo)) {
            return null;
        }
        List<SerialItem> list = SerialDataManager.getInstance(context).daoSession.serialNumberDao.queryBuilder()
                .where(SerialNumberDao.Properties.SerialNo.eq(serialNo)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /** True when the serial number is stored as registered to a user. */
    public static boolean isRegisteredSerial(Context context, String serialNo) {
        SerialItem item = findSerial(context, serialNo);
        return item != null && item.registered;
    }

    public static boolean isRegistered(Context context, String serialNo) {
        return isRegisteredSerial(context, serialNo);
    }

    /** True when the serial number is stored as activated. */
    public static boolean isLicensedSerial(Context context, String serialNo) {
        SerialItem item = findSerial(context, serialNo);
        return item != null && item.activated;
    }

    /** A valid serial number that is both registered and activated. */
    public static boolean isSerialAllowed(Context context, String serialNo) {
        return isSerialValid(context, serialNo) && isRegisteredSerial(context, serialNo)
                && isLicensedSerial(context, serialNo);
    }

    // ---- what the product supports ----

    public static boolean isWifiSupported(Context context) {
        return flag(context, KEY_WIFI_LINK);
    }

    public static boolean isSerialSupported(Context context) {
        return flag(context, KEY_SERIAL_PORT);
    }

    public static boolean isPowerControlNeeded(Context context) {
        return flag(context, KEY_POWER_CONTROL);
    }

    public static boolean isDisplayLinkSupported(Context context) {
        return flag(context, KEY_DISPLAY_LINK);
    }

    /** A connector link can be used: over Wi-Fi or the serial port. */
    public static boolean isLinkSupported(Context context) {
        return isWifiSupported(context) || isSerialSupported(context);
    }

    /** The link of a serial number can be switched when the tablet has a second link. */
    public static boolean isLinkSwitchable(Context context, String serialNo) {
        return !TextUtils.isEmpty(serialNo) && isLinkSupported(context);
    }

    /** A wireless (Wi-Fi) link is chosen for the serial, so a lost link is connected again. */
    public static boolean isNeedReconnect(Context context, String serialNo) {
        return app.physics.LinkModeStore.getInstance().getLinkMode(serialNo) == 1;
    }

    /** The connector of the serial is connected now. */
    public static boolean isDeviceReady(Context context, String serialNo) {
        DeviceInfo device = app.physics.DeviceConnectManager.getInstance().device;
        return device != null && device.getState() == 3 && TextUtils.equals(device.getSerialNo(), serialNo);
    }

    public static boolean isConnected(DeviceInfo device) {
        return device != null && device.getState() == 3;
    }

    public static boolean isUpgradeRunning() {
        return flag(null, KEY_UPGRADE_RUNNING);
    }

    public static boolean isUpgradeFinished() {
        return flag(null, KEY_UPGRADE_FINISHED);
    }

    /** Edge logics are named by class; each named one takes part. */
    public static boolean isEdgeLogicEnabled(String className) {
        return !TextUtils.isEmpty(className);
    }

    // ---- files ----

    /** Copies the asset assetName to target; false when the asset is missing or unreadable. */
    public static boolean copyLicense(Context context, File target, String assetName) {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
            return target.length() > 0;
        } catch (IOException e) {
            return false;
        }
    }

    /** Unpacks the zip file into folder destDir; false on any error. */
    public static boolean extractPackage(String version, String zipFile, String destDir) {
        File dest = new File(destDir);
        try (ZipFile zip = new ZipFile(zipFile)) {
            java.util.Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dest, entry.getName());
                if (!out.getCanonicalPath().startsWith(dest.getCanonicalPath() + File.separator)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    copy(in, os);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    // ---- frames ----

    /**
     * Writes one frame to the device and waits up to timeoutMs for its answer, which the device
     * then holds as its command (hex text).
     */
    public static void sendCommand(byte[] frame, DeviceInfo device, int timeoutMs) {
        if (device == null || frame == null) {
            return;
        }
        device.setCommand("", true);
        OutputStream out = device.getOutputStream();
        if (out == null) {
            return;
        }
        try {
            out.write(frame);
            out.flush();
        } catch (IOException e) {
            return;
        }
        long end = System.currentTimeMillis() + timeoutMs;
        while (TextUtils.isEmpty(device.getCommand()) && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Sends one frame and returns the answer bytes, or null when none came within 5 s. */
    public static byte[] sendCommand(DeviceInfo device, byte[] frame) {
        sendCommand(frame, device, 5000);
        String answer = device == null ? null : device.getCommand();
        if (TextUtils.isEmpty(answer) || answer.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[answer.length() / 2];
        try {
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(answer.substring(2 * i, 2 * i + 2), 16);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return bytes;
    }
}
