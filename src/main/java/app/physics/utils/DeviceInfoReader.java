/*
 * Reads the stored facts of a connector: <dir>/<serialNo>/device.properties with the keys
 * serialNo (as the device reported it) and version, both "" when nothing is stored.
 */
package app.physics.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import app.physics.entity.DeviceMeta;

public class DeviceInfoReader {
    private static final DeviceInfoReader INSTANCE = new DeviceInfoReader();

    public static DeviceInfoReader getInstance() {
        return INSTANCE;
    }

    public DeviceMeta read(String serialNo, String dir) {
        if (serialNo == null || dir == null) {
            return null;
        }
        File file = new File(new File(dir, serialNo), "device.properties");
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        } catch (IOException e) {
            // nothing stored: empty facts
        }
        DeviceMeta meta = new DeviceMeta();
        meta.serialNo = properties.getProperty("serialNo", "");
        meta.version = properties.getProperty("version", "");
        return meta;
    }
}
