/*
 * Hands the vehicle chosen on a vehicle screen to a remote diagnosis. The screen stores the
 * vehicle bundle (carname, carname_zh, softpackageid, serialNum, areaId) in bundle and calls
 * start (relaunch, onSelected, sendResult and notifyCarSelected are the same call), which posts it
 * on the event bus under EVENT_VEHICLE_CHOSEN; stop (also exitRemoteSelect) posts
 * EVENT_CHOICE_CANCELLED when the screen is left without a vehicle. isRemoteMode is set while a
 * remote diagnosis runs, isWebRemoteEnabled while web remote sessions are offered.
 */
package app.core.remote;

import android.os.Bundle;

import shared.core.ui.event.EventSubscriber;
import shared.core.ui.utils.ServiceLocator;

public class RemoteDiagnoseManager {
    public static final int EVENT_VEHICLE_CHOSEN = 4113;
    public static final int EVENT_CHOICE_CANCELLED = 4115;
    private static RemoteDiagnoseManager instance;

    public static boolean isRemoteMode;
    public static boolean isWebRemoteEnabled;

    public Bundle bundle;

    private RemoteDiagnoseManager() {
    }

    public static synchronized RemoteDiagnoseManager getInstance() {
        if (instance == null) {
            instance = new RemoteDiagnoseManager();
        }
        return instance;
    }

    public void start() {
        ServiceLocator.get(EventSubscriber.class, EventSubscriber.class).post(EVENT_VEHICLE_CHOSEN, bundle);
    }

    public void relaunch() {
        start();
    }

    public void onSelected() {
        start();
    }

    public void sendResult() {
        start();
    }

    public void notifyCarSelected() {
        start();
    }

    public void stop() {
        bundle = null;
        ServiceLocator.get(EventSubscriber.class, EventSubscriber.class).post(EVENT_CHOICE_CANCELLED);
    }

    public void exitRemoteSelect() {
        stop();
    }
}
