/*
 * Told when the host switches between its compact and full screen modes (0: compact, the vehicle
 * screens hide their tab strip; 1: full, they show it again). The vehicle screens implement it
 * under three method names; the host calls dispatch, which reaches whichever one is implemented.
 */
package lib.core.app.module.screen.display.mode;

public interface ScreenModeCallback {
    int MODE_COMPACT = 0;
    int MODE_FULL = 1;

    default void onScreenModeChanged(int mode) {
    }

    default void onTabChanged(int index) {
    }

    default void onStateChanged(int state) {
    }

    /** Tells the listener of a new mode through each of its names. */
    default void dispatch(int mode) {
        onScreenModeChanged(mode);
        onTabChanged(mode);
        onStateChanged(mode);
    }
}
