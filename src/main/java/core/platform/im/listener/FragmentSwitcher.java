/*
 * Replaces the page shown in the messaging area with the fragment of the given class name.
 */
package core.platform.im.listener;

import android.os.Bundle;

public interface FragmentSwitcher {
    void switchFragment(String fragmentName, Bundle args);
}
