package app.launch.pro.utils.file;

import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * File operations of the app (java.io): reading and writing text and bytes, deleting and copying
 * folders, free space, ini entries, and unpacking downloaded software packages.
 * Several names are used by the callers for one operation; each hands on to one method.
 */
public class AdasFileIo {
    /** The result of a successful unzip. */
    public static final String SUCCESS = "success";
    /** Error codes passed to TransferListener.onError. */
    public static final int ERROR_NOT_FOUND = 1;
    public static final int ERROR_IO = 2;

    private static final String MARKER_LICENSE = "LICENSE.DAT";
    private static final String MARKER_LIBRARY = "libNEWINTERFACE.so";
    private static final long MB = 1024L * 1024L;

    private AdasFileIo() {
    }

    // ---- checks and space ----

    public static boolean fileExists(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    /** Free space in MB on the external storage, where the app keeps its data. */
    public static long getFreeSpaceMb() {
        File root = Environment.getExternalStorageDirectory();
        if (root == null || !root.exists()) {
            return 0;
        }
        StatFs stat = new StatFs(root.getPath());
        return stat.getAvailableBytes() / MB;
    }

    public static long getAvailableSpace() {
        return getFreeSpaceMb();
    }

    /** The names of the entries of a folder, sorted; an empty list when there is no such folder. */
    public static List<String> listNames(String dir) {
        List<String> names = new ArrayList<>();
        String[] list = dir == null ? null : new File(dir).list();
        if (list != null) {
            Collections.addAll(names, list);
            Collections.sort(names);
        }
        return names;
    }

    // ---- reading and writing ----

    /** The whole file as UTF-8 text; an empty string when it cannot be read. */
    public static String readFile(String path) {
        if (!fileExists(path)) {
            return "";
        }
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /** Writes text (UTF-8) to the file, appending or replacing; missing folders are made. */
    public static boolean writeText(String text, String path, boolean append) {
        if (path == null || text == null) {
            return false;
        }
        return writeBytes(text.getBytes(StandardCharsets.UTF_8), path, append);
    }

    public static boolean writeText(String text, String path) {
        return writeText(text, path, false);
    }

    public static boolean writeToFile(String text, String path, boolean append) {
        return writeText(text, path, append);
    }

    public static boolean exportTxt(String text, String path) {
        return writeText(text, path, false);
    }

    public static boolean writeBytes(byte[] data, String path) {
        return writeBytes(data, path, false);
    }

    private static boolean writeBytes(byte[] data, String path, boolean append) {
        if (data == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Sets key=value in [section] of an ini file: an existing key in the section is replaced,
     * otherwise the entry (and the section) is added.
     */
    public static boolean writeIni(String path, String section, String key, String value) {
        List<String> lines = new ArrayList<>();
        File file = new File(path);
        if (file.exists()) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    lines.add(line);
                }
            } catch (IOException e) {
                return false;
            }
        }
        String header = "[" + section + "]";
        String entry = key + "=" + value;
        int sectionAt = -1;
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).trim().equalsIgnoreCase(header)) {
                sectionAt = i;
                break;
            }
        }
        if (sectionAt < 0) {
            lines.add(header);
            lines.add(entry);
        } else {
            int insertAt = lines.size();
            boolean replaced = false;
            for (int i = sectionAt + 1; i < lines.size(); i++) {
                String line = lines.get(i).trim();
                if (line.startsWith("[")) {
                    insertAt = i;
                    break;
                }
                int eq = line.indexOf('=');
                if (eq > 0 && line.substring(0, eq).trim().equals(key)) {
                    lines.set(i, entry);
                    replaced = true;
                    break;
                }
            }
            if (!replaced) {
                lines.add(insertAt, entry);
            }
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))) {
            for (String line : lines) {
                writer.write(line);
                writer.write("\r\n");
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // ---- deleting, copying, renaming ----

    /** Deletes a file, or a folder with everything in it. False when something is left. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(String path) {
        return path == null || path.isEmpty() || deleteFile(new File(path));
    }

    public static boolean deleteDirectory(String path) {
        return deleteFile(path);
    }

    public static boolean delete(String path) {
        return deleteFile(path);
    }

    /** Same as {@link #deleteFile(String)} (short name used by the upgrade screens). */
    public static boolean c(String path) {
        return deleteFile(path);
    }

    /**
     * Keeps only the newest VW service data in a folder: every sub-folder except the one changed
     * last (the version just unpacked) is deleted.
     */
    public static void deleteVwData(String path) {
        File[] dirs = path == null ? null : new File(path).listFiles();
        if (dirs == null) {
            return;
        }
        File newest = null;
        for (File dir : dirs) {
            if (dir.isDirectory() && (newest == null || dir.lastModified() > newest.lastModified())) {
                newest = dir;
            }
        }
        for (File dir : dirs) {
            if (dir.isDirectory() && dir != newest) {
                deleteFile(dir);
            }
        }
    }

    /** Copies a folder with everything in it to target (made when missing). */
    public static boolean copyFolder(String source, String target) {
        File from = new File(source);
        if (!from.isDirectory()) {
            return false;
        }
        try {
            copyTree(from, new File(target));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void copyTree(File from, File to) throws IOException {
        if (from.isDirectory()) {
            if (!to.exists() && !to.mkdirs()) {
                throw new IOException("cannot make " + to);
            }
            File[] children = from.listFiles();
            if (children != null) {
                for (File child : children) {
                    copyTree(child, new File(to, child.getName()));
                }
            }
        } else {
            try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
                copy(in, out);
            }
        }
    }

    /** Renames a folder to target, replacing a folder already there. */
    public static boolean renameFolder(String source, String target) {
        File to = new File(target);
        if (to.exists()) {
            deleteFile(to);
        }
        return new File(source).renameTo(to);
    }

    // ---- unpacking ----

    /**
     * Unpacks a zip file into the target folder and tells the listener how it goes. Returns
     * {@link #SUCCESS} or a message saying what failed. When versionPaths is given, its first
     * element receives the unpacked path of the package's LICENSE.DAT or libNEWINTERFACE.so
     * (marking the version folder), or the first unpacked file when it has neither.
     * deleteZip deletes the zip file after success.
     */
    public static String unzip(String zipPath, String targetDir, boolean deleteZip, TransferListener listener,
                               String[] versionPaths) {
        File zip = new File(zipPath);
        if (!zip.isFile()) {
            fail(listener, ERROR_NOT_FOUND, null);
            return "zip file not found: " + zipPath;
        }
        if (listener != null) {
            listener.start();
        }
        String marker = null;
        String firstFile = null;
        try (ZipFile zipFile = new ZipFile(zip)) {
            long total = 0;
            for (ZipEntry entry : Collections.list(zipFile.entries())) {
                total += Math.max(entry.getSize(), 0);
            }
            long done = 0;
            File target = new File(targetDir);
            String targetRoot = target.getCanonicalPath() + File.separator;
            for (ZipEntry entry : Collections.list(zipFile.entries())) {
                File out = new File(target, entry.getName());
                if (!out.getCanonicalPath().startsWith(targetRoot)) {
                    throw new IOException("entry outside the target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (InputStream in = zipFile.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    copy(in, os);
                }
                if (firstFile == null) {
                    firstFile = out.getAbsolutePath();
                }
                if (marker == null && (MARKER_LICENSE.equalsIgnoreCase(out.getName()) || MARKER_LIBRARY.equals(out.getName()))) {
                    marker = out.getAbsolutePath();
                }
                done += Math.max(entry.getSize(), 0);
                if (listener != null && total > 0) {
                    listener.onProgress((int) (done * 100 / total), 100);
                }
            }
        } catch (IOException e) {
            fail(listener, ERROR_IO, e);
            return "unzip failed: " + e.getMessage();
        }
        if (versionPaths != null && versionPaths.length > 0) {
            versionPaths[0] = marker != null ? marker : (firstFile != null ? firstFile : "");
        }
        if (deleteZip) {
            zip.delete();
        }
        if (listener != null) {
            listener.onFinish();
        }
        return SUCCESS;
    }

    public static String unzip(String zipPath, String targetDir, boolean deleteZip, TransferListener listener) {
        return unzip(zipPath, targetDir, deleteZip, listener, null);
    }

    /** Unpacks the package of one vehicle division (softPackageId) into targetDir, as unzip does. */
    public static String unzipDivision(String zipPath, String targetDir, boolean deleteZip, TransferListener listener,
                                       String softPackageId) {
        String result = unzip(zipPath, targetDir, deleteZip, listener, null);
        return SUCCESS.equals(result) ? result : softPackageId + ": " + result;
    }

    private static void fail(TransferListener listener, int code, Throwable e) {
        if (listener != null) {
            listener.onError(code, e);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
