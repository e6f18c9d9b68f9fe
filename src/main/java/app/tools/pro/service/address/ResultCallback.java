/*
 * Outcome of an account web request: the parsed result, or the text of the failure.
 */
package app.tools.pro.service.address;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailure(String message);
}
