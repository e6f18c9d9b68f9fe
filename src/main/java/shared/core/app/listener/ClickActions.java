/*
 * Actions that a button runs on click, handed from a host screen to the screens it shows.
 */
package shared.core.app.listener;

public final class ClickActions {
    private ClickActions() {
    }

    /** What a click does. */
    public interface Action {
        void perform();
    }
}
