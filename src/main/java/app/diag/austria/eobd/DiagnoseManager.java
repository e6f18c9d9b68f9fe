/*
 * Loads the area package of the vehicle screen: for the package area id (package_area_id) and
 * the current serial number, the software service tells how many car, truck, motorcycle and
 * other vehicle software the package holds. The load runs in the background while the host's
 * loading dialog shows; the host, when it implements Listener, is told once the counts are in.
 */
package app.diag.austria.eobd;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.core.base.prefs.PrefsHelper;
import app.core.main.config.ServerEnv;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DiagnoseManager {

    /** Told when the area package counts are loaded (or the load failed, with counts 0). */
    public interface Listener {
        void onAreaPackageLoaded(DiagnoseManager manager, boolean success);
    }

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public final Activity activity;
    /** The screen that owns this manager; told of loads when it implements Listener. */
    public final Object host;
    public final Dialog loadingDialog;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Area id of the package; "" for the serial number's own package. */
    public String areaId = "";
    /** Set while the host is paused; a load that ends then leaves the dialog alone. */
    public boolean paused;
    public int carCount;
    public int truckCount;
    public int motoCount;
    public int otherCount;
    /** Counts a running load; a stop makes a running load's result be dropped. */
    private int session;

    public DiagnoseManager(Activity activity, Object host, Dialog loadingDialog) {
        this.activity = activity;
        this.host = host;
        this.loadingDialog = loadingDialog;
    }

    /** Starts a new session: the counts of an earlier load are cleared. */
    public synchronized void register() {
        session++;
        carCount = 0;
        truckCount = 0;
        motoCount = 0;
        otherCount = 0;
        paused = false;
    }

    public void resetSession() { register(); }
    public void init() { register(); }

    /** Loads the counts in the background. */
    public void connect() {
        final int mySession;
        synchronized (this) {
            mySession = session;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject counts = load();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish(mySession, counts);
                    }
                });
            }
        }, "area-package").start();
    }

    public void startSession() { connect(); }
    public void start() { connect(); }

    private JSONObject load() {
        String base = ServerEnv.getBaseUrl(activity);
        HttpUrl url = TextUtils.isEmpty(base) ? null : HttpUrl.parse(base);
        if (url == null) {
            return null;
        }
        String serialNo = PrefsHelper.getInstance(activity).getString("serialNo", "");
        HttpUrl request = url.newBuilder().addPathSegment("queryAreaPackage")
                .addQueryParameter("areaId", areaId == null ? "" : areaId)
                .addQueryParameter("serialNo", serialNo)
                .build();
        try (Response response = CLIENT.newCall(new Request.Builder().url(request).get().build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return null;
            }
            JSONObject json = new JSONObject(body.string());
            return json.optInt("code", -1) == 0 ? json : null;
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    private void finish(int mySession, JSONObject counts) {
        synchronized (this) {
            if (mySession != session) {
                return;
            }
            if (counts != null) {
                carCount = counts.optInt("carCount");
                truckCount = counts.optInt("truckCount");
                motoCount = counts.optInt("motoCount");
                otherCount = counts.optInt("otherCount");
            }
        }
        if (!paused && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (host instanceof Listener) {
            ((Listener) host).onAreaPackageLoaded(this, counts != null);
        }
    }

    /** Drops a running load and closes the loading dialog. */
    public void stop() {
        synchronized (this) {
            session++;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void release() { stop(); }

    /** Loads the package counts of the USA area (the vehicle page of key 8). */
    public void showFirstAreaList() { showAreaList("USA"); }

    /** Loads the package counts of the EUROPE area (key 16). */
    public void showSecondAreaList() { showAreaList("EUROPE"); }

    /** Loads the package counts of the ASIA area (key 32). */
    public void showThirdAreaList() { showAreaList("ASIA"); }

    /** Loads the package counts of the CHINA area (key 64). */
    public void showFourthAreaList() { showAreaList("CHINA"); }

    /** Starts a new session for the given area and loads its counts. */
    private void showAreaList(String area) {
        areaId = area;
        register();
        connect();
    }
}
