/*
 * Downloads software packages through OkHttp 3 on up to three worker threads. Requests wait in
 * taskQueue; start() starts the workers, each takes the next request, posts its form parameters
 * (or fetches its CDN address first when it has one), writes the body to savePath/fileName
 * (appending after a partial file when breakpointResume is set and the server answers 206) and
 * reports to the listener on the main thread: progress, a log update every second, success with
 * the response headers (the caller checks md5Sign), or failure. With keepAlive a worker waits a
 * few seconds for further requests before it ends. In customUrlMode on the test environment the
 * open-diag download actions are sent to the test addresses set in publicSoftUrl, freeSoftUrl and
 * velreVoUrl.
 */
package app.launch.base.net.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FileDownloader {
    private static final String TAG = "FileDownloader";
    private static final int MAX_WORKERS = 3;
    private static final int MAX_RETRIES = 3;
    private static final long KEEP_ALIVE_SECONDS = 5L;
    private static FileDownloader instance;

    /** The waiting requests. */
    public static class TaskQueue {
        public final LinkedBlockingQueue<DownloadRequest> requests = new LinkedBlockingQueue<DownloadRequest>();
    }

    public volatile DownloadListener listener;
    public final TaskQueue taskQueue = new TaskQueue();
    public boolean keepAlive;
    public boolean customUrlMode;
    public boolean testEnvironment;
    public String publicSoftUrl;
    public String freeSoftUrl;
    public String velreVoUrl;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Workers of the current generation (cancelAll starts a new count: its workers are ending). */
    private volatile AtomicInteger activeWorkers = new AtomicInteger();
    private final List<Call> calls = new ArrayList<Call>();
    /** File names stopped one by one; their downloads end without a callback. */
    private final Set<String> stoppedNames = Collections.synchronizedSet(new HashSet<String>());
    /** Raised by cancelAll; a worker of an older generation stops at its next step. */
    private final AtomicInteger generation = new AtomicInteger();

    public static synchronized FileDownloader getInstance() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    public void addRequest(DownloadRequest request) {
        if (request != null) {
            stoppedNames.remove(request.fileName);
            taskQueue.requests.offer(request);
        }
    }

    /** Makes the downloader ready to take requests (nothing to reset: cancelAll ends a generation). */
    public void prepare() {
    }

    /** Starts workers for the waiting requests, up to three at a time. */
    public synchronized void start() {
        int wanted = Math.min(MAX_WORKERS, Math.max(1, taskQueue.requests.size()));
        AtomicInteger workers = activeWorkers;
        while (workers.get() < wanted) {
            workers.incrementAndGet();
            new Thread(new Worker(generation.get(), workers), TAG).start();
        }
    }

    /** Puts a request back into the queue (after an MD5 mismatch) and makes sure a worker runs. */
    public void resubmit(DownloadRequest request) {
        addRequest(request);
        if (activeWorkers.get() == 0) {
            start();
        }
    }

    public boolean isRunning() {
        return activeWorkers.get() > 0;
    }

    public boolean isStopped() {
        return activeWorkers.get() == 0;
    }

    /** Stops one download (waiting or running) by its file name; the caller updates its row. */
    public void cancel(String fileName) {
        if (fileName == null) {
            return;
        }
        stoppedNames.add(fileName);
        Iterator<DownloadRequest> it = taskQueue.requests.iterator();
        while (it.hasNext()) {
            if (fileName.equals(it.next().fileName)) {
                it.remove();
            }
        }
    }

    /** Drops the waiting requests and stops the running downloads. */
    public synchronized void cancelAll() {
        generation.incrementAndGet();
        activeWorkers = new AtomicInteger();
        taskQueue.requests.clear();
        synchronized (calls) {
            for (Call call : calls) {
                call.cancel();
            }
            calls.clear();
        }
    }

    private class Worker implements Runnable {
        private final int myGeneration;
        private final AtomicInteger workers;

        Worker(int myGeneration, AtomicInteger workers) {
            this.myGeneration = myGeneration;
            this.workers = workers;
        }

        @Override
        public void run() {
            try {
                while (myGeneration == generation.get()) {
                    DownloadRequest request = keepAlive
                            ? taskQueue.requests.poll(KEEP_ALIVE_SECONDS, TimeUnit.SECONDS)
                            : taskQueue.requests.poll();
                    if (request == null) {
                        break;
                    }
                    if (myGeneration != generation.get()) {
                        // taken while waiting across a cancelAll: it is for the workers started since
                        taskQueue.requests.offer(request);
                        break;
                    }
                    // a request taken from the queue is a new start (a retry may be offered to the queue directly)
                    stoppedNames.remove(request.fileName);
                    download(request, myGeneration);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                workers.decrementAndGet();
                if (myGeneration == generation.get() && !taskQueue.requests.isEmpty()) {
                    start();
                }
            }
        }
    }

    private void download(DownloadRequest request, int myGeneration) {
        int attempt = 0;
        while (true) {
            try {
                if (!TextUtils.isEmpty(request.cdnUrl)) {
                    try {
                        fetch(request, new Request.Builder().url(request.cdnUrl).get(), myGeneration);
                        return;
                    } catch (HttpFailure e) {
                        Log.w(TAG, "CDN answered " + e.code + " for " + request.fileName + ", using the server");
                    } catch (StoppedException e) {
                        throw e;
                    } catch (IOException e) {
                        if (myGeneration != generation.get()) {
                            throw e;
                        }
                        Log.w(TAG, "CDN failed for " + request.fileName + ": " + e);
                    }
                }
                RequestBody body = request.params != null ? request.params.toFormBody()
                        : new FormBody.Builder().build();
                fetch(request, new Request.Builder().url(resolveUrl(request.url)).post(body), myGeneration);
                return;
            } catch (HttpFailure e) {
                boolean named = e.code == 403 || "Token is invalid!".equals(e.reason);
                for (Header header : e.headers) {
                    // the screen reads the login conflict (645) from a "code" header
                    named |= "code".equals(header.getName());
                }
                if (named) {
                    postFailure(request, e.code == 403 ? "403" : e.reason, e.headers);
                    return;
                }
                // the screen asks again after a failure it does not name: another server error is
                // tried again here and ends as too many failures
                attempt++;
                if (attempt >= MAX_RETRIES) {
                    postFailure(request, "TooMuchFailure " + e.reason, e.headers);
                    return;
                }
            } catch (StoppedException e) {
                return;
            } catch (IOException e) {
                if (myGeneration != generation.get()) {
                    postFailure(request, "Stop", null);
                    return;
                }
                String text = String.valueOf(e.getMessage());
                if (e instanceof SocketTimeoutException || e instanceof InterruptedIOException) {
                    postFailure(request, "ETIMEDOUT " + text, null);
                    return;
                }
                if (e instanceof UnknownHostException) {
                    postFailure(request, "UnknownHostException " + text, null);
                    return;
                }
                if (text.contains("ENOSPC")) {
                    postFailure(request, text, null);
                    return;
                }
                attempt++;
                if (attempt >= MAX_RETRIES) {
                    postFailure(request, "TooMuchFailure " + text, null);
                    return;
                }
                Log.w(TAG, "retry " + attempt + " of " + request.fileName + ": " + e);
            }
        }
    }

    /** A download stopped on its own by cancel(fileName). */
    private static class StoppedException extends IOException {
    }

    /** A response other than 200/206. */
    private static class HttpFailure extends Exception {
        final int code;
        final String reason;
        final Header[] headers;

        HttpFailure(int code, String reason, Header[] headers) {
            super(reason);
            this.code = code;
            this.reason = reason;
            this.headers = headers;
        }
    }

    private void fetch(DownloadRequest request, Request.Builder builder, int myGeneration) throws IOException, HttpFailure {
        File dir = new File(request.savePath);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        File target = new File(dir, request.fileName);
        long existing = request.breakpointResume && target.isFile() ? target.length() : 0L;
        if (!request.breakpointResume && target.exists()) {
            target.delete();
        }
        if (existing > 0) {
            builder.header("Range", "bytes=" + existing + "-");
        }
        Call call = client.newCall(builder.build());
        synchronized (calls) {
            calls.add(call);
        }
        try (Response response = call.execute()) {
            Header[] headers = toHeaders(response);
            if (response.code() == 416 && existing > 0) {
                // The partial file is already complete.
                postSuccess(request, target, headers);
                return;
            }
            if (response.code() != 200 && response.code() != 206) {
                String reason = response.body() != null ? response.body().string() : "";
                throw new HttpFailure(response.code(), TextUtils.isEmpty(reason) ? "HTTP " + response.code() : reason, headers);
            }
            boolean append = response.code() == 206 && existing > 0;
            long done = append ? existing : 0L;
            ResponseBody body = response.body();
            long total = body.contentLength() < 0 ? -1 : body.contentLength() + done;
            long startTime = System.currentTimeMillis();
            long lastLog = startTime;
            int lastPercent = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target, append)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (myGeneration != generation.get()) {
                        throw new IOException("Stop");
                    }
                    if (stoppedNames.contains(request.fileName)) {
                        throw new StoppedException();
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        postProgress(request, done, total);
                    }
                    long now = System.currentTimeMillis();
                    if (now - lastLog >= 1000L) {
                        lastLog = now;
                        postLog(request, done, (now - startTime) / 1000L);
                    }
                }
            }
            postLog(request, done, (System.currentTimeMillis() - startTime) / 1000L);
            postSuccess(request, target, headers);
        } finally {
            synchronized (calls) {
                calls.remove(call);
            }
        }
    }

    private String resolveUrl(String url) {
        if (customUrlMode && testEnvironment && url != null) {
            if (url.contains("downloadPublicSoftForDiag") && publicSoftUrl != null) {
                return publicSoftUrl;
            }
            if (url.contains("downloadFreeVelreVoForDiag") && freeSoftUrl != null) {
                return freeSoftUrl;
            }
            if (url.contains("downloadVelreVoForDiag") && velreVoUrl != null) {
                return velreVoUrl;
            }
        }
        return url;
    }

    private static Header[] toHeaders(Response response) {
        Header[] headers = new Header[response.headers().size()];
        for (int i = 0; i < headers.length; i++) {
            headers[i] = new BasicHeader(response.headers().name(i), response.headers().value(i));
        }
        return headers;
    }

    private void postProgress(final DownloadRequest request, final long done, final long total) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener l = listener;
                if (l != null && total > 0) {
                    // Sent in kilobytes so large packages fit into int.
                    l.onProgress(request.fileName, (int) (done / 1024), (int) Math.max(1, total / 1024));
                }
            }
        });
    }

    private void postLog(final DownloadRequest request, final long done, final long seconds) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener l = listener;
                if (l != null) {
                    l.onLogUpdate((int) done, (int) seconds, request.versionDetailId, request.fileName);
                }
            }
        });
    }

    private void postSuccess(final DownloadRequest request, final File file, final Header[] headers) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener l = listener;
                if (l != null) {
                    l.onSuccess(request.fileName, file.getAbsolutePath(), headers, request);
                }
            }
        });
    }

    private void postFailure(final DownloadRequest request, final String reason, final Header[] headers) {
        Log.w(TAG, "download of " + request.fileName + " failed: " + reason);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener l = listener;
                if (l != null) {
                    l.onFailure(request.fileName, reason, request, headers);
                }
            }
        });
    }
}
