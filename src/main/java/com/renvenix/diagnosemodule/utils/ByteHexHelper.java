package com.renvenix.diagnosemodule.utils;

import java.util.Locale;

/** Conversions between bytes, hex text and binary text used with the diagnostic connector. */
public class ByteHexHelper {
    private ByteHexHelper() {
    }

    /** Hex text ("0A1B", spaces allowed) to bytes; an empty array for empty text. */
    public static byte[] hexStringToBytes(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        String text = hex.replace(" ", "");
        if (text.length() % 2 != 0) {
            text = "0" + text;
        }
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** Bytes to upper-case hex text without separators. */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder text = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            text.append(String.format(Locale.ROOT, "%02X", b & 0xFF));
        }
        return text.toString();
    }

    /** A hex number (e.g. "1A2B") as a two-byte big-endian length/id field. */
    public static byte[] intPackLength(String hex) {
        int value = Integer.parseInt(hex.trim(), 16);
        return new byte[]{(byte) ((value >> 8) & 0xFF), (byte) (value & 0xFF)};
    }

    /** Hex text to binary text, eight digits per byte (e.g. "0A" gives "00001010"). */
    public static String hexToBinaryStr(String hex) {
        StringBuilder text = new StringBuilder();
        for (byte b : hexStringToBytes(hex)) {
            text.append(toBinary(b & 0xFF, 8));
        }
        return text.toString();
    }

    /** Decimal text to binary text of at least eight digits (e.g. "10" gives "00001010"). */
    public static String tenToBinaryStr(String decimal) {
        return toBinary(Integer.parseInt(decimal.trim()), 8);
    }

    private static String toBinary(int value, int width) {
        StringBuilder text = new StringBuilder(Integer.toBinaryString(value));
        while (text.length() < width) {
            text.insert(0, '0');
        }
        return text.toString();
    }
}
