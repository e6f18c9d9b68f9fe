/*
 * Stand-in for the maker's cloud server (not available): serves only the endpoints the app calls,
 * computed from the request and a local folder of software packages.
 *
 * Reads the local folder of software packages. Layout: every direct subfolder that holds a
 * package.json is one package version; the folder name is free (it gives the versionDetailId).
 *
 *   packages/
 *     BENZ_V10.20/package.json   {"softId":"1001","softPackageId":"BENZ","softName":"Benz",
 *                                 "version":"V10.20","type":3}
 *     BENZ_V10.20/BENZ.zip       the package file (the one file besides package.json, or the
 *                                 file named by "file")
 *     BENZ_V10.20/OnLineCfg.BIN  optional: the free menu served by getFreeSoftMenuInfo
 *     docs/                      optional: documents served under /outLink/NAME
 *
 * package.json keys: softId, softPackageId, version and type are required; softName, file,
 * lanId, explain, isFee, freeUseEndTime (yyyy-MM-dd), refType are optional; "md5Sign" replaces the
 * published MD5 of the file (a damaged upload). Type 1 is an APK,
 * 2 a public bin, 3 diagnostic software, 4 a division sub-package ("parent" names its
 * diagnostic package), 5 device system files, 6 an incremental package ("versionFrom" is the
 * installed version it applies to, "version" the one it makes). "sysFuncIds" (a list) marks a
 * system-function package, listed only by getSysFuncSoftList. Several folders with one softPackageId are that package's versions.
 * The folder is read again on every request, so tests may change it while the server runs.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PackageStore {
    static final String DESCRIPTION_FILE = "package.json";
    static final String MENU_FILE = "OnLineCfg.BIN";
    static final String DOCS_FOLDER = "docs";

    private final File root;
    private final Gson gson = new Gson();

    public PackageStore(File root) {
        this.root = root;
    }

    public File root() {
        return root;
    }

    /** Every readable package of the folder, in folder-name order. */
    public List<SoftPackage> all() {
        List<SoftPackage> result = new ArrayList<SoftPackage>();
        File[] folders = root.listFiles();
        if (folders == null) {
            return result;
        }
        Arrays.sort(folders);
        for (File folder : folders) {
            SoftPackage pkg = read(folder);
            if (pkg != null) {
                result.add(pkg);
            }
        }
        return result;
    }

    /**
     * Packages of the given types that match one of the two language ids; system-function
     * packages are left out (only getSysFuncSoftList lists them).
     */
    public List<SoftPackage> ofTypes(String lanId, String defaultLanId, int... types) {
        List<SoftPackage> result = new ArrayList<SoftPackage>();
        for (SoftPackage pkg : all()) {
            if (!pkg.sysFuncIdList().isEmpty()) {
                continue;
            }
            for (int type : types) {
                if (pkg.type == type && pkg.matchesLanguage(lanId, defaultLanId)) {
                    result.add(pkg);
                    break;
                }
            }
        }
        return result;
    }

    /** The newest version of each softPackageId among the given packages, in first-seen order. */
    public static List<SoftPackage> latest(List<SoftPackage> packages) {
        Map<String, SoftPackage> newest = new LinkedHashMap<String, SoftPackage>();
        for (SoftPackage pkg : packages) {
            SoftPackage known = newest.get(pkg.softPackageId);
            if (known == null || SoftPackage.compareVersions(pkg.version, known.version) > 0) {
                newest.put(pkg.softPackageId, pkg);
            }
        }
        return new ArrayList<SoftPackage>(newest.values());
    }

    /** The given packages sorted newest version first. */
    public static List<SoftPackage> newestFirst(List<SoftPackage> packages) {
        List<SoftPackage> sorted = new ArrayList<SoftPackage>(packages);
        Collections.sort(sorted, new Comparator<SoftPackage>() {
            @Override
            public int compare(SoftPackage a, SoftPackage b) {
                return SoftPackage.compareVersions(b.version, a.version);
            }
        });
        return sorted;
    }

    public SoftPackage byVersionDetailId(String id) {
        for (SoftPackage pkg : all()) {
            if (pkg.versionDetailId().equals(id)) {
                return pkg;
            }
        }
        return null;
    }

    /** The package that lists the system function id. */
    public SoftPackage bySysFuncId(String sysFuncId) {
        for (SoftPackage pkg : all()) {
            if (pkg.sysFuncIdList().contains(sysFuncId)) {
                return pkg;
            }
        }
        return null;
    }

    /** A file of the docs folder by plain name, or null. */
    public File document(String name) {
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")) {
            return null;
        }
        File file = new File(new File(root, DOCS_FOLDER), name);
        return file.isFile() ? file : null;
    }

    /** The package's package.json as read, for the fields SoftPackage does not hold. */
    static JsonObject description(SoftPackage pkg) throws IOException {
        File file = new File(pkg.folder, DESCRIPTION_FILE);
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    /** MD5 of the file bytes as 32 lower-case hex digits. */
    public static String md5(File file) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[65536];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    digest.update(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            return hex(digest.digest(), false);
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    static String hex(byte[] bytes, boolean upperCase) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format(upperCase ? "%02X" : "%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** Reads one package folder; null when it is not a complete package. */
    private SoftPackage read(File folder) {
        File description = new File(folder, DESCRIPTION_FILE);
        if (!folder.isDirectory() || !description.isFile()) {
            return null;
        }
        SoftPackage pkg;
        try {
            Reader reader = new InputStreamReader(new FileInputStream(description), StandardCharsets.UTF_8);
            try {
                pkg = gson.fromJson(reader, SoftPackage.class);
            } finally {
                reader.close();
            }
        } catch (IOException | JsonParseException e) {
            System.err.println("CloudServer: unreadable " + description + ": " + e);
            return null;
        }
        if (pkg == null || SoftPackage.isEmpty(pkg.softId) || SoftPackage.isEmpty(pkg.softPackageId)
                || SoftPackage.isEmpty(pkg.version) || pkg.type < 1 || pkg.type > 6) {
            System.err.println("CloudServer: " + description + " lacks softId, softPackageId, version or type 1-6");
            return null;
        }
        pkg.folder = folder;
        pkg.packageFile = findPackageFile(folder, pkg.file);
        if (pkg.packageFile == null) {
            System.err.println("CloudServer: no single package file in " + folder);
            return null;
        }
        return pkg;
    }

    private static File findPackageFile(File folder, String named) {
        if (!SoftPackage.isEmpty(named)) {
            File file = new File(folder, named);
            return file.isFile() ? file : null;
        }
        File found = null;
        File[] files = folder.listFiles();
        if (files == null) {
            return null;
        }
        for (File file : files) {
            if (!file.isFile() || file.getName().equals(DESCRIPTION_FILE) || file.getName().equals(MENU_FILE)) {
                continue;
            }
            if (found != null) {
                return null;
            }
            found = file;
        }
        return found;
    }
}
