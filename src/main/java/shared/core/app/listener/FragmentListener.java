/*
 * Told by the hosting activity when its window goes into or out of multi-window (split) mode.
 */
package shared.core.app.listener;

public interface FragmentListener {
    void isMultiWindowChanged(boolean multiWindow);
}
