/*
 * Which tablet maker the app runs on, from Build.MANUFACTURER and Build.BRAND: Huawei and Honor
 * install apps through their device-management installer, Lenovo through its static installer;
 * these makers use their own installer instead of the settings app's.
 */
package app.launch.device.info.vendor;

import android.os.Build;

public class DeviceVendor {

    private static boolean is(String maker) {
        return maker.equalsIgnoreCase(Build.MANUFACTURER) || maker.equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isHuaweiDevice() {
        return is("HUAWEI");
    }

    public static boolean isHonorDevice() {
        return is("HONOR");
    }

    public static boolean isLenovoDevice() {
        return is("LENOVO");
    }

    /** Whether the device can show the app in split screen (Android 7 and later). */
    public static boolean isMultiWindowDevice() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean usesOwnInstaller() {
        return isHuaweiDevice() || isHonorDevice() || isLenovoDevice();
    }
}
