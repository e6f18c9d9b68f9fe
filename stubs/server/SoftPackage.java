/*
 * Stand-in for the maker's cloud server (not available): serves only the endpoints the app calls,
 * computed from the request and a local folder of software packages.
 *
 * One software package of the local folder: the values of its package.json plus the folder and
 * the package file it describes. See PackageStore for the folder layout.
 */
package server;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;

public class SoftPackage {
    // Software types as the app's download code treats them
    public static final int TYPE_APK = 1;
    public static final int TYPE_PUBLIC_BIN = 2;
    public static final int TYPE_DIAG = 3;
    public static final int TYPE_DIVISION = 4;
    public static final int TYPE_SYSTEM_FILES = 5;
    public static final int TYPE_INCREMENT = 6;

    // Read from package.json by gson
    public String softId;
    public String softPackageId;
    public String softName;
    public String version;
    public int type;
    public String file;
    public String lanId;
    public String explain;
    public String isFee;
    public String freeUseEndTime;
    public String refType;
    public String parent;
    public String versionFrom;
    public List<String> sysFuncIds;
    /** The MD5 the server publishes for the file, when it is not the file's own (a damaged upload). */
    public String md5Sign;
    /** The vehicle type: heavy-duty class (CLA_TRUCK, CLA_MECHANICS, ...) or battery type (PASSENGER_CAR, ...). */
    public String diagVehicleType;
    /** The area the software belongs to (HEAVYDUTY, ...). */
    public String softApplicableArea;

    // Set by PackageStore after reading
    public transient File folder;
    public transient File packageFile;

    /** Stable numeric id of this package version, derived from the folder name. */
    public String versionDetailId() {
        CRC32 crc = new CRC32();
        crc.update(folder.getName().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return String.valueOf(crc.getValue() & 0x7fffffffL);
    }

    /** Display name, falling back to the package id. */
    public String displayName() {
        return softName == null || softName.isEmpty() ? softPackageId : softName;
    }

    /** Version without a leading "V", as the public lists send it ("V1.02" gives "1.02"). */
    public String bareVersion() {
        return bare(version);
    }

    public long fileSize() {
        return packageFile == null ? 0L : packageFile.length();
    }

    /** Date the package file was last changed, yyyy-MM-dd. */
    public String updateDate() {
        return packageFile == null ? "" : day(new Date(packageFile.lastModified()));
    }

    /** True when a free-use end date is set and lies before today. */
    public boolean isExpired() {
        return freeUseEndTime != null && !freeUseEndTime.isEmpty() && freeUseEndTime.compareTo(today()) < 0;
    }

    /** True when the package has no language or one of the given language ids. */
    public boolean matchesLanguage(String lanId1, String lanId2) {
        if (lanId == null || lanId.isEmpty() || isEmpty(lanId1) && isEmpty(lanId2)) {
            return true;
        }
        return lanId.equals(lanId1) || lanId.equals(lanId2);
    }

    public List<String> sysFuncIdList() {
        return sysFuncIds == null ? new ArrayList<String>() : sysFuncIds;
    }

    static String bare(String version) {
        if (version == null) {
            return "";
        }
        return version.startsWith("V") || version.startsWith("v") ? version.substring(1) : version;
    }

    /**
     * Compares two version texts part by part ("V10.2" is older than "V10.10"); numeric parts
     * compare as numbers, others as text, ignoring a leading "V".
     */
    static int compareVersions(String a, String b) {
        String[] pa = bare(a).split("[._\\-]");
        String[] pb = bare(b).split("[._\\-]");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i] : "0";
            String y = i < pb.length ? pb[i] : "0";
            int c;
            if (x.matches("\\d+") && y.matches("\\d+")) {
                c = new java.math.BigInteger(x).compareTo(new java.math.BigInteger(y));
            } else {
                c = x.compareToIgnoreCase(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    static String today() {
        return day(new Date());
    }

    static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
