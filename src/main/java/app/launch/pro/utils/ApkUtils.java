/*
 * APK and file helpers of the download screen: MD5 of a downloaded file (lower-case hex, compared
 * with the server's md5Sign), reading a file, whether an APK is this app, installing this app's
 * update through the system installer, silent install and uninstall through the package manager
 * command (which needs the system's install permission), and the network check.
 */
package app.launch.pro.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ApkUtils {
    private static final String TAG = "ApkUtils";

    /** Results of silentInstall and uninstallPackage. */
    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILED = -1;
    public static final int RESULT_NO_PERMISSION = -2;
    public static final int RESULT_BAD_FILE = -3;

    /** MD5 of the file's bytes as lower-case hex. */
    public static String getFileMd5(String path) throws NoSuchAlgorithmException, IOException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    public static byte[] readFileBytes(String path) throws IOException {
        try (InputStream in = new FileInputStream(path); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** Whether the APK at path is a version of this app. */
    public static boolean isSelfApk(Context context, String path) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        return info != null && context.getPackageName().equals(info.packageName);
    }

    /** Hands this app's downloaded update to the system installer (the user confirms there). */
    public static void installOwnApk(Context context, String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * Installs an APK without asking, through "pm install -r". Returns RESULT_OK,
     * RESULT_NO_PERMISSION when the system refuses (no install permission), RESULT_BAD_FILE for a
     * file that is not a valid APK, else RESULT_FAILED.
     */
    public static int silentInstall(Context context, String path) {
        if (!new File(path).isFile()) {
            return RESULT_BAD_FILE;
        }
        String output = runPm("install", "-r", path);
        if (output == null) {
            return RESULT_NO_PERMISSION;
        }
        if (output.contains("Success")) {
            return RESULT_OK;
        }
        if (output.contains("INSTALL_PARSE_FAILED") || output.contains("INSTALL_FAILED_INVALID_APK")) {
            return RESULT_BAD_FILE;
        }
        if (output.contains("Permission") || output.contains("SecurityException")
                || output.contains("INSTALL_FAILED_USER_RESTRICTED")) {
            return RESULT_NO_PERMISSION;
        }
        return RESULT_FAILED;
    }

    /** Removes an installed app through "pm uninstall"; RESULT_OK on success. */
    public static int uninstallPackage(String packageName) {
        String output = runPm("uninstall", packageName);
        return output != null && output.contains("Success") ? RESULT_OK : RESULT_FAILED;
    }

    /** Runs the package manager command; its output and errors, or null when it cannot run. */
    private static String runPm(String... args) {
        String[] command = new String[args.length + 1];
        command[0] = "pm";
        System.arraycopy(args, 0, command, 1, args.length);
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            StringBuilder output = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    output.append(line).append('\n');
                }
            }
            process.waitFor();
            return output.toString();
        } catch (IOException e) {
            Log.w(TAG, "pm " + args[0] + " failed: " + e);
            return null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
