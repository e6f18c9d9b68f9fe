/*
 * The connector page of the vehicle screen: shows whether the connector is connected, connects
 * it, reads the vehicle's VIN through it and tells its listeners. One instance for the app;
 * the page view is built once and laid out again when the screen turns.
 */
package app.suite.pro.diagnose.connect;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431.diag.R;

import java.util.ArrayList;
import java.util.List;

import app.diagnose.tab.DiagnoseTabHelper;
import app.physics.DeviceConnectManager;
import app.physics.bluetooth.BluetoothLinkDevice;
import app.physics.device.DeviceInfo;
import app.physics.utils.DeviceStore;

public class ConnectionManager {

    /** Told when the connection state changes; vin is the VIN just read, "" on any other refresh. */
    public interface Listener {
        void onConnectionChanged(boolean connected, String vin);
    }

    /** Handles the bottom buttons of the host screen while this page shows. */
    public interface BottomClickHandler {
        void onBottomClick(int id, View view);
    }

    private static ConnectionManager instance;

    public final Context context;
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected final List<Listener> listeners = new ArrayList<>();
    public Activity activity;
    /** The fragment that shows the page. */
    public Fragment currentFragment;
    /** Screen orientation the page is laid out for (Configuration.ORIENTATION_*). */
    public int orientation = Configuration.ORIENTATION_UNDEFINED;
    public String vin = "";
    /** The VIN of the read under way, handed to the listeners only by that read's refresh. */
    private String vinRead = "";
    /** Any bottom button press makes the page show the current state again. */
    public BottomClickHandler clickHandler = new BottomClickHandler() {
        @Override
        public void onBottomClick(int id, View view) {
            refreshState();
        }
    };

    protected LinearLayout pageView;
    protected TextView statusText;
    protected TextView vinText;

    protected ConnectionManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ConnectionManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConnectionManager(context);
        }
        return instance;
    }

    public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    public void setActivity(Activity activity) {
        bindActivity(activity);
    }

    public void setFragment(Fragment fragment) {
        this.currentFragment = fragment;
    }

    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Makes listener the only listener. */
    public void setListener(Listener listener) {
        listeners.clear();
        addListener(listener);
    }

    /** Builds the page: connection state, VIN, and the connect and read-VIN buttons. */
    public View createView() {
        Context ui = activity != null ? activity : context;
        pageView = new LinearLayout(ui);
        pageView.setGravity(Gravity.CENTER);
        int pad = (int) (16 * ui.getResources().getDisplayMetrics().density);
        pageView.setPadding(pad, pad, pad, pad);
        statusText = new TextView(ui);
        vinText = new TextView(ui);
        Button connect = new Button(ui);
        connect.setText(R.string.connection_page_connect);
        connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });
        Button readVin = new Button(ui);
        readVin.setText(R.string.connection_page_read_vin);
        readVin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readVin();
            }
        });
        pageView.addView(statusText);
        pageView.addView(vinText);
        pageView.addView(connect);
        pageView.addView(readVin);
        relayout();
        refreshState();
        return pageView;
    }

    /** The page, built on first use and again for another screen. */
    public View getView() {
        Context ui = activity != null ? activity : context;
        return pageView != null && pageView.getContext() == ui ? pageView : createView();
    }

    public void initView() {
        getView();
    }

    /** Connects the connector in the background (over Bluetooth its paired device), then shows the new state. */
    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DeviceInfo device = DeviceConnectManager.getInstance().connectDevice(context, false);
                // a Bluetooth link is opened by its paired connector, as a diagnosis opens it
                if (device instanceof BluetoothLinkDevice && !DeviceStore.isConnected(device)) {
                    ((BluetoothLinkDevice) device).open();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshState();
                    }
                });
            }
        }, "connector-connect").start();
    }

    /** Reads the VIN through the connector in the background and shows it. */
    public void readVin() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String read = DiagnoseTabHelper.readVin();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        vin = read;
                        vinRead = read;
                        refreshState();
                        vinRead = "";
                    }
                });
            }
        }, "connector-vin").start();
    }

    public boolean isConnected() {
        return DeviceStore.isConnected(DeviceConnectManager.getInstance().device);
    }

    /** Shows the connection state and VIN and tells the listeners. */
    public void refreshState() {
        boolean connected = isConnected();
        if (statusText != null) {
            DeviceInfo device = DeviceConnectManager.getInstance().device;
            statusText.setText(connected
                    ? context.getString(R.string.connection_page_connected, device.getSerialNo())
                    : notConnected(device));
        }
        if (vinText != null) {
            vinText.setText(context.getString(R.string.connection_page_vin, vin));
        }
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onConnectionChanged(connected, vinRead);
        }
    }

    /** Why the link is down: over Bluetooth, Bluetooth off or the connector unpaired, as the diagnosis' Bluetooth screen tells. */
    private String notConnected(DeviceInfo device) {
        if (device instanceof BluetoothLinkDevice && !((BluetoothLinkDevice) device).isAvailable()) {
            return context.getString(R.string.bluetooth_off);
        }
        if (device instanceof BluetoothLinkDevice && !((BluetoothLinkDevice) device).isPaired()) {
            return context.getString(R.string.bluetooth_no_paired_connector, device.getSerialNo());
        }
        return context.getString(R.string.connection_page_not_connected);
    }

    public void refresh() { refreshState(); }
    public void refreshView() { refreshState(); }

    /** Lays the page out for the current screen orientation: side by side in landscape. */
    public void relayout() {
        Context ui = activity != null ? activity : context;
        orientation = ui.getResources().getConfiguration().orientation;
        if (pageView != null) {
            pageView.setOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        }
    }

    public void refreshOrientation() { relayout(); }
    public void refreshLayout() { relayout(); }

    /** Closes the connector link. */
    public void stopService() {
        DeviceConnectManager.getInstance().disconnect();
        refreshState();
    }

    /** Forgets the VIN read. */
    public void reset() {
        vin = "";
        refreshState();
    }

    public void resetState() { reset(); }
    public void clearData() { reset(); }

    /**
     * Lets go of the screen and the listeners; the page keeps showing the state (the vehicle
     * screen calls this each time its connector page is selected).
     */
    public void release() {
        activity = null;
        currentFragment = null;
        listeners.clear();
    }

    public void releaseState() { release(); }
}
