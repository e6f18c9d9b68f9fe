/*
 * Receives events from the app's event bus (EventSubscriber): the bus calls onEvent with itself as
 * sender, the event id the listener subscribed to, and the values posted with it.
 */
package shared.core.ui.utils;

public interface DiagnoseViewListener {
    void onEvent(Object sender, int msgId, Object... params);
}
