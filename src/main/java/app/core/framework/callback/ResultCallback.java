/*
 * Outcome of a background request: flag (the caller's result kind, e.g. 4 saved, 5 rejected,
 * 3 request not built), the caller's request number, the server status and message, and data.
 */
package app.core.framework.callback;

public interface ResultCallback<T> {
    void onResult(int flag, int requestNum, int status, String message, T data);
}
