/*
 * Compares software versions such as "V10.21" or "10.21.003": numbers are compared part by part,
 * letters are ignored.
 */
package app.adas.diag;

public class VersionUtils {

    /** True when current is the same as or newer than latest (an empty latest counts as met). */
    public static boolean isUpToDate(String current, String latest) {
        return compare(current, latest) >= 0;
    }

    /** Negative, 0 or positive as a is older than, the same as or newer than b. */
    public static int compare(String a, String b) {
        String[] pa = parts(a);
        String[] pb = parts(b);
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            long va = i < pa.length ? number(pa[i]) : 0;
            long vb = i < pb.length ? number(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    private static String[] parts(String version) {
        String digits = version == null ? "" : version.replaceAll("[^0-9.]", "");
        return digits.isEmpty() ? new String[0] : digits.split("\\.");
    }

    private static long number(String part) {
        try {
            return part.isEmpty() ? 0 : Long.parseLong(part);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
