/*
 * How a link to the connector is opened; for the serial port, its device path and baud rate.
 */
package app.physics;

public class LinkParameters {
    public PortSettings settings;

    public static class PortSettings {
        public final String path;
        public final int baudRate;

        public PortSettings(String path, int baudRate) {
            this.path = path;
            this.baudRate = baudRate;
        }
    }
}
