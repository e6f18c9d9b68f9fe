/*
 * Stand-in for the tablet's built-in/Bluetooth report printer (a device, not available here).
 * No printer is ever connected: every print answers NO_PRINTER (0xFFF), which the app shows as
 * "connect a printer" or opens the printer settings.
 */
package printer;

public final class DevicePrinter {
    public static final int NO_PRINTER = 0xFFF;

    private DevicePrinter() {
    }

    /** Sends a PDF file to the printer; the printer's result code. */
    public static int printPdf(String path) {
        return NO_PRINTER;
    }
}
