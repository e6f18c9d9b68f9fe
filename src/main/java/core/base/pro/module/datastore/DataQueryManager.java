/*
 * Sends three kinds of request to the data-store server with OkHttp and reports each result
 * through its own callback interface. Each public method builds its request on the calling thread,
 * then hands the network call to one shared single-thread executor, so requests from every
 * instance run one at a time in the order they were submitted. Results are posted back through a
 * main-looper Handler. query remembers its package id and download uses it to pick the target
 * folder, so a download belongs after a query of the same package.
 */
package core.base.pro.module.datastore;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.core.base.prefs.PrefsHelper;
import app.core.main.config.ServerEnv;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Client of the data-store server: searches saved data of a software package, uploads a saved
 * item (with its file when it has one) and downloads an item's file into the package's download
 * folder. Work runs off the main thread; callbacks run on the main thread. The address passes
 * through ServerEnv, so the "server_base_url" setting moves it.
 */
public class DataQueryManager {

    private static final String BASE = "https://datastore.example/data/";
    /**
     * Static and single-threaded: a slow download holds up later queries and uploads of every
     * instance until it ends.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /** Result of a search; null when the server could not be reached. */
    public interface QueryCallback {
        void onResult(QueryResponse response);
    }

    public interface UploadCallback {
        void onResult(boolean success);
    }

    /** Result of a download: the file path, or null when it failed. */
    public interface DownloadListener {
        void onResult(String filePath);
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Up to 30 seconds to connect and 60 seconds between reads before the call fails with an
     * IOException.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();
    private final Gson gson = new Gson();
    /** Package of the last search; downloads go into its folder. */
    private String packageId = "";

    public DataQueryManager(Context context) {
        this.context = context;
    }

    public void query(Activity activity, String packageId, int functionType, int pageIndex, int pageSize,
                      List<QueryCondition> conditions, final QueryCallback callback) {
        // Stored before the request is sent, so the folder for later downloads changes even if
        // this query fails; null is sent and stored as an empty id.
        this.packageId = packageId == null ? "" : packageId;
        // The serial number comes from the "serialNo" setting, empty when unset, and all
        // conditions travel as one JSON string field.
        FormBody.Builder form = new FormBody.Builder()
                .add("package_id", this.packageId)
                .add("function_type", String.valueOf(functionType))
                .add("page", String.valueOf(pageIndex))
                .add("size", String.valueOf(pageSize))
                .add("serial_no", PrefsHelper.getInstance(context).getString("serialNo", ""))
                .add("conditions", gson.toJson(conditions));
        final Request request = new Request.Builder().url(ServerEnv.resolve(context, BASE + "query")).post(form.build()).build();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                QueryResponse response = null;
                try (Response http = client.newCall(request).execute()) {
                    // A non-2xx status or a missing body leaves response null, the same as a
                    // network or JSON error, so the callback cannot tell these cases apart.
                    if (http.isSuccessful() && http.body() != null) {
                        response = gson.fromJson(http.body().string(), QueryResponse.class);
                    }
                } catch (IOException | JsonParseException e) {
                    response = null;
                }
                final QueryResponse result = response;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        });
    }

    public void upload(final SavedDataBean bean, final UploadCallback callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("item", gson.toJson(bean));
        // The file part is added only when the path names an existing regular file; otherwise only
        // the item's JSON is sent.
        File file = new File(bean.getDataInfoFilePath(true));
        if (file.isFile()) {
            body.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        final Request request = new Request.Builder().url(ServerEnv.resolve(context, BASE + "upload")).post(body.build()).build();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try (Response http = client.newCall(request).execute()) {
                    // Success means only a 2xx status; the answer body is never read.
                    ok = http.isSuccessful();
                } catch (IOException e) {
                    ok = false;
                }
                final boolean result = ok;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        });
    }

    public void download(String url, String fileName, final DownloadListener listener) {
        // The folder is fixed now, from the package of the most recent query, not when the task
        // runs; with no query yet the package id is empty.
        final File target = new File(DataStorage.getPath(packageId, false), fileName);
        final Request request = new Request.Builder().url(ServerEnv.resolve(context, url)).get().build();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String path = null;
                File dir = target.getParentFile();
                // A missing folder is created first; when that fails no request is made and the
                // listener gets null.
                if (dir != null && (dir.exists() || dir.mkdirs())) {
                    try (Response http = client.newCall(request).execute()) {
                        if (http.isSuccessful() && http.body() != null) {
                            try (InputStream in = http.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                                byte[] buffer = new byte[8192];
                                int n;
                                // Copies in 8 KB chunks until read reports the end of the stream.
                                while ((n = in.read(buffer)) > 0) {
                                    out.write(buffer, 0, n);
                                }
                            }
                            // Set only after both streams close without error; a non-2xx answer
                            // writes no file and leaves the path null.
                            path = target.getAbsolutePath();
                        }
                    } catch (IOException e) {
                        // Removes a partly written file after an I/O error in the call or the
                        // copy, so a failed download leaves nothing behind at the target path.
                        target.delete();
                    }
                }
                final String result = path;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(result);
                    }
                });
            }
        });
    }
}
