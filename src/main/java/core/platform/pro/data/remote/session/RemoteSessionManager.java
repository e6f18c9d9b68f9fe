/*
 * State of the web remote session: whether it is active, the vehicle chosen for it (sessionInfo:
 * carname, carname_zh, softpackageid, serialNum, areaId), the listener that follows it, and the
 * main activity it runs from. connect reaches the relay server named in the settings and, while
 * no session runs, opens the vehicle choice in web remote selection mode; exit ends the vehicle
 * choice with the given vehicle (or none) and tells the listener: 4113 chosen, 4115 ended without
 * a vehicle.
 */
package core.platform.pro.data.remote.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.diagnose.CarIconActivity;

import app.core.service.RemoteService;
import core.platform.im.listener.ResponseListener;

public class RemoteSessionManager {
    private static final String TAG = "RemoteSessionManager";
    public static final int STATUS_VEHICLE_CHOSEN = 4113;
    public static final int STATUS_ENDED = 4115;
    private static RemoteSessionManager instance;

    private Context context;
    /** The app's main activity, that remote diagnosis screens are started from. */
    public Activity mainActivity;
    public boolean active;
    public Bundle sessionInfo;
    public ResponseListener listener;

    private RemoteSessionManager() {
    }

    public static synchronized RemoteSessionManager getInstance() {
        if (instance == null) {
            instance = new RemoteSessionManager();
        }
        return instance;
    }

    public static RemoteSessionManager getInstance(Context context) {
        RemoteSessionManager manager = getInstance();
        if (manager.context == null && context != null) {
            manager.context = context.getApplicationContext();
        }
        return manager;
    }

    /** Binds the manager to the activity a vehicle screen runs in, and to its main activity. */
    public void init(Context context) {
        if (context == null) {
            return;
        }
        this.context = context.getApplicationContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            mainActivity = activity.getParent() != null ? activity.getParent() : activity;
        }
    }

    public void bind(Context context) {
        init(context);
    }

    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    /** Marks the session active and makes sure the relay connection is up. */
    public void start() {
        active = true;
        connect();
    }

    /** Connects to the relay host, port and key stored as remote_host_ip/port/key. */
    public void connect() {
        Context settings = context != null ? context : GDApplication.appContext;
        if (settings == null) {
            Log.w(TAG, "connect before the app started");
            return;
        }
        SharedPreferences prefs = settings.getSharedPreferences("settings", Context.MODE_PRIVATE);
        String host = prefs.getString("remote_host_ip", "");
        String port = prefs.getString("remote_host_port", "");
        String key = prefs.getString("remote_host_key", "");
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(port)) {
            Log.w(TAG, "no remote host in settings");
            return;
        }
        try {
            RemoteService.getInstance().connect(host, Integer.parseInt(port.trim()), key);
            if (!active) {
                // The session runs on a vehicle the user chooses first; the choice hands it to exit.
                settings.startActivity(new Intent(settings, CarIconActivity.class)
                        .putExtra("isWebRemoteSelectVehicles", "1").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (NumberFormatException e) {
            Log.w(TAG, "bad remote port " + port, e);
        }
    }

    public void exit(Bundle vehicle) {
        sessionInfo = vehicle;
        if (vehicle == null) {
            active = false;
        }
        if (listener != null) {
            listener.onRemoteStatusChanged(vehicle != null ? STATUS_VEHICLE_CHOSEN : STATUS_ENDED);
        }
    }

    public void exitSession(Bundle vehicle) {
        exit(vehicle);
    }
}
