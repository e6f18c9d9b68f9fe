/*
 * The kind of connection in use: 0 the connector for diagnosis, other values a side device
 * (such as the TPMS gun) being read.
 */
package app.core.device;

public class ConnectMode {
    private static volatile int mode;

    public static void setMode(int newMode) {
        mode = newMode;
    }

    public static int getMode() {
        return mode;
    }
}
