/*
 * Prepares a photo just taken for upload: scales the picture at imagePath down to at most 1280
 * pixels on its longer side (JPEG, in place) unless keepOriginal, then tells callback with the
 * request code and the path, or an empty path when the file is missing or unreadable.
 */
package app.core.main.ui.media.image.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PhotoPicker {
    /**
     * Upper bound in pixels for the longer side of a prepared photo; pictures at or below it are
     * left as they are.
     */
    public static final int MAX_EDGE = 1280;

    /** Told when the photo is ready. */
    public interface Callback {
        void onPicked(int requestCode, String path);
    }

    private final Context context;
    public Callback callback;
    public String imagePath;

    public PhotoPicker(Context context) {
        this.context = context;
    }

    /**
     * Does the work on a new thread and delivers the result on the main thread, so callbacks may
     * touch views.
     */
    public void start(final int requestCode, final boolean keepOriginal) {
        final Handler main = new Handler(Looper.getMainLooper());
        // imagePath is read once here, so changing the field after start does not affect this run.
        final String path = imagePath;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = prepare(path, keepOriginal) ? path : "";
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The callback field is read only when the result arrives, so it may be
                        // set after start as long as that happens before delivery.
                        if (callback != null) {
                            callback.onPicked(requestCode, result);
                        }
                    }
                });
            }
        }, "photo-picker").start();
    }

    private static boolean prepare(String path, boolean keepOriginal) {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        // A bounds-only decode reads just the header; a file that is not a decodable image leaves
        // the sizes at or below zero.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return false;
        }
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        if (keepOriginal || longer <= MAX_EDGE) {
            return true;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Finds the largest power-of-two sample size that keeps the decoded longer side at or
        // above MAX_EDGE: for 4000 px, 4000/2=2000 passes and 4000/4=1000 stops, so the size is 2
        // and the decode is about 2000 px.
        while (longer / (options.inSampleSize * 2) >= MAX_EDGE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return false;
        }
        // Brings the decoded picture down to exactly MAX_EDGE: 1500x2000 times 0.64 gives
        // 960x1280. A factor of 1 or more skips the rescale.
        float scale = (float) MAX_EDGE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        Bitmap scaled = scale < 1f ? Bitmap.createScaledBitmap(bitmap,
                Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true) : bitmap;
        // Overwrites the source file with a quality-85 JPEG whatever its original format.
        try (OutputStream out = new FileOutputStream(path)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 85, out);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (scaled != bitmap) {
                scaled.recycle();
            }
            bitmap.recycle();
        }
    }
}
