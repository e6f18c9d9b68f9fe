/*
 * Progress of unpacking a zip file: start, progress (entries done of all), end or error.
 */
package app.adas.diag.zip;

public interface ZipListener {
    void start();

    void onProgress(int done, int total);

    void onFinish();

    void onError(int errorCode, Throwable e);
}
