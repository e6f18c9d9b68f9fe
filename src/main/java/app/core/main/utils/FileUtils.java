package app.core.main.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.support.v4.provider.DocumentFile;
import android.webkit.MimeTypeMap;

import app.adas.diag.AdasPaths;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File helpers (java.io): small files kept as one value each (a name in a folder), sizes, storage
 * volumes, and the backup copy of files and folders to a storage tree the user picked (through
 * DocumentFile), with progress and cancelling. Also the edition setting of whether the online
 * diagnosis menus are on, which decides the extra files an install writes.
 */
public class FileUtils {
    /** Set by the backup screen to stop a running copy; checked between blocks. */
    public static volatile boolean copyCancelled = false;
    /** Bytes copied so far by the running backup; zeroed before each backup. */
    public static volatile long copiedSize = 0;

    private FileUtils() {
    }

    /**
     * Whether the online diagnosis menus are on in this edition: the boolean setting
     * "flag_diag_menu" in the app's "settings" SharedPreferences (false when unset).
     */
    public static boolean isDiagMenuEnabled() {
        Context context = AdasPaths.getAppContext();
        return context != null && context.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("flag_diag_menu", false);
    }

    // ---- one value per file ----

    /** The text of dir/name, or null when there is no such file. */
    public static String read(String dir, String name) {
        File file = new File(dir, name);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes data as dir/name (replacing it), making dir when missing. */
    public static boolean write(byte[] data, String dir, String name) {
        if (data == null || dir == null || name == null) {
            return false;
        }
        File folder = new File(dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(new File(folder, name))) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean writeFile(byte[] data, String dir, String name) {
        return write(data, dir, name);
    }

    public static boolean writeBytes(byte[] data, String dir, String name) {
        return write(data, dir, name);
    }

    public static boolean writeString(String text, String dir, String name) {
        return text != null && write(text.getBytes(StandardCharsets.UTF_8), dir, name);
    }

    // ---- sizes and storage ----

    /** The size of a file, or -1 when it cannot be read. */
    public static long getFileSize(File file) {
        return file != null && file.isFile() && file.canRead() ? file.length() : -1L;
    }

    /** The size of everything in a folder, or -1 when the copy was cancelled or a part cannot be read. */
    public static long getDirectorySize(File dir) {
        if (copyCancelled) {
            return -1L;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return -1L;
        }
        long size = 0;
        for (File child : children) {
            long part = child.isDirectory() ? getDirectorySize(child) : getFileSize(child);
            if (part < 0) {
                return -1L;
            }
            size += part;
        }
        return size;
    }

    /** The first removable storage volume (a USB stick or SD card) that is mounted, or null. */
    @TargetApi(Build.VERSION_CODES.N)
    public static StorageVolume getStorageVolume(Context context) {
        StorageManager manager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (manager == null) {
            return null;
        }
        for (StorageVolume volume : manager.getStorageVolumes()) {
            if (volume.isRemovable() && Environment.MEDIA_MOUNTED.equals(volume.getState())) {
                return volume;
            }
        }
        return null;
    }

    /**
     * The root path of a mounted external storage: a removable one when removable is true, else
     * the primary one; an empty string when there is none.
     */
    public static String getExternalPath(Context context, boolean removable) {
        File[] dirs = context.getExternalFilesDirs(null);
        for (File dir : dirs) {
            if (dir == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
                continue;
            }
            if (Environment.isExternalStorageRemovable(dir) == removable) {
                String path = dir.getAbsolutePath();
                int android = path.indexOf("/Android/");
                return android > 0 ? path.substring(0, android) : path;
            }
        }
        return "";
    }

    // ---- backup copy ----

    /**
     * Copies one file into the root of the picked storage tree. Returns true when the copy failed
     * or was cancelled (so the backup stops).
     */
    public static boolean copyFile(Context context, Uri treeUri, String sourcePath, long totalSize, CopyCallback callback) {
        DocumentFile root = DocumentFile.fromTreeUri(context, treeUri);
        File source = new File(sourcePath);
        return root == null || copyInto(context, root, source, totalSize, callback);
    }

    /**
     * Copies a folder to destRoot/backupDirectory/fileName in the picked storage tree. Returns true
     * when the copy failed or was cancelled (so the backup stops).
     */
    public static boolean copyDirectory(DocumentFile destRoot, String sourcePath, String backupDirectory, long totalSize,
                                        CopyCallback callback, Context context, String fileName) {
        if (destRoot == null) {
            return true;
        }
        DocumentFile parent = destRoot;
        if (backupDirectory != null && !backupDirectory.isEmpty()) {
            parent = folder(destRoot, backupDirectory);
            if (parent == null) {
                return true;
            }
        }
        DocumentFile target = folder(parent, fileName);
        return target == null || copyChildren(context, target, new File(sourcePath), totalSize, callback);
    }

    private static boolean copyChildren(Context context, DocumentFile target, File dir, long totalSize, CopyCallback callback) {
        File[] children = dir.listFiles();
        if (children == null) {
            return true;
        }
        for (File child : children) {
            if (copyCancelled) {
                return true;
            }
            if (child.isDirectory()) {
                DocumentFile sub = folder(target, child.getName());
                if (sub == null || copyChildren(context, sub, child, totalSize, callback)) {
                    return true;
                }
            } else if (copyInto(context, target, child, totalSize, callback)) {
                return true;
            }
        }
        return false;
    }

    private static DocumentFile folder(DocumentFile parent, String name) {
        DocumentFile found = parent.findFile(name);
        if (found != null && found.isDirectory()) {
            return found;
        }
        return parent.createDirectory(name);
    }

    /** Copies source into the folder target (replacing a file of the same name); true on failure. */
    private static boolean copyInto(Context context, DocumentFile target, File source, long totalSize, CopyCallback callback) {
        DocumentFile old = target.findFile(source.getName());
        if (old != null) {
            old.delete();
        }
        DocumentFile file = target.createFile(mimeType(source.getName()), source.getName());
        if (file == null) {
            return true;
        }
        try (InputStream in = new FileInputStream(source);
             OutputStream out = context.getContentResolver().openOutputStream(file.getUri())) {
            if (out == null) {
                return true;
            }
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (copyCancelled) {
                    return true;
                }
                out.write(buffer, 0, n);
                copiedSize += n;
                if (callback != null && totalSize > 0) {
                    callback.onProgress((int) Math.min(100, copiedSize * 100 / totalSize));
                }
            }
            return false;
        } catch (IOException e) {
            return true;
        }
    }

    private static String mimeType(String name) {
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        return type != null ? type : "application/octet-stream";
    }

    /**
     * ADAS licence of a serial: valid only while the serial holds the ADAS key that AdasManager
     * downloads from the server (the heavy-duty key for deviceType 1, which also needs a
     * heavy-duty serial). The key is the server's opaque data; the daily recheck of AdasManager
     * deletes a key that the server no longer grants.
     */
    public static boolean isLicenseValid(String serialNo, Context context, int deviceType) {
        File key = new File(app.adas.diag.AppConfig.getAdasKeyPath(context, serialNo, deviceType == 0 ? 0 : 1));
        return key.isFile() && key.length() > 0
                && (deviceType == 0 || app.adas.diag.AppUtils.isAdasHdSerialNo(serialNo, context));
    }

    /** Sorts backup entries in place: folders before files, then by name ignoring case. */
    public static void sortFileList(java.util.List<app.core.main.activity.backup.model.BackupFileItem> items) {
        java.util.Collections.sort(items, new java.util.Comparator<app.core.main.activity.backup.model.BackupFileItem>() {
            @Override
            public int compare(app.core.main.activity.backup.model.BackupFileItem a, app.core.main.activity.backup.model.BackupFileItem b) {
                boolean folderA = a.getFileType() == app.core.main.activity.backup.model.BackupFileItem.FileType.FLODER;
                boolean folderB = b.getFileType() == app.core.main.activity.backup.model.BackupFileItem.FileType.FLODER;
                if (folderA != folderB) {
                    return folderA ? -1 : 1;
                }
                return String.valueOf(a.getFileName()).compareToIgnoreCase(String.valueOf(b.getFileName()));
            }
        });
    }
}
