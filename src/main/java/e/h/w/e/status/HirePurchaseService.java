/*
 * The hire-purchase lock. The host binds this service at start (MessengerServiceConnection) and
 * runs the check (check) when the home screen shows and no result is held; each result code
 * reaches the service's Messenger through HirePurchaseHelper.sendMessage. While the held result
 * locks the device (HirePurchaseHelper.isLocked), only the screens of ExemptActivities stay open
 * in the host: any other screen is closed when the result arrives and whenever it comes up.
 */
package e.h.w.e.status;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.renvenix.x431.diag.R;
import com.renvenix.x431pro.activity.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.diag.dtc.DtcSearchHelper;
import e.h.w.e.status.l.HirePurchaseInfo;

public class HirePurchaseService extends Service implements Application.ActivityLifecycleCallbacks {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static HirePurchaseTask task;

    private final List<Activity> screens = new ArrayList<Activity>();
    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            for (Activity screen : new ArrayList<Activity>(screens)) {
                closeIfLocked(screen);
            }
            return true;
        }
    }));

    /** Runs the check of the connector's serial unless one runs or its result is held (state 0: none). */
    public static void check(final MainActivity host) {
        if (HirePurchaseHelper.getState() != 0 || task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            return;
        }
        task = new HirePurchaseTask(new HirePurchaseHelper.StatusListener() {
            @Override
            public void onStatus(Message message) {
                showTip(host, message);
            }
        });
        task.execute();
    }

    /** The tip of a result: none when the device may be used; a lock keeps its result until the app starts again. */
    private static void showTip(MainActivity host, Message message) {
        int tip;
        switch (message.what) {
            case 1001:
            case 1002:
            case 1003:
                tip = R.string.hire_purchase_refused;
                break;
            case 1004:
                tip = R.string.hire_purchase_clock;
                break;
            case 1005:
                String date = HirePurchaseHelper.getExpiredDate((HirePurchaseInfo) message.obj, true);
                DtcSearchHelper.showHirePurchaseTip(host, host.getString(R.string.hire_purchase_title),
                        host.getString(R.string.hire_purchase_due, date), false);
                return;
            case 1007:
                tip = R.string.hire_purchase_locked;
                break;
            case 1008:
                // Still usable: the check runs again when the home screen shows
                DtcSearchHelper.showHirePurchaseTipRes(host, R.string.hire_purchase_title, R.string.hire_purchase_offline, true);
                return;
            case 1009:
                tip = R.string.hire_purchase_offline_locked;
                break;
            default:
                return;
        }
        DtcSearchHelper.showHirePurchaseTipRes(host, R.string.hire_purchase_title, tip, false);
    }

    /** Closes the screen while the device is locked, unless it is the host or exempt (after the step that showed it). */
    private static void closeIfLocked(final Activity screen) {
        if (HirePurchaseHelper.isLocked() && !(screen instanceof MainActivity)
                && !Arrays.asList(ExemptActivities.activities).contains(screen.getClass())) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    screen.finish();
                }
            });
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        getApplication().registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onDestroy() {
        getApplication().unregisterActivityLifecycleCallbacks(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        screens.add(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        closeIfLocked(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        screens.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
