/*
 * Hands a photo taken for the health-check web page to the page's file field: the photo when
 * the camera returned RESULT_OK and the photo could be prepared, nothing otherwise.
 */
package app.core.main.ui.health;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvenix.x431pro.activity.healthDiagnose.HealthXWalkActivity;

import java.io.File;

import app.core.main.ui.media.image.picker.PhotoPicker;

public class PhotoPickCallback implements PhotoPicker.Callback {
    private final HealthXWalkActivity activity;
    private final String photoPath;
    private final int resultCode;

    public PhotoPickCallback(HealthXWalkActivity activity, String photoPath, int resultCode) {
        this.activity = activity;
        this.photoPath = photoPath;
        this.resultCode = resultCode;
    }

    @Override
    public void onPicked(int requestCode, String path) {
        String picked = path;
        if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(picked) && new File(picked).isFile()) {
            HealthXWalkActivity.deliverUriTo(activity, Uri.fromFile(new File(picked)));
        } else {
            HealthXWalkActivity.deliverUriTo(activity, null);
        }
    }
}
