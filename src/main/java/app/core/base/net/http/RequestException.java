/*
 * A request to a server failed: no answer, an HTTP error status or an unreadable reply. The
 * message says which; the cause, when there is one, is the underlying error.
 */
package app.core.base.net.http;

public class RequestException extends Exception {
    public RequestException(String message) {
        super(message);
    }

    public RequestException(String message, Throwable cause) {
        super(message, cause);
    }

    public RequestException(Throwable cause) {
        super(cause);
    }
}
