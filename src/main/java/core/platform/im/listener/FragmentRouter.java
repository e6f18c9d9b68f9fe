/*
 * Opens the fragment of the given class name on top of the messaging area.
 */
package core.platform.im.listener;

import android.os.Bundle;

public interface FragmentRouter {
    void openFragment(String fragmentName, Bundle args);
}
