/*
 * The OBD pin page of the vehicle screen: the 16 pins of the OBD-II socket as toggles, and a scan
 * that sends the chosen pins to the connector (the pin-scan frame PinSelectFragment sends: 0,
 * length, type 2, no resistance, count, pins) and shows the connector's answer. One instance for
 * the app; the page follows the screen orientation and the multi-window size.
 */
package app.diagnose.link;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.renvenix.x431.diag.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.physics.DeviceConnectManager;
import app.physics.utils.DeviceStore;

public class ObdPinChecker {

    public static final int PIN_COUNT = 16;

    private static ObdPinChecker instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    public Activity activity;
    /** Screen orientation the page is laid out for (Configuration.ORIENTATION_*). */
    public int orientation = Configuration.ORIENTATION_UNDEFINED;
    public boolean multiWindow;
    /** Share of the screen the window has in multi-window mode, in percent. */
    public int windowPercent = 100;

    private LinearLayout pageView;
    private GridLayout pinGrid;
    private TextView resultText;
    private final ToggleButton[] pins = new ToggleButton[PIN_COUNT];
    private boolean lifecycleWatched;

    public static synchronized ObdPinChecker getInstance() {
        if (instance == null) {
            instance = new ObdPinChecker();
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        if (activity != null && !lifecycleWatched) {
            lifecycleWatched = true;
            activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override public void onActivityCreated(Activity a, Bundle b) { }
                @Override public void onActivityStarted(Activity a) { }
                @Override public void onActivityResumed(Activity a) { }
                @Override public void onActivityPaused(Activity a) { }
                @Override public void onActivityStopped(Activity a) { }
                @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
                @Override
                public void onActivityDestroyed(Activity a) {
                    releaseActivity(a);
                }
            });
        }
    }

    private void releaseActivity(Activity a) {
        if (pageView != null && pageView.getContext() == a) {
            pageView = null;
            pinGrid = null;
            resultText = null;
            Arrays.fill(pins, null);
        }
        if (activity == a) {
            activity = null;
        }
    }

    /** Notes the multi-window state and lays the page out again. */
    public void setWindowState(boolean multiWindow, int windowPercent) {
        this.multiWindow = multiWindow;
        this.windowPercent = windowPercent;
        refresh();
    }

    public void setMultiWindow(boolean multiWindow, int windowPercent) { setWindowState(multiWindow, windowPercent); }
    public void setMultiWindowMode(boolean multiWindow, int windowPercent) { setWindowState(multiWindow, windowPercent); }
    public void onWindowModeChanged(boolean multiWindow, int windowPercent) { setWindowState(multiWindow, windowPercent); }
    public void updateState(boolean multiWindow, int windowPercent) { setWindowState(multiWindow, windowPercent); }

    /** Builds the page for the activity set before. */
    public View createView() {
        Context ui = activity;
        pageView = new LinearLayout(ui);
        pageView.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(ui);
        title.setText(R.string.obd_pin_title);
        pinGrid = new GridLayout(ui);
        for (int i = 0; i < PIN_COUNT; i++) {
            ToggleButton pin = new ToggleButton(ui);
            String number = String.valueOf(i + 1);
            pin.setText(number);
            pin.setTextOn(number);
            pin.setTextOff(number);
            pins[i] = pin;
            pinGrid.addView(pin);
        }
        Button scan = new Button(ui);
        scan.setText(R.string.obd_pin_scan);
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanSelectedPins();
            }
        });
        resultText = new TextView(ui);
        pageView.addView(title);
        pageView.addView(pinGrid);
        pageView.addView(scan);
        pageView.addView(resultText);
        refresh();
        return pageView;
    }

    /** The page, built on first use. */
    public View getView() {
        return pageView != null ? pageView : createView();
    }

    /** The chosen pins, numbered from 1. */
    public List<Integer> getSelectedPins() {
        List<Integer> selected = new ArrayList<>();
        for (int i = 0; i < PIN_COUNT; i++) {
            if (pins[i] != null && pins[i].isChecked()) {
                selected.add(i + 1);
            }
        }
        return selected;
    }

    /** The pin-scan frame for the given pins. */
    public static byte[] buildScanFrame(List<Integer> selected) {
        int length = 6 + selected.size();
        byte[] frame = new byte[length];
        frame[0] = 0;
        frame[1] = (byte) ((length - 3) >> 8 & 0xFF);
        frame[2] = (byte) ((length - 3) & 0xFF);
        frame[3] = 2;
        frame[4] = 0;
        frame[5] = (byte) selected.size();
        for (int i = 0; i < selected.size(); i++) {
            frame[6 + i] = (byte) selected.get(i).intValue();
        }
        return frame;
    }

    /** Sends the chosen pins to the connector in the background and shows its answer. */
    public void scanSelectedPins() {
        final byte[] frame = buildScanFrame(getSelectedPins());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final byte[] answer = DeviceStore.sendCommand(DeviceConnectManager.getInstance().device, frame);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showAnswer(answer);
                    }
                });
            }
        }, "obd-pin-scan").start();
    }

    private void showAnswer(byte[] answer) {
        if (resultText == null || activity == null) {
            return;
        }
        StringBuilder hex = new StringBuilder();
        if (answer != null) {
            for (byte b : answer) {
                hex.append(String.format("%02X ", b & 0xFF));
            }
        }
        resultText.setText(activity.getString(R.string.obd_pin_result, hex.toString().trim()));
    }

    /** Lays the pins out for the orientation and window size: 8 per row, 4 in narrow windows. */
    public void refresh() {
        if (activity != null) {
            orientation = activity.getResources().getConfiguration().orientation;
        }
        if (pinGrid != null) {
            boolean narrow = orientation == Configuration.ORIENTATION_PORTRAIT || (multiWindow && windowPercent < 50);
            pinGrid.setColumnCount(narrow ? 4 : 8);
        }
    }

    public void apply() { refresh(); }
    public void onOrientationChanged() { refresh(); }
}
