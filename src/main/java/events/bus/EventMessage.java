/*
 * A message on the MessageBus: its name, a code and the data it carries.
 */
package events.bus;

public class EventMessage {
    public final String name;
    public final int code;
    public Object data;

    public EventMessage(String name, int code) {
        this.name = name;
        this.code = code;
    }
}
