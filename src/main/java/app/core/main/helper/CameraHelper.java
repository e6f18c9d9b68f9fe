/*
 * Picture input of a web page's file field: takePicture opens the camera writing to a given
 * file (result request code 1), chooseFile opens the image picker (request code 2); resolvePath
 * turns the picked content address into a file path (copying it into the cache when the
 * provider gives no path).
 */
package app.core.main.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.renvenix.x431.diag.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Results go to the activity's onActivityResult under the two request codes; the context is used
 * for toasts.
 */
public class CameraHelper {
    public static final int REQUEST_TAKE_PICTURE = 1;
    public static final int REQUEST_CHOOSE_FILE = 2;

    private final Context context;
    private final Activity activity;

    public CameraHelper(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public void takePicture(String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        // The parent folder is created first so that the camera app has somewhere to write the
        // file.
        if (dir != null && !dir.isDirectory()) {
            dir.mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the full picture to this file, so the result need not carry the
        // image.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        start(intent, REQUEST_TAKE_PICTURE);
    }

    public void chooseFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Only images are offered, and CATEGORY_OPENABLE limits the choice to items that can be
        // opened as a stream, which the copying in resolvePath needs.
        intent.setType("image/*");
        start(intent, REQUEST_CHOOSE_FILE);
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(context, R.string.camera_no_app, Toast.LENGTH_SHORT).show();
        }
    }

    /** The file path of uri; "" when it cannot be read. */
    public String resolvePath(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        // A file: address already holds the path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        // The provider's DATA column is tried first; its path is used only if that file can be
        // read, and a query error falls through to copying.
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (RuntimeException e) {
            // fall through to copying
        }
        // Fallback copy into the app cache, named picked_ followed by the current millisecond
        // clock so that each pick gets its own name.
        File target = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(target)) {
            // A provider that gives no stream yields an empty path.
            if (in == null) {
                return "";
            }
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8192-byte blocks until read returns -1 at the end of the stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return target.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            return "";
        }
    }
}
