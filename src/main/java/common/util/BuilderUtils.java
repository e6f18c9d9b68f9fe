/*
 * Small builders of framework objects.
 */
package common.util;

import android.os.Bundle;

public class BuilderUtils {

    /** A bundle holding one int. */
    public static Bundle bundleOf(String key, int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        return bundle;
    }
}
