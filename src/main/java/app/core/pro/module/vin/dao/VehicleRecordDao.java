/*
 * VIN checks of the vehicle records: a VIN is 17 letters and digits without I, O and Q, and its
 * ninth character is the check digit of ISO 3779 (North-American VINs) or, for other VINs, any
 * digit or X.
 */
package app.core.pro.module.vin.dao;

import java.util.Locale;
import java.util.regex.Pattern;

public class VehicleRecordDao {
    private static final Pattern VIN = Pattern.compile("[A-HJ-NPR-Z0-9]{17}");
    private static final int[] WEIGHTS = {8, 7, 6, 5, 4, 3, 2, 10, 0, 9, 8, 7, 6, 5, 4, 3, 2};

    private VehicleRecordDao() {
    }

    /** True for a well-formed VIN (case is ignored). */
    public static boolean isValidVin(String vin) {
        if (vin == null) {
            return false;
        }
        String value = vin.trim().toUpperCase(Locale.ENGLISH);
        if (!VIN.matcher(value).matches()) {
            return false;
        }
        char first = value.charAt(0);
        // Check digits are required only for VINs of North-American makers (first character 1-5).
        if (first < '1' || first > '5') {
            return true;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += transliterate(value.charAt(i)) * WEIGHTS[i];
        }
        int check = sum % 11;
        char expected = check == 10 ? 'X' : (char) ('0' + check);
        return value.charAt(8) == expected;
    }

    private static int transliterate(char c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        String letters = "ABCDEFGHJKLMNPRSTUVWXYZ";
        int[] values = {1, 2, 3, 4, 5, 6, 7, 8, 1, 2, 3, 4, 5, 7, 9, 2, 3, 4, 5, 6, 7, 8, 9};
        int index = letters.indexOf(c);
        return index < 0 ? 0 : values[index];
    }
}
