/*
 * Hex text <-> bytes for connector frames and answers.
 */
package app.core.device.util;

public class CryptoUtil {

    /** "0A1b" -> {0x0A, 0x1B}; null or odd-length or non-hex text gives an empty array. */
    public static byte[] toBytes(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        String text = hex.replace(" ", "");
        if (text.length() % 2 != 0) {
            return new byte[0];
        }
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(text.charAt(2 * i), 16);
            int low = Character.digit(text.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                return new byte[0];
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }

    public static byte[] hexToBytes(String hex) {
        return toBytes(hex);
    }

    /** Upper-case hex of bytes; "" for null. */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder text = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            text.append(String.format("%02X", b & 0xFF));
        }
        return text.toString();
    }
}
