/*
 * A numbered background request as RequestManager runs it: doInBackground(code) does the work off
 * the main thread and returns the result; onSuccess(code, result) or onFailure(code, errorCode,
 * error) then run on the main thread. Error codes: -400 no network, -200 a RequestException,
 * -999 any other failure.
 */
package shared.core.common.net.request;

import app.core.base.net.http.RequestException;

public interface CommonCallback {
    Object doInBackground(int code) throws RequestException;

    void onSuccess(int code, Object result);

    void onFailure(int code, int errorCode, Object error);
}
