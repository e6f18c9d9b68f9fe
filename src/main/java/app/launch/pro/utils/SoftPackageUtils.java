/*
 * Kinds of tool packages by their software package id: the battery test, sensor, oscilloscope and
 * ignition apps of the Pro and PAD II lines. The public variants ("_PUBLIC") are separate apps and
 * are excluded from the app-name lookup.
 */
package app.launch.pro.utils;

public class SoftPackageUtils {

    public static boolean isExcludedPackage(String softPackageId) {
        return softPackageId != null && softPackageId.toUpperCase(java.util.Locale.ROOT).endsWith("_PUBLIC");
    }

    public static boolean isBatteryTestPackage(String softPackageId) {
        return "BatteryTest_X431PADII".equalsIgnoreCase(softPackageId) || "BatteryTest_X431Pro".equalsIgnoreCase(softPackageId);
    }

    public static boolean isSensorPackage(String softPackageId) {
        return "SensorApp_X431PADII".equalsIgnoreCase(softPackageId) || "SensorApp_X431Pro".equalsIgnoreCase(softPackageId);
    }

    public static boolean isOscilloscopePackage(String softPackageId) {
        return softPackageId != null && ("Oscilloscope_X431Pro".equalsIgnoreCase(softPackageId)
                || softPackageId.contains("Oscilloscope_X431PADII"));
    }

    public static boolean isIgnitionPackage(String softPackageId) {
        return "Ignition_X431PADII".equalsIgnoreCase(softPackageId) || "Ignition_X431Pro".equalsIgnoreCase(softPackageId);
    }
}
