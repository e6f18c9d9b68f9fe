package app.util.bitmap;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** Bitmap conversions. */
public class BitmapUtils {
    private BitmapUtils() {
    }

    /** The bitmap as PNG bytes (lossless, keeps transparency); null for no bitmap. */
    public static byte[] toBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public static byte[] toByteArray(Bitmap bitmap) {
        return toBytes(bitmap);
    }
}
