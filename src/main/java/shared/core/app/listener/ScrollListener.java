/*
 * Told when the pointer (a mouse wheel or a scroll key) scrolls down or up in the activity.
 */
package shared.core.app.listener;

public interface ScrollListener {
    void pointerScrollDown();

    void pointerScrollUp();
}
