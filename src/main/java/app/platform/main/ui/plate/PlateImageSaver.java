/*
 * Keeps the photo of a licence plate: copies it into the plate folder
 * (<storage>/examplevendor/diag/plate/) as <plate>.jpg.
 */
package app.platform.main.ui.plate;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PlateImageSaver {
    private final Context context;

    public PlateImageSaver(Context context) {
        this.context = context;
    }

    /** Copies the photo; returns the kept file, or null when it could not be kept. */
    public File save(String picturePath, String plate) {
        if (TextUtils.isEmpty(picturePath) || TextUtils.isEmpty(plate)) {
            return null;
        }
        File source = new File(picturePath);
        if (!source.isFile()) {
            return null;
        }
        File dir = new File(Environment.getExternalStorageDirectory(),
                "examplevendor" + File.separator + "diag" + File.separator + "plate");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File target = new File(dir, plate.replaceAll("[\\\\/:*?\"<>|]", "_") + ".jpg");
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return target;
        } catch (IOException e) {
            return null;
        }
    }
}
