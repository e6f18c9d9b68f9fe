/*
 * Downloads one file over HTTP (OkHttp 3) to a given path. The body is written to "<path>.tmp"
 * and renamed when complete, so a broken download never leaves a half file under the real name.
 * The listener hears progress, success and failure on the main thread.
 */
package app.adas.diag;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Each instance owns its own main-thread Handler, but all instances share one OkHttp client, so
 * calls from several downloaders share its connection pool and dispatcher.
 */
public class ApkDownloader {

    /** Results of one download. */
    public interface DownloadListener {
        void onProgress(String url, int percent);

        void onSuccess(String url, String saveFile);

        void onFailure(String error);
    }

    /**
     * Built lazily by client() under the class lock, so concurrent first downloads still create
     * only one client; it is never rebuilt.
     */
    private static OkHttpClient client;

    /**
     * Bound to the main looper when the downloader is constructed, so every listener callback runs
     * on the UI thread even though the body is written on OkHttp's worker thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /** Starts downloading url to saveFile; returns at once. */
    public void download(final String url, final String saveFile, final DownloadListener listener) {
        Request request;
        try {
            // OkHttp rejects a malformed address here with IllegalArgumentException; the failure
            // is still posted to the main thread and no call is queued.
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            failure(listener, "Bad address: " + url);
            return;
        }
        // enqueue returns at once; both callbacks run on OkHttp's dispatcher thread, which is why
        // save may block on disk and network.
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                failure(listener, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        failure(listener, "HTTP " + response.code());
                        return;
                    }
                    save(url, response.body(), new File(saveFile), listener);
                    // Posted only after save has renamed the temporary file, so the listener never
                    // sees success for a file that is not yet under its final name.
                    success(listener, url, saveFile);
                } catch (IOException e) {
                    failure(listener, String.valueOf(e.getMessage()));
                } finally {
                    // Closing in finally releases the connection whatever the outcome, including
                    // non-2xx answers that return before the body is read.
                    response.close();
                }
            }
        });
    }

    private void save(String url, ResponseBody body, File target, DownloadListener listener) throws IOException {
        if (body == null) {
            throw new IOException("Empty answer");
        }
        File dir = target.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        File temp = new File(target.getPath() + ".tmp");
        // contentLength is -1 when the server sends no length, and then no progress is reported at
        // all, only success or failure.
        long total = body.contentLength();
        long done = 0;
        int lastPercent = -1;
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(temp);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                if (total > 0) {
                    // The product is formed in long before dividing, so large files cannot
                    // overflow. Example: total 2,000,000 and done 1,000,000 gives 50; each percent
                    // value is posted once, however many reads it spans.
                    int percent = (int) (done * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        progress(listener, url, percent);
                    }
                }
            }
        } finally {
            out.close();
            in.close();
        }
        // The old file is removed first because renameTo onto an existing file behaves differently
        // between platforms; if removal fails the temporary file is dropped and the old file stays
        // untouched.
        if (target.exists() && !target.delete()) {
            temp.delete();
            throw new IOException("Cannot replace " + target);
        }
        if (!temp.renameTo(target)) {
            temp.delete();
            throw new IOException("Cannot write " + target);
        }
    }

    private void progress(final DownloadListener listener, final String url, final int percent) {
        // A null listener is allowed; the download still runs and simply reports nothing.
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(url, percent);
            }
        });
    }

    private void success(final DownloadListener listener, final String url, final String saveFile) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(url, saveFile);
            }
        });
    }

    private void failure(final DownloadListener listener, final String error) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(error);
            }
        });
    }
}
