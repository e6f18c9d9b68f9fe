/*
 * One CAN frame the FCA gateway service sends for the vehicle's secure gateway.
 */
package app.suite.pro.service.fca.model;

public class CanFrame {
    public final byte[] data;

    public CanFrame(byte[] data) {
        this.data = data == null ? new byte[0] : data;
    }
}
