/*
 * Power of the built-in connector module reached over the serial port (1 on, 0 off). The module's
 * power switch is a device file named by the setting "serial_power_path"; without one only the
 * state is kept.
 */
package app.physics;

import android.text.TextUtils;

import java.io.FileOutputStream;
import java.io.IOException;

import app.core.base.prefs.PrefsHelper;

public class PowerControl {
    private static volatile int power;

    public static void setPower(int value) {
        power = value;
        PrefsHelper prefs = PrefsHelper.getDefault();
        String path = prefs == null ? "" : prefs.getString("serial_power_path", "");
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(value == 1 ? '1' : '0');
        } catch (IOException e) {
            power = 0;
        }
    }

    public static boolean isPowerOn() {
        return power == 1;
    }
}
