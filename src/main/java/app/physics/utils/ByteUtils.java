/*
 * Byte helpers of the connector's network setup.
 */
package app.physics.utils;

public class ByteUtils {

    /**
     * The four bytes of a dotted IPv4 address (reversed when littleEndian); null for text that
     * is not one.
     */
    public static byte[] ipToBytes(String ip, boolean littleEndian) {
        if (ip == null) {
            return null;
        }
        String[] parts = ip.trim().split("\\.");
        if (parts.length != 4) {
            return null;
        }
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            int value;
            try {
                value = Integer.parseInt(parts[i]);
            } catch (NumberFormatException e) {
                return null;
            }
            if (value < 0 || value > 255) {
                return null;
            }
            bytes[littleEndian ? 3 - i : i] = (byte) value;
        }
        return bytes;
    }
}
