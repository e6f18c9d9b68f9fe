/*
 * Unpacks zip files into a folder (entries that would leave the folder are refused) and deletes
 * files.
 */
package app.adas.diag.zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {
    /** Error code: the zip cannot be read or a file cannot be written. */
    public static final int ERROR_IO = 1;
    /** Error code: an entry points outside the target folder. */
    public static final int ERROR_BAD_ENTRY = 2;

    /**
     * Unpacks zipPath into targetDir (existing files are replaced when overwrite, else kept),
     * telling listener (may be null) of the progress. False on an error.
     */
    public static boolean unzip(String zipPath, String targetDir, boolean overwrite, ZipListener listener) {
        if (listener != null) {
            listener.start();
        }
        File target = new File(targetDir);
        try (ZipFile zip = new ZipFile(zipPath)) {
            String root = target.getCanonicalPath() + File.separator;
            int total = Math.max(zip.size(), 1);
            int done = 0;
            byte[] buffer = new byte[8192];
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(target, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    if (listener != null) {
                        listener.onError(ERROR_BAD_ENTRY, new IOException("Entry outside target: " + entry.getName()));
                    }
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else if (overwrite || !out.exists()) {
                    File parent = out.getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                        int read;
                        while ((read = in.read(buffer)) > 0) {
                            os.write(buffer, 0, read);
                        }
                    }
                }
                done++;
                if (listener != null) {
                    listener.onProgress(done, total);
                }
            }
        } catch (IOException e) {
            if (listener != null) {
                listener.onError(ERROR_IO, e);
            }
            return false;
        }
        if (listener != null) {
            listener.onFinish();
        }
        return true;
    }

    /** Deletes the file (or folder with its content); true when nothing is left. */
    public static boolean delete(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return !file.exists() || file.delete();
    }
}
