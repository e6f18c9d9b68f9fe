/*
 * Callbacks of FileDownloader, on the main thread. Downloads are named by their file name.
 * onFailure's second argument is the failure text: "403" (refused), "Stop" (stopped by the user),
 * "TooMuchFailure" (retries used up), "ETIMEDOUT", "UnknownHostException", "ENOSPC" or another
 * error message, with the response headers when there was a response.
 */
package app.launch.base.net.download;

import org.apache.http.Header;

public interface DownloadListener {
    void onFailure(String fileName, String reason, DownloadRequest request, Header[] headers);

    void onProgress(String fileName, int current, int total);

    /** Bytes downloaded so far and seconds spent, for the download log of downloadId. */
    void onLogUpdate(int downloaded, int duration, String downloadId, String fileName);

    void onSuccess(String fileName, String filePath, Header[] headers, DownloadRequest request);

    void onStatus(String fileName, String status);
}
