/*
 * Runs numbered requests: request(code, checkNetwork, callback) calls callback.doInBackground(code)
 * on a worker thread and hands the result to onSuccess, or the error to onFailure, on the main
 * thread. With checkNetwork and no connection the request fails at once with -400. A second
 * request with the same code replaces the first, whose result is then dropped; cancel(code) drops
 * it without a replacement. startRequest is the same as request.
 */
package shared.core.common.net.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import app.core.base.net.http.RequestException;

public class RequestManager {
    private static final String TAG = "RequestManager";
    public static final int ERROR_NETWORK_UNAVAILABLE = -400;
    public static final int ERROR_REQUEST = -200;
    public static final int ERROR_UNKNOWN = -999;

    private static RequestManager instance;

    private final Context context;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The running request of each code; a finished or replaced one is no longer here. */
    private final SparseArray<Task> running = new SparseArray<>();

    private RequestManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    public void request(int code, boolean checkNetwork, CommonCallback callback) {
        if (callback == null) {
            return;
        }
        Task task = new Task(code, callback);
        synchronized (running) {
            Task previous = running.get(code);
            if (previous != null) {
                previous.cancel();
            }
            running.put(code, task);
        }
        if (checkNetwork && !isNetworkAvailable()) {
            task.finish(false, ERROR_NETWORK_UNAVAILABLE, null);
            return;
        }
        task.future = executor.submit(task);
    }

    public void startRequest(int code, boolean checkNetwork, CommonCallback callback) {
        request(code, checkNetwork, callback);
    }

    public void cancel(int code) {
        synchronized (running) {
            Task task = running.get(code);
            if (task != null) {
                task.cancel();
                running.remove(code);
            }
        }
    }

    private boolean isNetworkAvailable() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (SecurityException e) {
            // Without the network-state permission the state is unknown; the request is tried.
            return true;
        }
    }

    private final class Task implements Runnable {
        final int code;
        final CommonCallback callback;
        volatile boolean cancelled;
        Future<?> future;

        Task(int code, CommonCallback callback) {
            this.code = code;
            this.callback = callback;
        }

        void cancel() {
            cancelled = true;
            if (future != null) {
                future.cancel(true);
            }
        }

        @Override
        public void run() {
            try {
                Object result = callback.doInBackground(code);
                finish(true, 0, result);
            } catch (RequestException e) {
                Log.w(TAG, "request " + code + " failed", e);
                finish(false, ERROR_REQUEST, e);
            } catch (Exception e) {
                Log.w(TAG, "request " + code + " failed", e);
                finish(false, ERROR_UNKNOWN, e);
            }
        }

        /** Delivers on the main thread unless the task was cancelled or replaced meanwhile. */
        void finish(final boolean success, final int errorCode, final Object result) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (running) {
                        if (cancelled || running.get(code) != Task.this) {
                            return;
                        }
                        running.remove(code);
                    }
                    if (success) {
                        callback.onSuccess(code, result);
                    } else {
                        callback.onFailure(code, errorCode, result);
                    }
                }
            });
        }
    }
}
