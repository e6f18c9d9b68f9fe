/*
 * Whether system-code diagnosis is on in this build. When it is on, ADAS calibration also runs
 * inside system-code diagnosis, and the ADAS screen tells the user so once. Off unless the code
 * that configures the diagnosis modes sets systemCodeDiagEnabled.
 */
package app.core.pro.utils;

public class SystemCodeUtils {

    public static volatile boolean systemCodeDiagEnabled;

    private SystemCodeUtils() {
    }

    public static boolean isSystemCodeDiagEnabled() {
        return systemCodeDiagEnabled;
    }
}
