/*
 * Shared state of the hire-purchase check. HirePurchaseChecker reports its result as a message
 * (what: 1000 allowed, 1001-1003 server refusals, 1004 clock wrong, 1005 instalment due within
 * seven days, 1007 locked, 1008 offline 5-15 days, 1009 offline too long or no record, 1010 paid
 * off); sendMessage stores it as the current state and hands it to the listener on the main
 * thread, to the registered callback and to the bound service's messenger (HirePurchaseService,
 * which keeps the lock).
 */
package e.h.w.e.status;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import e.h.w.e.status.l.HirePurchaseInfo;

public class HirePurchaseHelper {
    private static final String TAG = "HirePurchase";

    /** Receives each check result. */
    public interface StatusListener {
        void onStatus(Message message);
    }

    /** Told of each change of the current state. */
    public interface Callback {
        void onStateChanged(int state);
    }

    /** Launch flags read by the offline check. */
    public static class Flags {
        public static boolean initialized;
        public static boolean firstLaunch;
    }

    /** Messenger of the bound service (set by MessengerServiceConnection). */
    public static Messenger messenger;

    private static int state;
    private static Callback callback;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static String getTag() {
        return TAG;
    }

    public static synchronized int getState() {
        return state;
    }

    public static synchronized void setState(int newState) {
        state = newState;
    }

    /** True while the held result locks the device: a refusal, a wrong clock, a lock or no valid record. */
    public static synchronized boolean isLocked() {
        return state >= 1001 && state <= 1004 || state == 1007 || state == 1009;
    }

    public static synchronized void setCallback(Callback newCallback) {
        callback = newCallback;
    }

    /** Back to "not checked": the next check runs anew. */
    public static void reset(Activity activity) {
        setState(0);
    }

    /** The due date of the current instalment; only its "yyyy-MM-dd" part when dateOnly. */
    public static String getExpiredDate(HirePurchaseInfo info, boolean dateOnly) {
        if (info == null || TextUtils.isEmpty(info.getExpiredDate())) {
            return "";
        }
        String date = info.getExpiredDate().trim();
        return dateOnly && date.length() > 10 ? date.substring(0, 10) : date;
    }

    public static void sendMessage(final Message message, final StatusListener listener) {
        final int what = message.what;
        final Callback current;
        synchronized (HirePurchaseHelper.class) {
            state = what;
            current = callback;
        }
        Messenger target = messenger;
        if (target != null) {
            try {
                // Only the result code crosses to the service; the record stays in this process.
                target.send(Message.obtain(null, what));
            } catch (RemoteException | RuntimeException e) {
                // The service is gone, or the binding brought no service
                messenger = null;
            }
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStatus(message);
                }
                if (current != null) {
                    current.onStateChanged(what);
                }
            }
        });
    }
}
