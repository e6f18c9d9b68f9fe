/*
 * Takes activity results on behalf of a host activity. Implementers handle them in
 * handleActivityResult; hosts deliver them through onActivityResult, which passes them on. A
 * Fragment implementer inherits Fragment.onActivityResult, which takes precedence over the
 * forwarding default, so its results reach handleActivityResult only if the fragment forwards.
 */
package core.app.pro.activity.remote.callback;

import android.content.Intent;

public interface ActivityResultHandler {
    void handleActivityResult(int requestCode, int resultCode, Intent data);

    default void onActivityResult(int requestCode, int resultCode, Intent data) {
        handleActivityResult(requestCode, resultCode, data);
    }
}
